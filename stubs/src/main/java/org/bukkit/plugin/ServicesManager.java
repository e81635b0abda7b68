// Stand-in for Bukkit's ServicesManager: one provider for each service class.
package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new ConcurrentHashMap<Class<?>, RegisteredServiceProvider<?>>();

	/**
	 * Unlike Bukkit's, this takes no plug-in or priority, and a later provider for a class
	 * replaces the earlier one.
	 */
	public <T> void register(Class<T> service, T provider) {
		providers.put(service, new RegisteredServiceProvider<T>(provider));
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) providers.get(service);
	}
}

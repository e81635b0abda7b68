// Stand-in for Bukkit's PluginManager: loads a plug-in from its plugin.yml, enables and disables
// plug-ins, and calls the event handlers of the listeners that enabled plug-ins register.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Server server;
	private final Map<String, Plugin> plugins = new ConcurrentHashMap<String, Plugin>();
	private final Map<String, Plugin> commands = new ConcurrentHashMap<String, Plugin>();
	private final Set<Plugin> enabled = ConcurrentHashMap.newKeySet();
	private final Map<Listener, Plugin> listeners = new ConcurrentHashMap<Listener, Plugin>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/** Creates the main class that plugin.yml names and takes the commands it lists. */
	public Plugin loadPlugin(InputStream description) throws ReflectiveOperationException {
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(description);
		JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getString("main")).getDeclaredConstructor().newInstance();
		addPlugin(yml.getString("name"), plugin);
		Object listed = yml.get("commands");
		if (listed instanceof Map) {
			for (Object command : ((Map<?, ?>) listed).keySet()) {
				commands.put(command.toString().toLowerCase(), plugin);
			}
		}
		return plugin;
	}

	/** Adds the plug-in with its data folder plugins/<name>; the plugins folder is made as a server has it. */
	public void addPlugin(String name, JavaPlugin plugin) {
		new File("plugins").mkdir();
		plugin.init(server, name, new File("plugins", name));
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** The enabled plug-in whose plugin.yml lists the command, or null. */
	public Plugin getCommandOwner(String command) {
		Plugin owner = commands.get(command.toLowerCase());
		return owner != null && enabled.contains(owner) ? owner : null;
	}

	public void enablePlugin(Plugin plugin) {
		enabled.add(plugin);
		plugin.onEnable();
	}

	/** Calls onDisable and, as a server does, logs what it throws; drops the plug-in's listeners. */
	public void disablePlugin(Plugin plugin) {
		if (!enabled.remove(plugin)) return;
		listeners.values().removeIf(owner -> owner == plugin);
		try {
			plugin.onDisable();
		} catch (RuntimeException e) {
			server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
		}
	}

	public void disablePlugins() {
		for (Plugin plugin : new ArrayList<Plugin>(enabled)) {
			disablePlugin(plugin);
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	/** Calls every registered @EventHandler method whose parameter takes the event. */
	public void callEvent(Event event) {
		for (Map.Entry<Listener, Plugin> registered : listeners.entrySet()) {
			for (Method handler : registered.getKey().getClass().getMethods()) {
				if (handler.isAnnotationPresent(EventHandler.class) && handler.getParameterTypes().length == 1
						&& handler.getParameterTypes()[0].isInstance(event)) {
					try {
						handler.invoke(registered.getKey(), event);
					} catch (InvocationTargetException | IllegalAccessException e) {
						server.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to "
								+ registered.getValue().getName(), e.getCause());
					}
				}
			}
		}
	}
}

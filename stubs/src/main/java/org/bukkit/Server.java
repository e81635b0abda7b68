// Stand-in for Bukkit's Server: the worlds, online players, plug-ins and services of one server,
// kept in memory; its log is kept and printed as "[Server] <text>".
package org.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Server {
	private final Logger logger = Logger.getAnonymousLogger();
	private final List<String> log = new CopyOnWriteArrayList<String>();
	private final Map<String, World> worlds = new ConcurrentHashMap<String, World>();
	private final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();

	public Server() {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				String text = record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown());
				log.add(text);
				System.out.println("[Server] " + text);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	public Logger getLogger() {
		return logger;
	}

	public List<String> getLog() {
		return log;
	}

	public World createWorld(String name) {
		World world = new World(name);
		worlds.put(name, world);
		return world;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public Player addPlayer(String name, boolean op) {
		Player player = new Player(name, op);
		players.put(name.toLowerCase(), player);
		return player;
	}

	/**
	 * Bukkit's getPlayer also matches a leading part of a name; this stub only finds the exact
	 * name, ignoring case.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/** Runs a command that an enabled plug-in's plugin.yml lists through that plug-in. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		Plugin owner = pluginManager.getCommandOwner(words[0]);
		if (owner == null) {
			sender.sendMessage("Unknown command: " + line);
			return false;
		}
		// Calls onCommand directly, with no permission check from plugin.yml and no usage message
		// when it returns false, both of which Bukkit's command handling does.
		return owner.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}

package org.bukkit.command;

// Stand-in for Bukkit's ConsoleCommandSender: the server console, an operator.
public class ConsoleCommandSender extends CommandSender {
	public ConsoleCommandSender() {
		super("CONSOLE", true);
	}
}

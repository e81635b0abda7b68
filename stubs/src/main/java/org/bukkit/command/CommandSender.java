// Stand-in for Bukkit's CommandSender: a named sender that has the permission nodes granted to it
// (every node when it is an operator) and keeps and prints each message it receives.
package org.bukkit.command;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.ChatColor;

public class CommandSender {
	private final String name;
	private final boolean op;
	private final Set<String> permissions = ConcurrentHashMap.newKeySet();
	private final List<String> messages = new CopyOnWriteArrayList<String>();

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	public void grant(String node) {
		permissions.add(node);
	}

	public void sendMessage(String message) {
		String text = ChatColor.stripColor(message);
		messages.add(text);
		System.out.println("[" + name + "] " + text);
	}

	public List<String> getMessages() {
		return messages;
	}
}

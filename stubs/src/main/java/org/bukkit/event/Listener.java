package org.bukkit.event;

// Stand-in for Bukkit's Listener: a class whose event handlers a plug-in registers.
public interface Listener {
}

// Stand-in for Bukkit's Material: the block and item types the plug-in and its stand-ins use.
package org.bukkit;

public enum Material {
	AIR, STONE_BUTTON, BOOKSHELF, WRITTEN_BOOK
}

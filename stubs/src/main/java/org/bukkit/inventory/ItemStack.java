// Stand-in for Bukkit's ItemStack: an item of one material with the title it carries.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
	private final Material type;
	private final String title;

	public ItemStack(Material type, String title) {
		this.type = type;
		this.title = title;
	}

	@Override
	public String toString() {
		return type + " \"" + title + "\"";
	}
}

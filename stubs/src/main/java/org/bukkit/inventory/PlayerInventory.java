// Stand-in for Bukkit's PlayerInventory: the items a player holds, one a slot, in 36 slots.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerInventory {
	private final List<ItemStack> contents = new CopyOnWriteArrayList<ItemStack>();

	/** Returns the items that found no free slot, by their index in the arguments. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			if (contents.size() < 36) contents.add(items[i]);
			else left.put(i, items[i]);
		}
		return left;
	}

	public List<ItemStack> getContents() {
		return contents;
	}
}

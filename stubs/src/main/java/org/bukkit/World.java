// Stand-in for Bukkit's World: a named world whose blocks keep what is set on them, a block never
// set being air, and the items dropped on the ground.
package org.bukkit;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final Map<List<Integer>, Block> blocks = new ConcurrentHashMap<List<Integer>, Block>();
	private final List<ItemStack> dropped = new CopyOnWriteArrayList<ItemStack>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(Arrays.asList(x, y, z), key -> new Block(this, x, y, z));
	}

	public Block getBlockAt(Location location) {
		return getBlockAt((int) location.getX(), (int) location.getY(), (int) location.getZ());
	}

	public void dropItem(Location location, ItemStack item) {
		dropped.add(item);
		System.out.println("dropped " + item + " at " + (int) location.getX() + " " + (int) location.getY() + " " + (int) location.getZ());
	}

	public List<ItemStack> getDroppedItems() {
		return dropped;
	}
}

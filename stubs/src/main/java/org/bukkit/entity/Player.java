// Stand-in for Bukkit's Player: an online player, the block it looks at and its inventory.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
	private final PlayerInventory inventory = new PlayerInventory();
	private volatile Block target;

	public Player(String name, boolean op) {
		super(name, op);
	}

	public void lookAt(Block target) {
		this.target = target;
	}

	public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
		return target;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}
}

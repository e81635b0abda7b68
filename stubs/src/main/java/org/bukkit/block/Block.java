// Stand-in for Bukkit's Block: one block of a world, keeping its type and, for a button, the side
// of the block it is attached to.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.Button;
import org.bukkit.material.MaterialData;

public class Block {
	private final World world;
	private final int x, y, z;
	private volatile Material type = Material.AIR;
	private volatile BlockFace attachedFace = BlockFace.DOWN;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public void setAttachedFace(BlockFace attachedFace) {
		this.attachedFace = attachedFace;
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
	}

	public BlockState getState() {
		return new BlockState(type == Material.STONE_BUTTON ? new Button(attachedFace) : new MaterialData());
	}
}

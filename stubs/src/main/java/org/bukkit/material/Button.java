// Stand-in for Bukkit's Button data: the side of the block that the button is attached to.
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public class Button extends MaterialData {
	private final BlockFace attachedFace;

	public Button(BlockFace attachedFace) {
		this.attachedFace = attachedFace;
	}

	public BlockFace getAttachedFace() {
		return attachedFace;
	}
}

package org.bukkit.block;

import org.bukkit.material.MaterialData;

// Stand-in for Bukkit's BlockState: a snapshot of a block's data.
public class BlockState {
	private final MaterialData data;

	public BlockState(MaterialData data) {
		this.data = data;
	}

	public MaterialData getData() {
		return data;
	}
}

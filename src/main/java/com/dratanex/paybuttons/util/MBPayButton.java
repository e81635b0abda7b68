/*
 * A pay button tied to a bookshelf location and a book index, which can check through
 * MineBooksPlugin that the shelf is still there.
 */
package com.dratanex.paybuttons.util;

import com.dratanex.minebooks.MineBooksPlugin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class MBPayButton extends PayButton {
	Location bsl;
	int idx;

	public MBPayButton(World world, Location location, int price, String owner,
			Location bsl, int idx) {
		super(world, location, price, owner);
		this.bsl = bsl;
		this.idx = idx;

	}

	public Location getBookShelfLocation() {
		return bsl;
	}

	public int getBookIndex() {
		return idx;
	}

	/**
	 * Same field order as the base record, with the book index appended after the price.
	 */
	public String toString() {
		return getID() + ";" + this.getWorld().getName() + ";"
				+ this.getOwner() + ";" + (int) this.getLocation().getX() + ";"
				+ (int) this.getLocation().getY() + ";"
				+ (int) this.getLocation().getZ() + ";" + this.getPrice() + ";"
				+ idx;
	}

	@Override
	public int getID() {
		return PayButtonID.MineBooksPayButton.getID();
	}

	public boolean verifyBookShelf(MineBooksPlugin mbp) {
		// True only when the block at the stored location is a bookshelf and the plugin also
		// returns a shelf for it.
		if (bsl.getBlock().getType().equals(Material.BOOKSHELF)) {
			if (mbp.getBookShelfByLocation(bsl) != null) {
				return true;
			}
		}
		return false;
	}
}

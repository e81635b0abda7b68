// Stand-in for a MineBooks book: its title and price.
package com.dratanex.minebooks;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Book {
	private final String title;
	private final int price;

	public Book(String title, int price) {
		this.title = title;
		this.price = price;
	}

	public int getPrice() {
		return price;
	}

	public ItemStack generateItemStack() {
		return new ItemStack(Material.WRITTEN_BOOK, title);
	}
}

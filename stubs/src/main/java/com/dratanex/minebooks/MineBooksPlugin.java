// Stand-in for the MineBooks plug-in: the bookshelves registered with it, by location.
package com.dratanex.minebooks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class MineBooksPlugin extends JavaPlugin {
	private final Map<Location, BookShelf> shelves = new ConcurrentHashMap<Location, BookShelf>();

	public void addBookShelf(Location location, BookShelf shelf) {
		shelves.put(location, shelf);
	}

	/** Null where no bookshelf is registered. */
	public BookShelf getBookShelfByLocation(Location location) {
		return shelves.get(location);
	}
}

// Stand-in for a MineBooks bookshelf: its books in order.
package com.dratanex.minebooks;

import java.util.List;

public class BookShelf {
	private final List<Book> books;

	public BookShelf(List<Book> books) {
		this.books = books;
	}

	public Book getBook(int index) {
		return books.get(index);
	}
}

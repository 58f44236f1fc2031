/*
 * Runs the stream overload of XmlUtils.getObjectbyXml end to end and prints what it filled. A null
 * result, a null author and a null chapter list are each treated as normal outcomes.
 */
package com.pelviria.common.xml.example;

import java.io.FileInputStream;
import java.io.IOException;

import com.pelviria.common.xml.util.XmlUtils;

/**
 * Parses the XML file named on the command line into a Book and prints it field by field.
 */
public class BookExample {

	public static void main(String[] args) throws IOException {
		// A missing argument throws ArrayIndexOutOfBoundsException, and a missing file throws
		// FileNotFoundException, before any parsing starts.
		Book book = XmlUtils.getObjectbyXml(new FileInputStream(args[0]), Book.class);
		// The tests expect null for empty input, for a document with no <book> root and for a read
		// failure mid-stream.
		if (book == null) {
			System.out.println("book: null");
			return;
		}
		System.out.println("book id: " + book.getId());
		System.out.println("title: " + book.getTitle());
		System.out.println("pages: " + book.getPages());
		System.out.println("price: " + book.getPrice());
		System.out.println("available: " + book.getAvailable());
		Author author = book.getAuthor();
		System.out.println("author: " + (author == null ? null : author.getName() + ", born " + author.getBorn()));
		if (book.getChapters() == null) {
			System.out.println("chapters: null");
			return;
		}
		System.out.println("chapters: " + book.getChapters().size());
		for (Chapter chapter : book.getChapters()) {
			System.out.println("  chapter " + chapter.getNumber() + ": " + chapter.getTitle());
		}
	}
}

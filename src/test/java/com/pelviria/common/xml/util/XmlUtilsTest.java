/*
 * Exercises XmlUtils.getObjectbyXml on strings and streams against Book and test-only classes. It
 * covers a full parse, closing the stream and a read failure, an unconvertible value, classes that
 * are mapped only in part, input with nothing mapped, and fields that follow a list. The string
 * overload, the stream overload and XmlPullParse called directly are held to the same field
 * assertions.
 */
package com.pelviria.common.xml.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

import com.pelviria.common.xml.core.XmlAnnotation;
import com.pelviria.common.xml.core.XmlPullParse;
import com.pelviria.common.xml.example.Author;
import com.pelviria.common.xml.example.Book;
import com.pelviria.common.xml.example.Publication;

public class XmlUtilsTest {

	/** A Double attribute, and a nested object that has no public no-argument constructor. */
	@XmlAnnotation(name="shelf", type=Shelf.class)
	public static class Shelf extends Author {
		private Double width;

		public Double getWidth() { return width; }

		@XmlAnnotation(name="width", type=Double.class, attributeName="width")
		public void setWidth(Double width) { this.width = width; }

		/**
		 * The setter discards its argument, so only where the <sealed> children end up is tested.
		 */
		@XmlAnnotation(name="sealed", type=Sealed.class, target=Sealed.class)
		public void setSealed(Sealed sealed) { }
	}

	@XmlAnnotation(name="sealed", type=Sealed.class)
	public static class Sealed extends Author {
		private Sealed() { }
	}

	/**
	 * Covers every mapping kind in Book: an attribute, four typed elements, a nested object, and a
	 * two-item list whose items carry their own attribute.
	 */
	private static final String BOOK = "<book id=\"b-42\">\n"
			+ "\t<title>Pull Parsing</title>\n"
			+ "\t<pages>312</pages>\n"
			+ "\t<price>29.5</price>\n"
			+ "\t<available>true</available>\n"
			+ "\t<author><name>Ada</name><born>1971</born></author>\n"
			+ "\t<chapters>\n"
			+ "\t\t<chapter number=\"1\"><title>Events</title></chapter>\n"
			+ "\t\t<chapter number=\"2\"><title>Lists</title></chapter>\n"
			+ "\t</chapters>\n"
			+ "</book>";

	@Test
	public void parsesTextIntoAnnotatedObject() {
		Book book = XmlUtils.getObjectbyXml(BOOK, Book.class);
		assertEquals("b-42", book.getId());
		assertEquals("Pull Parsing", book.getTitle());
		assertEquals(Integer.valueOf(312), book.getPages());
		assertEquals(Double.valueOf(29.5), book.getPrice());
		assertEquals(Boolean.TRUE, book.getAvailable());
		assertEquals("Ada", book.getAuthor().getName());
		assertEquals(Integer.valueOf(1971), book.getAuthor().getBorn());
		// Two <chapter> items go in and two list entries come out in document order, so get(1) is
		// the chapter with number="2".
		assertEquals(2, book.getChapters().size());
		assertEquals(Integer.valueOf(2), book.getChapters().get(1).getNumber());
		assertEquals("Lists", book.getChapters().get(1).getTitle());
	}

	@Test(timeout = 10000)
	public void parsesStreamAndClosesIt() throws Exception {
		// A one-element array lets the anonymous stream record its close() call while the captured
		// variable stays final.
		final boolean[] closed = {false};
		Book book = XmlUtils.getObjectbyXml(new ByteArrayInputStream(BOOK.getBytes("UTF-8")) {
			@Override
			public void close() throws IOException {
				closed[0] = true;
			}
		}, Book.class);
		assertTrue(closed[0]);
		// Parsing the same bytes with XmlPullParse directly must give the same fields as XmlUtils
		// does.
		XmlPullParse<?> parser = XmlPullParse.newParser();
		Book direct = parser.pullParseXML(new ByteArrayInputStream(BOOK.getBytes("UTF-8")), Book.class);
		for (Book b : new Book[] {book, direct}) {
			assertEquals("b-42", b.getId());
			assertEquals(Integer.valueOf(312), b.getPages());
			assertEquals("Ada", b.getAuthor().getName());
			assertEquals("Events", b.getChapters().get(0).getTitle());
		}
		// The stream below delivers this truncated document, which ends inside a tag, and then
		// throws instead of returning -1. The test expects null rather than a Book with only id
		// and title set.
		final byte[] head = "<book id=\"1\"><title>T</title><pa".getBytes("UTF-8");
		assertNull(XmlUtils.getObjectbyXml(new InputStream() {
			private int read;

			@Override
			public int read() throws IOException {
				if (read < head.length) return head[read++];
				throw new IOException("connection reset");
			}
		}, Book.class));
	}

	@Test
	public void unconvertibleValueLeavesOnlyThatFieldUnset() {
		// abc cannot become an Integer, yet the price element after it is still read.
		Book book = XmlUtils.getObjectbyXml("<book id=\"1\"><title>T</title><pages>abc</pages><price>2.5</price></book>", Book.class);
		assertNull(book.getPages());
		assertEquals("T", book.getTitle());
		assertEquals(Double.valueOf(2.5), book.getPrice());
	}

	@Test(timeout = 10000)
	public void classesMappedInPartAreReadAsFarAsTheyCan() {
		// Publication has no class-level annotation, so its root tag is not known.
		assertEquals("T", XmlUtils.getObjectbyXml("<publication><title>T</title></publication>", Publication.class).getTitle());
		// width is absent; the sealed object can't be built, so its children are dropped.
		Shelf shelf = XmlUtils.getObjectbyXml("<shelf><name>S</name><sealed><name>X</name><born>1900</born></sealed></shelf>", Shelf.class);
		assertEquals("S", shelf.getName());
		// The <born>1900</born> inside sealed must not land on shelf, even though Shelf also
		// inherits a born setter from Author.
		assertNull(shelf.getBorn());
		assertNull(shelf.getWidth());
	}

	@Test
	public void nothingMappedGivesNull() {
		// Empty input and a document without a <book> root both give null rather than an empty
		// Book.
		assertNull(XmlUtils.getObjectbyXml("", Book.class));
		assertNull(XmlUtils.getObjectbyXml("<library><shelf/></library>", Book.class));
	}

	@Test
	public void elementsAndObjectsAfterListAreRead() {
		String list = "<chapters><chapter number=\"1\"><title>A</title></chapter></chapters>";
		// Without whitespace the tag after the list is the parser's current event; with it, the next one.
		String[] xmls = {
				"<book>" + list + "<author><name>N</name></author><title>T</title></book>",
				"<book>\n" + list + "\n<title>T</title>\n<author><name>N</name></author>\n</book>"};
		// After the list, the first variant puts author before title and the second puts title
		// before author, so both orders are checked.
		for (String xml : xmls) {
			Book book = XmlUtils.getObjectbyXml(xml, Book.class);
			assertEquals("A", book.getChapters().get(0).getTitle());
			assertEquals("N", book.getAuthor().getName());
			assertEquals("T", book.getTitle());
		}
	}
}

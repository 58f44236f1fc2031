/*
 * Checks how XmlClassType reads the annotations of Book and its superclass. It covers the root tag
 * name, one setter map per kind of mapping, ordering by sequence, isfundamental, and what destroy
 * leaves behind.
 */
package com.pelviria.common.xml.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

import com.pelviria.common.xml.example.Book;

public class XmlClassTypeTest {

	private static HashSet<String> names(String... names) {
		return new HashSet<String>(Arrays.asList(names));
	}

	@Test
	public void sortsEachSetterIntoItsMapWithSuperclass() {
		XmlClassType type = new XmlClassType(Book.class);
		assertEquals("book", type.getRoot());
		// id and title are declared on the superclass Publication.
		assertEquals(names("id"), type.getAttributeClass().keySet());
		assertEquals(names("title", "pages", "price", "available"), type.getElementClass().keySet());
		// author has a target, so it goes to the object map; chapters is typed List, so it goes to
		// the list map.
		assertEquals(names("author"), type.getObjcetClass().keySet());
		assertEquals(names("chapters"), type.getListClass().keySet());
		assertTrue(type.getConstructor(Book.class) instanceof Book);
		// Integer has no no-argument constructor, and the test expects null for it rather than an
		// exception.
		assertNull(type.getConstructor(Integer.class));
	}

	@Test
	public void mapSortOrdersBySequence() {
		Map<String, Object> sorted = XmlClassType.mapSort(new XmlClassType(Book.class).getElementClass());
		// Sequence values are title 1 on Publication, then pages 2, price 3 and available 4, which
		// fixes this iteration order.
		assertEquals(Arrays.asList("title", "pages", "price", "available"), new ArrayList<String>(sorted.keySet()));
	}

	@Test
	public void isfundamentalIsFalseOnlyForListedValueTypes() {
		XmlClassType type = new XmlClassType(Book.class);
		assertFalse(type.isfundamental(Long.class));
		assertTrue(type.isfundamental(long.class));
		assertTrue(type.isfundamental(Book.class));
	}

	@Test
	public void destroyEmptiesMapsAndKeepsRoot() {
		XmlClassType type = new XmlClassType(Book.class);
		Map<String, Object> elements = type.getElementClass();
		type.destroy();
		// destroy must clear the very map that getElementClass handed out, not just drop its
		// reference.
		assertTrue(elements.isEmpty());
		assertNull(type.getElementClass());
		assertNull(type.getRootClass());
		assertEquals("book", type.getRoot());
	}
}

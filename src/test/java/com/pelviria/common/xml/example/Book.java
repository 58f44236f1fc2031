/*
 * Maps a <book> element, taking id from an attribute and title from an element through
 * Publication, the typed fields from child elements, author as a nested object and chapters as a
 * list. The sequence numbers continue from title's 1.
 */
package com.pelviria.common.xml.example;

import java.util.List;

import com.pelviria.common.xml.core.XmlAnnotation;

/**
 * &lt;book id=".."&gt; with typed elements, an &lt;author&gt; and a &lt;chapters&gt; list.
 */
@XmlAnnotation(name="book", type=Book.class)
public class Book extends Publication {
	private Integer pages;
	private Double price;
	private Boolean available;
	private Author author;
	private List<Chapter> chapters;

	public Integer getPages() { return pages; }

	@XmlAnnotation(name="pages", type=Integer.class, sequence=2)
	public void setPages(Integer pages) { this.pages = pages; }

	public Double getPrice() { return price; }

	@XmlAnnotation(name="price", type=Double.class, sequence=3)
	public void setPrice(Double price) { this.price = price; }

	public Boolean getAvailable() { return available; }

	@XmlAnnotation(name="available", type=Boolean.class, sequence=4)
	public void setAvailable(Boolean available) { this.available = available; }

	public Author getAuthor() { return author; }

	/**
	 * target names the class that is built for the nested <author> element.
	 */
	@XmlAnnotation(name="author", type=Author.class, target=Author.class, sequence=5)
	public void setAuthor(Author author) { this.author = author; }

	public List<Chapter> getChapters() { return chapters; }

	/**
	 * Type List marks a list field, and target Chapter is the class built for each child of
	 * <chapters>.
	 */
	@XmlAnnotation(name="chapters", type=List.class, target=Chapter.class, sequence=6)
	public void setChapters(List<Chapter> chapters) { this.chapters = chapters; }
}

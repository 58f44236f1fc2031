package com.pelviria.common.xml.example;

import com.pelviria.common.xml.core.XmlAnnotation;

/**
 * Superclass of Book: its annotated setters are read with the book's own.
 */
public class Publication {
	private String id;
	private String title;

	public String getId() { return id; }

	@XmlAnnotation(name="id", type=String.class, attributeName="id")
	public void setId(String id) { this.id = id; }

	public String getTitle() { return title; }

	@XmlAnnotation(name="title", type=String.class, sequence=1)
	public void setTitle(String title) { this.title = title; }
}

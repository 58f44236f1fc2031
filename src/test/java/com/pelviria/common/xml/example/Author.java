/*
 * Maps an <author> element whose <name> and <born> children fill the two fields through the
 * annotated setters, and Book uses it as a nested object.
 */
package com.pelviria.common.xml.example;

import com.pelviria.common.xml.core.XmlAnnotation;

@XmlAnnotation(name="author", type=Author.class)
public class Author {
	private String name;
	private Integer born;

	public String getName() { return name; }

	@XmlAnnotation(name="name", type=String.class)
	public void setName(String name) { this.name = name; }

	public Integer getBorn() { return born; }

	@XmlAnnotation(name="born", type=Integer.class)
	public void setBorn(Integer born) { this.born = born; }
}

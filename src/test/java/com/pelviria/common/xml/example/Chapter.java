/*
 * Maps a <chapter> element, where attributeName reads number from the element's number attribute
 * and title comes from a <title> child, as in <chapter number="1"><title>Events</title></chapter>.
 */
package com.pelviria.common.xml.example;

import com.pelviria.common.xml.core.XmlAnnotation;

@XmlAnnotation(name="chapter", type=Chapter.class)
public class Chapter {
	private Integer number;
	private String title;

	public Integer getNumber() { return number; }

	@XmlAnnotation(name="number", type=Integer.class, attributeName="number")
	public void setNumber(Integer number) { this.number = number; }

	public String getTitle() { return title; }

	@XmlAnnotation(name="title", type=String.class)
	public void setTitle(String title) { this.title = title; }
}

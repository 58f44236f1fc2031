/*
 * Runtime-visible annotation that XmlClassType reads on a class and on its setter methods to map
 * XML tags and attributes to entity properties.
 */
package com.pelviria.common.xml.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface XmlAnnotation {		//解析类实体属性的注解

	/** 
	 * 标签名字及属性名字
	 * */
	String name();

	/**
	 * 对应属性的类型
	 * */
	Class<?> type();
	
	/**
	 * 当xml存在属性时，则赋值该属性名字
	 * */
	String attributeName() default "DMXNONE";

	/**
	 * 设置对应集合或对象类型
	 * */
	Class<?> target() default DEFAULT.class;
	
	/**
	 * 设置序列
	 */
	int sequence() default 0;

	/**
	 * 文件保存的文件路径
	 * */
	String path() default "DMXNONE";
	
	/**
	 * Placeholder target meaning no nested class was given.
	 */
	final class DEFAULT {}
}

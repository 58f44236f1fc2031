/*
 * Parses XML from a stream or string into a new instance of the given class, using a fresh parser
 * per call. The string form encodes and delegates to the stream form, which closes the stream
 * after parsing.
 */
package com.pelviria.common.xml.util;

import com.pelviria.common.xml.core.XmlPullParse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Xml工具类
 */
public class XmlUtils {

	/**
	 * Static synchronized locks on XmlUtils.class, so these parses run one at a time across
	 * threads.
	 */
	public synchronized  static <T> T getObjectbyXml(InputStream st,
			Class<T> clazzs) {
		try {
			XmlPullParse<?> xmlPullParse = XmlPullParse.newParser();
			T bean = xmlPullParse.pullParseXML(st, clazzs);
			if (st != null) {
				st.close();
				st = null;
			}
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> T getObjectbyXml(String st,
			Class<T> clazzs) {
		// Encoded as UTF-8, the encoding the parser reads; null input throws here.
		return getObjectbyXml(new ByteArrayInputStream(st.getBytes(StandardCharsets.UTF_8)), clazzs);
	}

}

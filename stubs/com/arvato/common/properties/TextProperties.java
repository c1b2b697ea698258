package com.arvato.common.properties;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Working replacement of the maker's library com.arvato.common: settings read from a text file
 * of "key = value" lines with "#" comments (the syntax of java.util.Properties), values trimmed.
 */
public class TextProperties extends BaseProperties {

	/**
	 * Reads the file at the given path, absolute or relative to the working directory.
	 *
	 * @throws IllegalArgumentException if the file cannot be read
	 */
	public TextProperties(String path) {
		super(new TreeMap());
		parseProperties(path);
	}

	protected TextProperties(Map properties) {
		super(properties);
	}

	protected void parseProperties(String location) {
		java.util.Properties loaded = new java.util.Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(location);
			loaded.load(in);
		} catch (IOException e) {
			throw new IllegalArgumentException("Unable to read properties from '" + location + "': " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		for (Iterator i = loaded.stringPropertyNames().iterator(); i.hasNext(); ) {
			String key = (String) i.next();
			properties.put(key, loaded.getProperty(key).trim());
		}
	}

	public Properties getSubProperties(String path) {
		return new TextProperties(getSubMap(path));
	}

}

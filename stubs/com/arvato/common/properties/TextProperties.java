package com.arvato.common.properties;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Working replacement of the maker's library com.arvato.common: settings read from a text file
 * of "key = value" lines with "#" comments (the syntax of java.util.Properties, but a backslash is
 * kept as it is, not read as an escape), values trimmed.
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
		try {
			// backslashes stay as they are written: "\t" is read as the two characters
			loaded.load(new StringReader(new String(Files.readAllBytes(Paths.get(location)), "ISO-8859-1")
					.replace("\\", "\\\\")));
		} catch (IOException e) {
			throw new IllegalArgumentException("Unable to read properties from '" + location + "': " + e.getMessage());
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

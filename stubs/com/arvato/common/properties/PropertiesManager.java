package com.arvato.common.properties;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Working replacement of the maker's library com.arvato.common: a registry of settings by id.
 * A locator is "text:file://" followed by a path, or the bare path; the path is absolute or
 * relative to the working directory.
 */
public class PropertiesManager {

	private static final Logger log4j = Logger.getLogger(PropertiesManager.class);

	/**
	 * Prefix of the system property that holds the locator of an id.
	 */
	protected static final String SYSTEM_PROPERTY_PREFIX = "properties.";

	protected static final String LOCATOR_TEXT = "text:";

	protected static final String LOCATOR_FILE = "file://";

	/**
	 * Id to Properties.
	 */
	private static final Map registry = new HashMap();

	/**
	 * Returns the set registered under the id. When there is none, loads and registers the one
	 * whose locator is in the system property "properties." + id. Returns null when neither gives
	 * a readable set.
	 */
	public static synchronized Properties getProperties(String id) {
		Properties properties = (Properties) registry.get(id);
		if (properties == null) {
			String locator = System.getProperty(SYSTEM_PROPERTY_PREFIX + id);
			if (locator != null && locator.trim().length() > 0) {
				properties = getPropertiesByLocator(id, locator);
			}
		}
		return properties;
	}

	/**
	 * Loads the set at the locator and registers it under the id, in place of any earlier one.
	 * Returns null, and leaves the registry as it was, when the locator cannot be read.
	 */
	public static synchronized Properties getPropertiesByLocator(String id, String locator) {
		String path = locator.trim();
		if (path.startsWith(LOCATOR_TEXT)) {
			path = path.substring(LOCATOR_TEXT.length());
		}
		if (path.startsWith(LOCATOR_FILE)) {
			path = path.substring(LOCATOR_FILE.length());
		}
		if (!new File(path).isFile()) {
			log4j.warn("Properties '" + id + "' not found at '" + locator + "'.");
			return null;
		}
		Properties properties;
		try {
			properties = new TextProperties(path);
		} catch (IllegalArgumentException e) {
			log4j.warn("Properties '" + id + "' unreadable at '" + locator + "'.", e);
			return null;
		}
		registry.put(id, properties);
		return properties;
	}

}

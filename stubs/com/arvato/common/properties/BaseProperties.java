package com.arvato.common.properties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Working replacement of the maker's library com.arvato.common: settings held in a map of key to
 * value. A value is a String, or a List whose first element is the value (as jsp.Context stores
 * them). Subclasses say where the content comes from and what their sub-properties are.
 */
public abstract class BaseProperties implements Properties {

	/**
	 * Key to value.
	 */
	protected Map properties;

	/**
	 * Uses the given map as it is.
	 */
	protected BaseProperties(Map properties) {
		this.properties = properties;
	}

	/**
	 * Shares the map of the other set.
	 */
	protected BaseProperties(BaseProperties other) {
		this.properties = other.properties;
	}

	/**
	 * Fills the map from the given location.
	 */
	protected abstract void parseProperties(String location);

	/**
	 * Returns the raw value of the key, or null when it is missing.
	 */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defaultValue) {
		Object value = properties.get(key);
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof List) {
			List list = (List) value;
			if (list.isEmpty() || list.get(0) == null) {
				return "";
			}
			return list.get(0).toString();
		}
		return value.toString();
	}

	public String[] getStringArray(String key) {
		String value = getString(key).trim();
		if (value.length() == 0) {
			return new String[0];
		}
		String[] entries = value.split(",", -1);
		for (int i = 0; i < entries.length; i++) {
			entries[i] = entries[i].trim();
		}
		return entries;
	}

	public int getInt(String key) {
		String value = getString(key).trim();
		if (value.length() == 0) {
			return 0;
		}
		return Integer.parseInt(value);
	}

	public boolean getBoolean(String key) {
		return "true".equalsIgnoreCase(getString(key).trim());
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		if (!isDefined(key)) {
			return defaultValue;
		}
		return getBoolean(key);
	}

	public boolean isDefined(String key) {
		return properties.containsKey(key);
	}

	public Iterator getKeys() {
		return new ArrayList(properties.keySet()).iterator();
	}

	/**
	 * Returns a new map of the entries whose key starts with path + ".", keyed by the rest of the
	 * key.
	 */
	protected Map getSubMap(String path) {
		String prefix = path + ".";
		Map subMap = new TreeMap();
		for (Iterator i = properties.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = entry.getKey().toString();
			if (key.startsWith(prefix) && key.length() > prefix.length()) {
				subMap.put(key.substring(prefix.length()), entry.getValue());
			}
		}
		return subMap;
	}

}

package com.arvato.common.properties;

import java.util.Iterator;

/**
 * Working replacement of the maker's library com.arvato.common: a read-only set of settings
 * whose keys are dotted names such as "defaultAMS.cache.size".
 */
public interface Properties {

	/**
	 * Returns the value of the key, or "" when the key is missing.
	 */
	public String getString(String key);

	/**
	 * Returns the value of the key, or defaultValue when the key is missing.
	 */
	public String getString(String key, String defaultValue);

	/**
	 * Splits the value on "," and trims each entry; empty entries are kept. A missing key or an
	 * empty value gives an empty array.
	 */
	public String[] getStringArray(String key);

	/**
	 * Returns the value as an int, or 0 when the key is missing or empty.
	 */
	public int getInt(String key);

	/**
	 * Returns true only when the value is "true", in any case.
	 */
	public boolean getBoolean(String key);

	/**
	 * Returns defaultValue when the key is missing, else as getBoolean(key).
	 */
	public boolean getBoolean(String key, boolean defaultValue);

	/**
	 * Tells whether the key is present, even with an empty value.
	 */
	public boolean isDefined(String key);

	/**
	 * Iterates over all keys, dotted ones included.
	 */
	public Iterator getKeys();

	/**
	 * Returns the keys under path + "." with that prefix cut off; never null.
	 */
	public Properties getSubProperties(String path);

}

package com.arvato.common.cache;

/**
 * Working replacement of the maker's library com.arvato.common: a bounded key-value cache. An
 * implementation has a public constructor taking the maximum number of entries as an int.
 */
public interface Cache {

	/**
	 * Returns the value held for the key, or null.
	 */
	public Object get(Object key);

	/**
	 * Holds the value for the key, possibly dropping another entry to stay within the size.
	 */
	public void put(Object key, Object value);

	/**
	 * Drops the entry of the key, if any.
	 */
	public void remove(Object key);

	/**
	 * Returns the number of entries held.
	 */
	public int getSize();

}

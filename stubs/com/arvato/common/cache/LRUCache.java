package com.arvato.common.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Working replacement of the maker's library com.arvato.common: a thread-safe cache that holds at
 * most the given number of entries and drops the least recently used one when full.
 */
public class LRUCache implements Cache {

	private final Map entries;

	/**
	 * @param maxSize the maximum number of entries
	 */
	public LRUCache(final int maxSize) {
		entries = new LinkedHashMap(16, 0.75f, true) {
			protected boolean removeEldestEntry(Map.Entry eldest) {
				return size() > maxSize;
			}
		};
	}

	public synchronized Object get(Object key) {
		return entries.get(key);
	}

	public synchronized void put(Object key, Object value) {
		entries.put(key, value);
	}

	public synchronized void remove(Object key) {
		entries.remove(key);
	}

	public synchronized int getSize() {
		return entries.size();
	}

}

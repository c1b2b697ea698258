package com.arvato.common.util;

/**
 * Working replacement of the maker's library com.arvato.common: a key made of two or three
 * objects, any of them null, equal to another Multikey whose parts are equal.
 */
public class Multikey {

	private final Object key1;

	private final Object key2;

	private final Object key3;

	public Multikey(Object key1, Object key2) {
		this(key1, key2, null);
	}

	public Multikey(Object key1, Object key2, Object key3) {
		this.key1 = key1;
		this.key2 = key2;
		this.key3 = key3;
	}

	public Object getKey1() {
		return key1;
	}

	public Object getKey2() {
		return key2;
	}

	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof Multikey)) {
			return false;
		}
		Multikey key = (Multikey) other;
		return equal(key1, key.key1) && equal(key2, key.key2) && equal(key3, key.key3);
	}

	public int hashCode() {
		int hash = hash(key1);
		hash = 31 * hash + hash(key2);
		hash = 31 * hash + hash(key3);
		return hash;
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	private static int hash(Object o) {
		return o == null ? 0 : o.hashCode();
	}

}

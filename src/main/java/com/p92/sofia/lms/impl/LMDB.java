package com.p92.sofia.lms.impl;

/**
 * LMS Table names, and column names
 *
 */
public interface LMDB {

	//LM tables

	//labels
	public static final String TABLE_LABEL		= "lm_label";

	/**
	 * The country column holds an empty string for language-only locales, matching
	 * Locale.getCountry().
	 */
	public static final String FIELD_ID			= "id";
	public static final String FIELD_LANGUAGE	= "language";
	public static final String FIELD_COUNTRY	= "country";
	public static final String FIELD_LABEL		= "label";

}

/*
 * Shared string constants: manager names, request and context parameter keys, and a date pattern.
 * Implementing classes can use them without qualifying them.
 */
package com.p92.sofiamodules;

public interface ModulConstants {

	final static String OMS_NAME = "defaultOMS";

	final static String AMS_NAME = "defaultAMS";

	final static String UMS_NAME = "defaultUMS";

	final static String LMS_NAME = "defaultLMS";

	final static String DEMO_PARAM_ACTION = "sofiaAction";

	final static String DEMO_PARAM_LOCALE = "locale";

	final static String DEMO_PARAM_ATTRIBUTE_LOCALE = "attributelocale";

	final static String DEMO_PARAM_LOCALES = "locales";

	final static String DEMO_PARAM_ATTRIBUTE_LOCALES = "attributelocales";

	final static String DEMO_PARAM_LMS = "lms";

	/**
	 * GeneralModulAction stores an instance of this interface in the template context under this
	 * key, so templates can read these constants.
	 */
	final static String DEMO_PARAM_DEMO_CONSTANTS = "demoConstants";

	final static String PARAM_LISTED_ID = "listedid";

	/** Common date format */
	public final static String COMMON_DATE_FORMAT = "yyyy-MM-dd";
}

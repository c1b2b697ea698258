/*
 * Holds the table and column names of the relational schema behind the object model as string
 * constants, grouped per table: classes, objects, attributes, attribute types, attribute
 * categories and values. Columns that point at another table carry that table's name, such as
 * om_object.om_class and om_value.om_attribute. The interface declares only constants.
 */
package com.p92.sofia.oms.impl;

public interface OMDB {
	/**
	 * Several tables reuse the same column names (name, labels, om_class), so distinct constants
	 * hold equal strings, and SQL joining these tables has to qualify columns by table.
	 */
	public static final String TABLE_CLASS						= "om_class";
	public static final String FIELD_CLASS_NAME					= "name";
	public static final String FIELD_CLASS_LABELS				= "labels";

	public static final String TABLE_OBJECT						= "om_object";
	public static final String FIELD_OBJECT_ID					= "id";
	public static final String FIELD_OBJECT_CLASS				= "om_class";
	
	public static final String TABLE_ATTRIBUTE					= "om_attribute";
	public static final String FIELD_ATTRIBUTE_NAME				= "name";
	public static final String FIELD_ATTRIBUTE_ATTRIBUTE_CATEGORY = "om_attribute_category";
	public static final String FIELD_ATTRIBUTE_CLASS			= "om_class";
	public static final String FIELD_ATTRIBUTE_ATTRIBUTE_TYPE	= "om_attribute_type";
	public static final String FIELD_ATTRIBUTE_PARAMETERS		= "parameters";
	public static final String FIELD_ATTRIBUTE_LABELS			= "labels";
	public static final String FIELD_ATTRIBUTE_IS_MULTILINGUAL	= "is_multilingual";
	public static final String FIELD_ATTRIBUTE_IS_REQUIRED		= "is_required";
	public static final String FIELD_ATTRIBUTE_IS_EDITABLE		= "is_editable";
	/**
	 * The order column is spelled orderx here and in the attribute category table.
	 */
	public static final String FIELD_ATTRIBUTE_ORDER			= "orderx";
	
	public static final String TABLE_ATTRIBUTE_TYPE				= "om_attribute_type";
	public static final String FIELD_ATTRIBUTE_TYPE_NAME		= "name";
	public static final String FIELD_ATTRIBUTE_TYPE_PARAMETERS	= "parameters";
	public static final String FIELD_ATTRIBUTE_TYPE_LABELS		= "labels";

	public static final String TABLE_ATTRIBUTE_CATEGORY				= "om_attribute_category";
	public static final String FIELD_ATTRIBUTE_CATEGORY_NAME		= "name";
	public static final String FIELD_ATTRIBUTE_CATEGORY_CLASS		= "om_class";
	public static final String FIELD_ATTRIBUTE_CATEGORY_LABELS		= "labels";
	public static final String FIELD_ATTRIBUTE_CATEGORY_IS_DEFAULT	= "is_default";
	public static final String FIELD_ATTRIBUTE_CATEGORY_ORDER		= "orderx";
	
	
	/**
	 * A value row references an attribute, a class and an object, carries a language code and a
	 * country code, and has five typed content columns: varchar, int, float, datetime and text.
	 */
	public static final String TABLE_VALUE					= "om_value"; 
	public static final String FIELD_VALUE_ATTRIBUTE		= "om_attribute";
	public static final String FIELD_VALUE_CLASS			= "om_class";
	public static final String FIELD_VALUE_OBJECT			= "om_object";
	public static final String FIELD_VALUE_LANGUAGE			= "language_code";
	public static final String FIELD_VALUE_COUNTRY			= "country_code";
	public static final String FIELD_VALUE_VARCHAR			= "value_varchar";
	public static final String FIELD_VALUE_INT				= "value_int";
	public static final String FIELD_VALUE_FLOAT			= "value_float";
	public static final String FIELD_VALUE_DATETIME			= "value_datetime";
	public static final String FIELD_VALUE_TEXT				= "value_text";
	
	/**
	 * Boolean flags are written as the single letters y and n rather than as a native boolean
	 * type.
	 */
	public static final String BOOLEAN_TRUE_VALUE			= "y";
	public static final String BOOLEAN_FALSE_VALUE			= "n";
}

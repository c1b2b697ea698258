/*
 * Holds the table, column and stored-value names of the schema. There are metadata tables for
 * classes, attributes, attribute types and attribute categories, plus one value table per class
 * whose rows carry an object id, language and country codes, and one column per attribute.
 */
package com.p92.sofia.oms.mtoms;

public interface MTOMDB
{
    // names of standard tables, columns and values
    public static final String TABLE_CLASS = "om_class";
    public static final String FIELD_CLASS_NAME = "name";
    public static final String FIELD_CLASS_LABELS = "labels";

    public static final String TABLE_ATTRIBUTE = "om_attribute";
    public static final String FIELD_ATTRIBUTE_NAME = "name";
    public static final String FIELD_ATTRIBUTE_ATTRIBUTE_CATEGORY = "om_attribute_category";
    public static final String FIELD_ATTRIBUTE_CLASS = "om_class";
    public static final String FIELD_ATTRIBUTE_ATTRIBUTE_TYPE = "om_attribute_type";
    public static final String FIELD_ATTRIBUTE_PARAMETERS = "parameters";
    public static final String FIELD_ATTRIBUTE_LABELS = "labels";
    public static final String FIELD_ATTRIBUTE_IS_MULTILINGUAL = "is_multilingual";
    public static final String FIELD_ATTRIBUTE_IS_REQUIRED = "is_required";
    public static final String FIELD_ATTRIBUTE_IS_EDITABLE = "is_editable";
    /**
     * Both metadata tables use "orderx" as the ordering column name.
     */
    public static final String FIELD_ATTRIBUTE_ORDER = "orderx";

    public static final String TABLE_ATTRIBUTE_TYPE = "om_attribute_type";
    public static final String FIELD_ATTRIBUTE_TYPE_NAME = "name";
    public static final String FIELD_ATTRIBUTE_TYPE_PARAMETERS = "parameters";
    public static final String FIELD_ATTRIBUTE_TYPE_LABELS = "labels";

    public static final String TABLE_ATTRIBUTE_CATEGORY = "om_attribute_category";
    public static final String FIELD_ATTRIBUTE_CATEGORY_NAME = "name";
    public static final String FIELD_ATTRIBUTE_CATEGORY_CLASS = "om_class";
    public static final String FIELD_ATTRIBUTE_CATEGORY_LABELS = "labels";
    public static final String FIELD_ATTRIBUTE_CATEGORY_IS_DEFAULT = "is_default";
    public static final String FIELD_ATTRIBUTE_CATEGORY_ORDER = "orderx";

    /**
     * The class name is appended to this prefix: class book gives table om_value_book.
     */
    public static final String TABLE_VALUE = "om_value_"; // that's a prefix for om_value_<omclass>
    /**
     * The attribute name is appended to this prefix: attribute title gives column mt_title in a
     * value table.
     */
    public static final String ATTRIBUTE_PREFIX = "mt_"; // that's a prefix for attribute columns

    public static final String FIELD_VALUE_OBJECT = "om_object";
    public static final String FIELD_VALUE_LANGUAGE =
        "language_code";
    public static final String FIELD_VALUE_COUNTRY =
        "country_code";
    /**
     * Used as the alias for the count result in count queries.
     */
    public static final String FIELD_VALUE_COUNT =
        "objectcount";

    public static final String BOOLEAN_TRUE_VALUE = "y";
    public static final String BOOLEAN_FALSE_VALUE = "n";
}

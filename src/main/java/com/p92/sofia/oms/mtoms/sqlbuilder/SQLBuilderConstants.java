/*
 * Shared names for the "sqlBuilder" configuration section and for XSL template lookup; SQLBuilder
 * and TemplateLoader implement the interface to use them unqualified. A template file name is
 * method, separator and vendor plus the suffix, so "createClass" with vendor "v" gives
 * "createClass-v.xsl".
 */
package com.p92.sofia.oms.mtoms.sqlbuilder;

/**
 * SQLBuilderConstans class. Keep configuration and constants here.
 *
  */
public interface SQLBuilderConstants {

    public static final String CONFIG_SUBPROPERTIES = "sqlBuilder";
    public static final String CONFIG_TEMPLATE_CACHE = "templateCache";
    public static final String CONFIG_BASE_PATH = "baseXslPath";
    public static final String CONFIG_RELATIVE_PATH = "relativeXslPath";
    public static final String CONFIG_PROCESSOR = "processor";
    public static final String CONFIG_TARGET_DATABASE = "targetDatabase";
    /**
     * TemplateLoader sets this JVM-wide system property to the configured processor class, which
     * selects the JAXP factory implementation.
     */
    public static final String CONFIG_XSL_FACTORY =
            "javax.xml.transform.TransformerFactory";

    public static final String TEMPLATE_SEPARATOR_CHAR = "-";
    public static final String TEMPLATE_SUFFIX = ".xsl";

    /**
     * Prepended to each XML document SQLBuilder hands to a template.
     */
    public static final String XML_PREFIX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    public static final String BUILDER_METHOD_CREATE_CLASS = "createClass";
    public static final String BUILDER_METHOD_DELETE_CLASS = "deleteClass";

    public static final String BUILDER_METHOD_CREATE_ATTRIBUTE = "createAttribute";
    public static final String BUILDER_METHOD_DELETE_ATTRIBUTE = "deleteAttribute";

    public static final String BUILDER_METHOD_CREATE_INDEX = "createIndex";

    /**
     * SQLBuilder reads the template method under "method." plus a builder method name, e.g.
     * "method.createAttribute".
     */
    public static final String BUILDER_METHOD = "method";
}

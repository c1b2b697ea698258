package com.p92.sofia.oms.mtoms.sqlbuilder;

import com.arvato.common.properties.Properties;
import com.p92.sofia.Sofia;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.mtoms.MTOMAttribute;
import com.p92.sofia.oms.mtoms.types.BaseMTAttributeType;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * SQL generator service. It is a wrapper to the SQL template engine.
 * It generates various SQL statements like create class,  
 * or create attribute...
 */
public class SQLBuilder implements SQLBuilderConstants {

    private Properties properties = null;
    private String targetDatabase = null;
    private String applicationRoot = null;
    private Logger log = Logger.getLogger(SQLBuilder.class);

    /**
     * SQL builder contructor.
     */
    public SQLBuilder(String applicationRoot) {
        // Configuration is read once per builder. targetDatabase becomes the vendor half of every
        // template name this builder uses.
        properties = Sofia.getProperties().getSubProperties(CONFIG_SUBPROPERTIES);
        targetDatabase = properties.getString(CONFIG_TARGET_DATABASE);
        this.applicationRoot = applicationRoot;
    }

    /**
     * Generates SQL statement to delete own attribute.
     *
     * @param oma attribute to delete.
     * @return String sql statement.
     */
    public String deleteAttribute(MTOMAttribute oma) throws OMSException {

        StringBuffer buf = new StringBuffer();
        buf.append(XML_PREFIX);
        buf.append("<attribute>");
        // The element carries the attribute's column name, not its attribute name, under the
        // owning class name.
        buf.append(addTag("class-name", oma.getOMClass().getName()));
        buf.append(addTag("name", oma.getColumnName()));
        buf.append("</attribute>");

        return createSQL(getMethod(BUILDER_METHOD_DELETE_ATTRIBUTE), targetDatabase, buf.toString());
    }

    /**
     * Generates SQL statement to create own attribute.
     *
     * @param oma attribute to create.
     * @return String sql for create attribute.
     */
    public String createAttribute(MTOMAttribute oma) throws OMSException {

        StringBuffer buf = new StringBuffer();
        buf.append(XML_PREFIX);
        buf.append("<attribute>");
        buf.append(addTag("class-name", oma.getOMClass().getName()));
        buf.append(addTag("name", oma.getColumnName()));
        // Assumes the attribute type is a BaseMTAttributeType. Any other type raises
        // ClassCastException, which is not wrapped in OMSException.
        buf.append(addTag("type", ((BaseMTAttributeType) oma.getOMAttributeType()).getNativeType()));
        int length = oma.getLength();
        // A length of 0 means the length element is left out entirely, so the template sees no
        // length rather than a zero length.
        if (length != 0) {
            buf.append(addTag("length", length + ""));
        }
        buf.append("</attribute>");

        return createSQL(getMethod(BUILDER_METHOD_CREATE_ATTRIBUTE), targetDatabase, buf.toString());
    }

    /**
     * Generates SQL statement to delete own class.
     *
     * @param omc Class to delete.
     * @return String sql for delete class.
     */
    public String deleteClass(OMClass omc) throws OMSException {

        StringBuffer buf = new StringBuffer();
        buf.append(XML_PREFIX);
        buf.append("<class>");
        buf.append(addTag("name", omc.getName()));
        buf.append("</class>");

        return createSQL(getMethod(BUILDER_METHOD_DELETE_CLASS), targetDatabase, buf.toString());
    }

    /**
     * Generates SQL statement to create own class.
     *
     * @param omc Class to create.
     * @return String sql to create class.
     */
    public String createClass(OMClass omc) throws OMSException {

        StringBuffer buf = new StringBuffer();
        buf.append(XML_PREFIX);
        buf.append("<class>");
        buf.append(addTag("name", omc.getName()));
        buf.append("</class>");

        return createSQL(getMethod(BUILDER_METHOD_CREATE_CLASS), targetDatabase, buf.toString());
    }

    //rout method property to method template
    private String getMethod(String methodName) {
        return properties.getString(BUILDER_METHOD + "." + methodName);
    }

    /**
     * The value is appended as is, with no escaping. It must not contain XML markup characters, or
     * the document is malformed and createSQL throws OMSException.
     */
    private String addTag(String tag, String value) {
        StringBuffer buf = new StringBuffer();
        buf.append("<");
        buf.append(tag);
        buf.append(">");
        buf.append(value);
        buf.append("</");
        buf.append(tag);
        buf.append(">");
        return buf.toString();
    }

    /**
     * Generates the SQL query.
     *
     * @param method template name
     * @param vendor target database name
     * @param data   The XML data to be transformed.
     * @return String the result
     */
    private String createSQL(String method, String vendor, String data) throws OMSException {
        String result = null;
        Templates template = null;
        try {
            // A loader is built on each call, but its static setup runs only until it first
            // succeeds. The applicationRoot of later builders is then ignored.
            TemplateLoader templateLoader = new TemplateLoader(applicationRoot);
            template = templateLoader.getTemplates(method, vendor);
            Transformer transformer = template.newTransformer();
            Source xmlSource = new StreamSource(new StringReader(data));
            StringWriter writer = new StringWriter();
            Result out = new StreamResult(writer);
            // Transform and catch the result.
            transformer.transform(xmlSource, out);
            result = writer.toString();
        } catch (Exception e) {
            log.error("SQL generator failed: ", e);
            throw new OMSException("SQL generator failed. ", e);
        }

        // The debug output includes the full input XML as well as the generated SQL.
        if (log.isDebugEnabled()) {
            log.debug("SQL Builder Method: '" + method + "'  Generated query: " + result + " Data: (" + data + ")");
        }
        return result;
    }

}

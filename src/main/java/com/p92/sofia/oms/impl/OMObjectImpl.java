/*
 * Keeps one object's attribute values in memory, keyed by attribute name plus locale, and writes
 * them back to the om_value table on save. Loading from a row reads every om_value row of the
 * object through setAttributeAndLocale. Reference-typed attributes are only marked with the
 * VALUE_EXISTING placeholder, and getValue fetches their value when it is read. setValue records a
 * value, or a VALUE_DELETED marker for null, without touching the database. save opens one
 * transaction, inserts the om_object row for new objects, then reconciles the stored rows with the
 * map in updateAttributesAndValues.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.impl.types.BaseDBAttributeType;
import com.p92.sofia.oms.impl.types.DBMultiReference;
import com.p92.sofia.oms.impl.types.DBReference;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class OMObjectImpl implements OMObject, OMDB {
    private static Logger log4j = Logger.getLogger(OMObjectImpl.class);
    /**
     * Empty language and country. Every getter and setter keys non-multilingual attributes under
     * it, so their rows carry empty language_code and country_code.
     */
    private static final Locale nullLocale = new Locale("", "");
    private OMSImpl oms = null;
    private String id = null;
    private String className = null;
    private OMClass omClass = null;
    private boolean isNew = false;
    /**
     * Taken from the OMS context at construction. The single-argument getValue and setValue use it
     * for multilingual attributes.
     */
    private Locale defualtLocale = null;
    /**
     * getAttributesAndLocales stores its failure here instead of throwing, so the ResultSet
     * constructor can rethrow it after the load finishes.
     */
    private OMSException loadError = null;
    /**
     * Maps an AttributeLocaleKey to a real value, VALUE_EXISTING (the row exists but is not read
     * yet) or OMObject.VALUE_DELETED (the row is removed on save). A missing key means no row is
     * known and no value was set.
     */
    Map attributeValues = null;
    /**
     * A sentinel compared only by identity; no attribute value can equal it by ==.
     */
    final static Object VALUE_EXISTING = new Object();

    /**
     * Builds an object without reading the database, so the value map starts empty; isNew decides
     * whether save first inserts an om_object row.
     */
    protected OMObjectImpl(OMS oms, String id, String className, boolean isNew) {
        if (oms instanceof OMSImpl == false) {
            log4j.error("This implementation of OMObject can only work with OMSImpl.");
            throw new IllegalStateException("This implementation of OMObject can only work with OMSImpl.");
        }
        this.oms = (OMSImpl)oms;
        this.id = id;
        this.className = className;
        this.omClass = oms.getOMClassByName(className);
        this.isNew = isNew;
        this.defualtLocale = oms.getContext().getDefaultLocale();
        this.attributeValues = new HashMap();
    }

    /**
     * Builds the object from an om_object row. Errors while reading its om_value rows are logged
     * and thrown as OMSException.
     */
    protected OMObjectImpl(OMS oms, ResultSet rs) throws OMSException {
        try {
            if (oms instanceof OMSImpl == false) {
                log4j.error("This implementation of OMObject can only work with OMSImpl.");
                throw new IllegalStateException("This implementation of OMObject can only work with OMSImpl.");
            }
            this.oms = (OMSImpl)oms;
            this.id = rs.getString("id");
            this.className = rs.getString("om_class");
            this.omClass = oms.getOMClassByName(this.className);
            this.isNew = false;
            defualtLocale = oms.getContext().getDefaultLocale();
            // A failed read leaves loadError set, which the next check throws; any values read
            // before the failure are discarded with the object.
            getAttributesAndLocales();
            if (loadError != null) {
                throw loadError;
            }
        } catch (SQLException e) {
            throw new OMSException("Unable to load OMObject.", e);
        }
    }

    /**
     * Turns one om_value row into a map entry. For example, a row with om_attribute "title",
     * language_code "hu" and country_code "" gives the key (title, Locale("hu","")). Reference
     * types are not loaded here; they get VALUE_EXISTING, and getValue loads them on first read.
     */
    protected void setAttributeAndLocale(ResultSet rs) throws SQLException, OMSException {
        String languageCode = rs.getString("language_code");
        String countryCode = rs.getString("country_code");
        String attributeName = rs.getString("om_attribute");
        OMAttribute attribute = omClass.getOMAttributeByName(attributeName);
        BaseDBAttributeType attributeType = (BaseDBAttributeType)attribute.getOMAttributeType();
        Object value;
        if ((attributeType instanceof DBReference) || (attributeType instanceof DBMultiReference)) {
            value = VALUE_EXISTING;
        } else {
            value = attributeType.loadValue(rs);
        }
        attributeValues.put(new AttributeLocaleKey(attributeName, new Locale(languageCode, countryCode)), value);
    }

    private void getAttributesAndLocales() {
        // Resetting the map makes a reload replace all earlier entries rather than merge with
        // them.
        attributeValues = new HashMap();
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = oms.getConnection();
            ps = conn.prepareStatement("select * from om_value where om_class = ? and om_object = ?");
            ps.setString(1, className);
            ps.setString(2, id);
            rs = ps.executeQuery();
            while (rs.next()) {
                setAttributeAndLocale(rs);
            }
        } catch (SQLException e) {
            log4j.error("getAttributesAndLocales: Unable to read data from database. ", e);
            loadError = new OMSException("Unable to load OMObject.", e);
        } catch (OMSException e) {
            log4j.error("getAttributesAndLocales: Unable to read data from database. ", e);
            loadError = e;
        } finally {
            // Each close ignores every exception, including the NullPointerException raised when
            // an earlier step failed before the object was assigned.
            try { rs.close(); } catch (Exception e) {}
            try { ps.close(); } catch (Exception e) {}
            try { conn.close(); } catch (Exception e) {}
        }
    }

    public String getId() {
        // Qualifies the short id with the class name; class "testClass" with id "42" gives
        // "testClass.42". getShortId returns the bare "42".
        return className + "." + id;
    }

    public String getShortId() {
        return id;
    }

    public OMClass getOMClass() {
        return oms.getOMClassByName(className);
    }

    public Object getValue(OMAttribute attribute) {
        // Only multilingual attributes use the default locale; the others always use the empty
        // locale, whatever the context says.
        if (attribute.isMultilingual()) {
            return getValue(attribute, defualtLocale);
        } else {
            return getValue(attribute, nullLocale);
        }
    }

    public Set getLocales(OMAttribute attribute) {
        throw new UnsupportedOperationException("Not supported in this implementation.");
    }

    public Object getNativeValue(OMAttribute attribute) {
        throw new UnsupportedOperationException("Not supported in this implementation.");
    }

    public void setValue(OMAttribute attribute, Object value) {
        if (attribute.isMultilingual()) {
            setValue(attribute, defualtLocale, value);
        } else {
            setValue(attribute, nullLocale, value);
        }
    }

    /**
     * The locale argument is ignored for non-multilingual attributes, so getValue(attr, hu) and
     * getValue(attr, en) read the same entry. For a VALUE_EXISTING entry, the matching row is
     * queried and decoded by the attribute type. SQL and load errors are only logged, and a
     * missing row or failed load yields null. The loaded value is not stored back into
     * attributeValues, so each read of a placeholder queries again.
     */
    public Object getValue(OMAttribute attribute, Locale locale) {
        Locale attrLocale = locale;
        if (!attribute.isMultilingual()) {
            attrLocale = nullLocale;
        }
        AttributeLocaleKey key = new AttributeLocaleKey(attribute.getName(), attrLocale);
        Object value = attributeValues.get(key);
        if (value == VALUE_EXISTING) {
            Connection conn = null;
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                conn = oms.getConnection();
                ps = conn.prepareStatement("select * from om_value where om_class = ? " +
                "and om_object = ? and om_attribute = ? and language_code = ? and country_code = ?");
                ps.setString(1, className);
                ps.setString(2, id);
                ps.setString(3, attribute.getName());
                ps.setString(4, attrLocale.getLanguage());
                ps.setString(5, attrLocale.getCountry());
                rs = ps.executeQuery();
                if (rs.next()) {
                    BaseDBAttributeType attributeType = (BaseDBAttributeType)attribute.getOMAttributeType();
                    value = attributeType.loadValue(rs);
                }
            } catch (SQLException e) {
                log4j.error("SQLException occured.", e);
            } catch (OMSException e) {
                log4j.error("OMSException occured.", e);
            } finally {
                try { rs.close(); } catch (Exception e) {}
                try { ps.close(); } catch (Exception e) {}
                try { conn.close(); } catch (Exception e) {}
            }
            if (value == VALUE_EXISTING) {
                value = null;
            }
        } else if (value == OMObject.VALUE_DELETED) {
            value = null;
        }
        return value;
    }

    public Object getNativeValue(OMAttribute attribute, Locale locale) {
        throw new UnsupportedOperationException("Not supported in this implementation.");
    }

    /**
     * Only the in-memory map changes. A null value is stored as VALUE_DELETED rather than removing
     * the key, so that save can tell a cleared attribute, whose row it deletes, from an untouched
     * one. Null attribute or locale is rejected up front.
     */
    public void setValue(OMAttribute attribute, Locale locale, Object value) {
        if (attribute == null) {
            throw new IllegalArgumentException("Attribute must not be null.");
        }
        if (locale == null) {
            throw new IllegalArgumentException("Locale must not be null.");
        }
        Locale attrLocale = locale;
        if (!attribute.isMultilingual()) {
            attrLocale = nullLocale;
        }
        if (value != null) {
            AttributeLocaleKey key = new AttributeLocaleKey(attribute.getName(), attrLocale);
            attributeValues.put(key, value);
        } else {
            AttributeLocaleKey key = new AttributeLocaleKey(attribute.getName(), attrLocale);
            attributeValues.put(key, OMObject.VALUE_DELETED);
        }
    }

    /**
     * Works on the caller's connection and never commits. The first pass walks this object's rows
     * in an updatable result set: each row's key goes into existingAttributeValues. Rows with no
     * map entry or VALUE_DELETED are deleted, rows holding a real value are rewritten by
     * saveValue, and VALUE_EXISTING rows are left as they are. The second pass inserts every map
     * key with no existing row unless it is marked deleted.
     */
    private void updateAttributesAndValues(Connection conn, OMClass omClass) throws OMSException {
        PreparedStatement ps = null;
        Map existingAttributeValues = new HashMap();

        try {
            // Update / delete current attributes.
            ps = conn.prepareStatement("select * from om_value where om_class = ? and om_object = ?",
                                       ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ps.setString(1, className);
            ps.setString(2, id);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                String attributeName = rs.getString("om_attribute");
                String languageCode = rs.getString("language_code");
                String countryCode = rs.getString("country_code");
                Locale locale = new Locale(languageCode, countryCode);
                AttributeLocaleKey key = new AttributeLocaleKey(attributeName, locale);
                existingAttributeValues.put(key, VALUE_EXISTING);
                Object value = attributeValues.get(key);
                if ((value == null) || (value == OMObject.VALUE_DELETED)) {
                    rs.deleteRow();
                    // After deleteRow the cursor position is up to the driver. If rows remain, the
                    // cursor is rewound before the first row, so the next next() restarts the scan
                    // and checks rows already visited again; otherwise previous() steps back off
                    // the empty set.
                    if (rs.first()) {
                        rs.beforeFirst();
                    } else {
                        rs.previous();
                    }
                } else if (value != VALUE_EXISTING){
                    BaseDBAttributeType attributeType =
                        (BaseDBAttributeType)omClass.getOMAttributeByName(attributeName).getOMAttributeType();
                    attributeType.saveValue(rs, value);
                    rs.updateRow();
                }
            }

            // Insert new attributes.
            Iterator i = attributeValues.keySet().iterator();
            while (i.hasNext()) {
                AttributeLocaleKey key = (AttributeLocaleKey)i.next();
                Object value = attributeValues.get(key);
                Object existing = existingAttributeValues.get(key);
                // For example, a new "de" value "def" with no row is inserted. The same key set to
                // null holds VALUE_DELETED and is skipped, so no row is ever created just to be
                // empty.
                if ((VALUE_EXISTING != existing) && (!OMObject.VALUE_DELETED.equals(value))) {
                    // Reuses the first pass's result set as the insert target, so the insert row
                    // has the same columns the type's saveValue writes into.
                    rs.moveToInsertRow();
                    rs.updateString("om_class", className);
                    rs.updateString("om_object", id);
                    rs.updateString("om_attribute", key.getAttributeName());
                    rs.updateString("language_code", key.getLocale().getLanguage());
                    rs.updateString("country_code", key.getLocale().getCountry());

                    BaseDBAttributeType attributeType =
                        (BaseDBAttributeType)omClass.getOMAttributeByName(key.getAttributeName()).getOMAttributeType();
                    attributeType.saveValue(rs, value);

                    rs.insertRow();
                    existingAttributeValues.put(key, VALUE_EXISTING);
                }
            }
        } catch (SQLException e) {
            throw new OMSException("Unable to save attributes and their values.", e);
        } finally {
            try { ps.close(); } catch (SQLException e) {throw new OMSException("Unable to save attributes and their values.", e);}
        }
    }

    /**
     * For a new object, the om_object insert and all om_value changes commit together or are
     * rolled back together. The in-memory map is left as it is after commit, including
     * VALUE_DELETED entries, which a later save skips because no row exists for them.
     */
    public void save() throws OMSException {
        Connection conn = null;
        PreparedStatement ps = null;
        OMClass omClass = oms.getOMClassByName(className);

        try {
            conn = oms.getConnection();
            // Autocommit is turned off so that a failure in updateAttributesAndValues also undoes
            // the om_object insert.
            conn.setAutoCommit(false);
            if (isNew) {
                // Insert a new OMObject record.
                ps = conn.prepareStatement("insert into om_object (id, om_class) values (?, ?)");
                ps.setString(1, id);
                ps.setString(2, className);
                ps.executeUpdate();
                ps.close();

                // Insert corresponding attributes.
                updateAttributesAndValues(conn, omClass);

            } else {
                // Update corresponding attributes.
                updateAttributesAndValues(conn, omClass);
            }
            conn.commit();
            // Cleared only after commit, so a failed save still counts as new.
            isNew = false;
            // Autocommit is restored before the connection is closed, and only on success; failure
            // paths close it without restoring autocommit.
            conn.setAutoCommit(true);
        } catch (SQLException e) {
            try { conn.rollback(); } catch (SQLException sqle) {}
            throw new OMSException("Unable to save OMObject.", e);
        } catch (OMSException e) {
            try { conn.rollback(); } catch (Exception sqle) {}
            throw e;
        } finally {
            try { conn.close(); } catch (Exception e) {}
        }
    }

    /**
     * Removes the om_object row, then the object's om_value rows, with separate statements and
     * without turning autocommit off as save does. An SQLException is only logged, not thrown.
     * isNew becomes true only when both deletes ran, so a later save would insert the object again
     * from the values still held in memory.
     */
    public void delete() throws OMSException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = oms.getConnection();
            ps = conn.prepareStatement("delete from om_object where id = ? and om_class = ?");
            ps.setString(1, id);
            ps.setString(2, className);
            ps.executeUpdate();
            ps.close();

            ps = conn.prepareStatement("delete from om_value where om_object = ? and om_class = ?");
            ps.setString(1, id);
            ps.setString(2, className);
            ps.executeUpdate();
            isNew = true;
        } catch (SQLException e) {
            log4j.error("Unable to delete data from database. " + e);
        } finally {
            try { ps.close(); } catch (Exception e) {}
            try { conn.close(); } catch (Exception e) {}
        }
    }

    /**
     * Two instances are equal when the class name, short id and owning OMS match; attribute values
     * are not compared, and hashCode uses the same three fields.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OMObjectImpl)) {
            return false;
        }

        final OMObjectImpl omObject = (OMObjectImpl) o;

        if (!className.equals(omObject.className)) {
            return false;
        }
        if (!id.equals(omObject.id)) {
            return false;
        }
        if (!oms.equals(omObject.oms)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        int result;
        result = oms.hashCode();
        result = 29 * result + id.hashCode();
        result = 29 * result + className.hashCode();
        return result;
    }

    /**
     * Map key pairing an attribute name with a locale. Equality follows Locale.equals, so
     * Locale("hu") and Locale("hu","") select the same entry. Both fields may be null: equals
     * treats two nulls as equal, and hashCode counts a null as 0.
     */
    static class AttributeLocaleKey {
        private String attributeName = null;
        private Locale locale = null;

        AttributeLocaleKey(String attributeName, Locale locale) {
            this.attributeName = attributeName;
            this.locale = locale;
        }

        public String getAttributeName() {
            return attributeName;
        }

        public Locale getLocale() {
            return locale;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof AttributeLocaleKey)) {
                return false;
            }

            final AttributeLocaleKey attributeLocaleKey = (AttributeLocaleKey) other;

            if (attributeName != null ? !attributeName.equals(attributeLocaleKey.attributeName) : attributeLocaleKey.attributeName != null) {
                return false;
            }
            if (locale != null ? !locale.equals(attributeLocaleKey.locale) : attributeLocaleKey.locale != null) {
                return false;
            }

            return true;
        }

        public int hashCode() {
            int result;
            result = (attributeName != null ? attributeName.hashCode() : 0);
            result = 29 * result + (locale != null ? locale.hashCode() : 0);
            return result;
        }

    }

}

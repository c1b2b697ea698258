/*
 * Holds the attribute values of one stored object in memory and moves them to and from the table
 * om_value_ plus the class name, one row per locale keyed by om_object, language_code and
 * country_code, with both codes empty for non-multilingual attributes. AttributeValues maps each
 * locale to an AttributeMap of per-attribute AttributeValue entries, whose type says how the value
 * is held. Getters convert native values lazily and cache them, while setters change only memory.
 * save rewrites existing rows and inserts the rest, and isNew decides whether existing rows are
 * read first: reading a row clears it and delete sets it.
 */
package com.p92.sofia.oms.mtoms;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

public class MTOMObject implements OMObject, MTOMDB {

    // private variables
    private static Logger log = Logger.getLogger(com.p92.sofia.oms.mtoms.MTOMObject.class);

    /**
     * Source of connections, the default locale and the class map; equals and hashCode also
     * compare it.
     */
    private MTOMS oms = null;

    /**
     * Short id without the class name prefix; it is the om_object key in every query.
     */
    private String id = null;

    /**
     * Class whose name picks the value table and forms the prefix of getId.
     */
    private OMClass omClass = null;

    /**
     * When true, save skips reading existing rows and only inserts; the constructor and delete set
     * it, and reading any row from the table clears it.
     */
    private boolean isNew = false;
    /*
     * attribute values of this object, grouped by locale
     */
    AttributeValues attrValues = null;

    /**
     * Constructor of new MTOMObject
     * 
     * @param MTOMS oms
     *            this instance of MTOMS
     * @param MTOMClass omClass
     *            MTOMClass reference whose attributes are loaded
     * @param String
     *            id id of this instance without leading name of master class
     */
    public MTOMObject(MTOMS oms, MTOMClass omClass, String id) {
        this.oms = oms;
        this.omClass = omClass;
        this.id = id;
        // Starts with only the empty map for the null locale; no database read happens here, so a
        // new object holds nothing until values are set or read.
        attrValues = new AttributeValues(this);
        isNew = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.p92.sofia.oms.OMObject#delete()
     */
    public void delete() throws OMSException {
        Connection conn = null;
        PreparedStatement ps = null;
        Exception ex = null;

        try {
            conn = oms.getConnection();

            // Removes the rows of every locale in one statement, since all share the same
            // om_object value.
            ps = conn.prepareStatement("delete from " + "om_value_" + omClass.getName() + " where "
                    + "om_object" + " = ? ");
            ps.setString(1, this.id);
            ps.executeUpdate();

            // The in-memory values are kept, so a later save inserts them again as fresh rows
            // instead of updating rows that are gone.
            this.isNew = true;

        } catch (SQLException sqle) {
            log.error("Unable to delete data from database. ", sqle);
            ex = sqle;
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException sqle) {
                    log.error("Unable to close prepared statement.", sqle);
                }
            }
            if (conn != null) {
                try {
                    oms.closeConnection(conn);
                } catch (SQLException sqle) {
                    log.error("Unable to close connection.", sqle);
                }
            }
        }
        // Thrown only after statement and connection are closed, so a failed delete does not leave
        // them open; close failures are only logged.
        if (ex != null) {
            throw new OMSException("Unable to delete '" + this.getId() + "'.", ex);
        }
    }

    public String getId() {
        // For class Person and short id 42 this gives Person.42.
        return omClass.getName() + "." + this.id;
    }

    public String getShortId() {
        return this.id;
    }

    public OMClass getOMClass() {
        return this.omClass;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.p92.sofia.oms.OMObject#getValue(com.p92.sofia.oms.OMAttribute)
     */
    public Object getValue(OMAttribute attribute) {
        // Multilingual attributes read the context's default locale; others read the shared row
        // under the null locale key.
        if (attribute.isMultilingual()) {
            return getValue(attribute, oms.getContext().getDefaultLocale());
        }
        return getValue(attribute, null);
    }

    public Set getLocales(OMAttribute attribute) {
        if (attribute == null) {
            throw new IllegalArgumentException("Attribute parameter must not be null.");
        }
        if (!attribute.isMultilingual()) {
            return null;
        }
        // The copy always contains null, which the constructor puts in, plus any locale whose map
        // was created by an earlier read, write or save, even if that map holds no values.
        return new HashSet(attrValues.keySet());
    }

    public Object getValue(OMAttribute attribute, Locale locale) {
        if (attribute == null) {
            throw new IllegalArgumentException("OMAttribute must not be null.");
        }
        if (!(attribute instanceof MTOMAttribute)) {
            throw new IllegalStateException("Only MTOMAttribute supported.");
        }

        MTOMAttribute mtomAttribute = (MTOMAttribute) attribute;
        // Looking up a locale with no map creates an empty one for it as a side effect, and save
        // later writes that locale as a row.
        AttributeValue attributeValue = (AttributeValue) attrValues.getValue(locale, mtomAttribute);

        // No entry means the attribute was neither set nor read for this locale; null is returned
        // without touching the database.
        if (attributeValue == null) {
            return null;
        }
        try {
            if (AttributeValueType.OBJECT == attributeValue.getValueType()) {
                return attributeValue.getValue();
            } else if (AttributeValueType.NATIVE == attributeValue.getValueType()) {
                // value is needed first time as an object, lets convert it just
                // in time
                // The converted object replaces the native value, so later calls return it from
                // the OBJECT branch without converting again.
                attributeValue.setValue(mtomAttribute.getMTType().getValueByNativeValue(attributeValue.getValue(),
                        mtomAttribute));
                attributeValue.setType(AttributeValueType.OBJECT);
                return attributeValue.getValue();
            } else if (AttributeValueType.NOCHACHE == attributeValue.getValueType()) {
                // value isn't chechable and must be readed from DB for each
                // call
                return readUncacheableValue(locale, mtomAttribute);
            } else if (AttributeValueType.UNREAD == attributeValue.getValueType()) {
                // Loads every row of the object, which rewrites the entry types, then dispatches
                // again on the refreshed entry.
                this.readAttributeValuesFromDB();
                return getValue(mtomAttribute, locale);
            }
        } catch (OMSException mstme) {
            // Conversion or read failures are logged and turned into a null result, so callers
            // cannot tell a failure from a missing value.
            log.error("Unable to get value of '" + this.getId() + "." + mtomAttribute.getName() + "'. Returning null.",
                    mstme);
        }
        return null;
    }

    /**
     * Returns native value of given attribute
     * 
     * @param MTOMAttribute
     *            mtomAttribute attribute of value we want get
     * @return Object native value of this attribute in this locale, or null
     *         if there is no value for it.
     */
    public Object getNativeValue(OMAttribute attribute, Locale locale) {
        if (attribute == null) {
            throw new IllegalArgumentException("OMAttribute must not be null.");
        }
        if (!(attribute instanceof MTOMAttribute)) {
            throw new IllegalStateException("Only MTOMAttribute supported.");
        }

        MTOMAttribute mtomAttribute = (MTOMAttribute) attribute;
        AttributeValue attributeValue = (AttributeValue) attrValues.getValue(locale, mtomAttribute);

        if (attributeValue == null) {
            return null;
        }
        try {
            if (AttributeValueType.OBJECT == attributeValue.getValueType()) {
                // Converts the cached object back on each call without caching the result, since
                // the entry keeps the object form.
                return mtomAttribute.getMTType().getNativeValueByValue(attributeValue.getValue(), mtomAttribute);
            } else if (AttributeValueType.NATIVE == attributeValue.getValueType()) {
                return attributeValue.getValue();
            } else if (AttributeValueType.NOCHACHE == attributeValue.getValueType()) {
                // value isn't chechable and must be readed from DB for each
                // call
                return readUncacheableValue(locale, mtomAttribute);
            } else if (AttributeValueType.UNREAD == attributeValue.getValueType()) {
                // Loads every row of the object, then dispatches again on the refreshed entry.
                this.readAttributeValuesFromDB();
                return getNativeValue(mtomAttribute, locale);
            }
        } catch (OMSException mstme) {
            log.error("Unable to get native value of '" + this.getId() + "." + mtomAttribute.getName()
                    + "'. Returning null.", mstme);
        }
        return null;
    }

    /**
     * Chooses the locale the same way as getValue.
     */
    public Object getNativeValue(OMAttribute attribute) {
        if (attribute.isMultilingual()) {
            return getNativeValue(attribute, oms.getContext().getDefaultLocale());
        }
        return getNativeValue(attribute, null);
    }

    private Object readUncacheableValue(Locale locale, MTOMAttribute mtomAttribute) {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = oms.getConnection();

            // Reads only this attribute's column, mt_ plus the attribute name, from the row of the
            // given locale.
            ps = conn.prepareStatement("select mt_" + mtomAttribute.getName() + " from " + "om_value_"
                    + this.omClass.getName() + " " + "where " + "om_object" + " = ? and " + "language_code"
                    + " = ? and " + "country_code" + " = ?");
            ps.setString(1, this.id);
            // The null locale maps to empty language and country codes, matching how
            // non-multilingual rows are stored.
            ps.setString(2, (locale == null ? "" : locale.getLanguage()));
            ps.setString(3, (locale == null ? "" : locale.getCountry()));

            rs = ps.executeQuery();

            // A found row shows the object exists in the table, so the next save updates instead
            // of inserting; only the first matching row is used.
            if (rs.next()) {
                this.isNew = false;
                return mtomAttribute.getMTType().loadValue(rs, null, mtomAttribute);

            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure, including the type's conversion, is logged and ends in the null return
            // below after cleanup.
            log.error("Unable to read attributes of OMObject '" + this.getId() + "' from DB.", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqle) {
                    log.error("Unable to close result set.", sqle);
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException sqle) {
                    log.error("Unable to close prepared statement.", sqle);
                }
            }
            if (conn != null) {
                try {
                    oms.closeConnection(conn);

                } catch (SQLException sqle) {
                    log.error("Unable to close connection.", sqle);
                }
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.p92.sofia.oms.OMObject#save()
     */
    public void save() throws OMSException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Exception ex = null;

        try {
            // initialize database connection
            conn = oms.getConnection();
            // determine the set of locales that need to be saved, because there
            // may not be any attributes to update in database
            Set localesToSave = new HashSet(attrValues.keySet());

            // For stored objects, existing rows are rewritten in place through a scrollable,
            // updatable result set instead of per-locale update statements.
            if (!this.isNew) {
                // load all old records into an updatable result set
                ps = conn.prepareStatement("select * from " + "om_value_" + this.omClass.getName()
                        + " where " + "om_object" + " = ?", ResultSet.TYPE_SCROLL_SENSITIVE,
                        ResultSet.CONCUR_UPDATABLE);
                ps.setString(1, getShortId());
                rs = ps.executeQuery();

                while (rs.next()) {
                    // store the locale for developers's use
                    String lc = rs.getString("language_code");
                    String cc = rs.getString("country_code");
                    // Both codes empty mark the non-multilingual row, which lives under the null
                    // key in memory.
                    Locale locale = ("".equals(lc) && "".equals(cc) ? null : new Locale(lc, cc));

                    AttributeMap attributeMap = attrValues.getAttributeMap(locale);
                    if (attributeMap != null) {
                        // there are some attributes that need to be saved
                        saveResultSetRow(rs, locale, attributeMap);
                        // Writes the updated columns of the current row back before the cursor
                        // moves on.
                        rs.updateRow();
                        // this locale has already been saved
                        localesToSave.remove(locale);
                    } else {
                        // the row has to be delete!
                        rs.deleteRow();
                    }
                }
            }

            // save remaining unsaved attributes
            for (Iterator iterator = localesToSave.iterator(); iterator.hasNext();) {
                // Example: with maps for null and de_DE in memory and only the empty-code row in
                // the table, the loop above updates that row and de_DE is inserted here; for a new
                // object both are inserted here.
                Locale locale = (Locale) iterator.next();
                saveWithPreparedStatement(conn, locale, (AttributeMap) attrValues.get(locale));
            }

            // Set only after every locale was written; on failure the flag keeps its old value.
            isNew = false;
        } catch (Exception e) {
            // Any failure is held and rethrown after cleanup, wrapped with the object's full id.
            ex = e;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqle) {
                    log.error("Unable to close result set.", sqle);
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException sqle) {
                    log.error("Unable to close prepared statement.", sqle);
                }
            }
            if (conn != null) {
                try {
                    oms.closeConnection(conn);

                } catch (SQLException sqle) {
                    log.error("Unable to close connection.", sqle);
                }
            }
        }
        if (ex != null) {
            throw new OMSException("Unable to save '" + this.getId() + "'.", ex);
        }
    }

    /**
     * Store one row into an updatable result set.
     * 
     * @param rs
     *            an updatable result set, positioned on the row to update
     * @param locale
     *            the locale of the row to be updated; <code>null</code> for
     *            non-multilingual data
     * @param attributeMap
     *            the attribute map of the instance
     * @throws OMSException
     * @throws SQLException
     */
    protected void saveResultSetRow(final ResultSet rs, final Locale locale, final AttributeMap attributeMap)
            throws OMSException, SQLException {
        // save the key values
        rs.updateString("om_object", this.getShortId());
        // Key columns are written too. Columns of attributes absent from the map, or held as
        // NOCHACHE (never read into memory), keep their stored values.
        rs.updateString("language_code", (locale == null ? "" : locale.getLanguage()));
        rs.updateString("country_code", (locale == null ? "" : locale.getCountry()));

        // save dependent values
        for (Iterator it = attributeMap.keySet().iterator(); it.hasNext();) {
            MTOMAttribute mtomAttribute = (MTOMAttribute) it.next();
            AttributeValue attributeValue = (AttributeValue) attributeMap.get(mtomAttribute);
            // Only OBJECT and NATIVE entries are written: objects through the type's saveValue
            // conversion, native values as held through saveNativeValue.
            if (AttributeValueType.OBJECT == attributeValue.getValueType()) {
                mtomAttribute.getMTType().saveValue(rs, mtomAttribute, attributeValue.getValue());
            } else if (AttributeValueType.NATIVE == attributeValue.getValueType()) {
                mtomAttribute.getMTType().saveNativeValue(rs, mtomAttribute, attributeValue.getValue());
            }
        }
    }

    /**
     * Insert attributes and theirs value represented by <i>attributeMap</i> as
     * a row of the locale into the database.
     * 
     * @param conn
     *            database connection
     * @param locale
     *            locale of row to insert. Can be specified <i>null</i>, if
     *            master class isn't multi-lingual
     * @param attributeMap
     *            map of attributes and their values
     */
    protected void saveWithPreparedStatement(Connection conn, Locale locale, AttributeMap attributeMap)
            throws OMSException {
        // generate the prepared statement
        StringBuffer insert = new StringBuffer("insert into ");
        insert.append("om_value_").append(omClass.getName());
        insert.append(" (");
        insert.append("om_object").append(", ");
        insert.append("language_code").append(", ");
        insert.append("country_code");
        // Column order follows the map's key iteration; the binding loop below walks the same
        // unchanged map, so each column and its placeholder refer to the same attribute.
        for (Iterator it = attributeMap.keySet().iterator(); it.hasNext();) {
            MTOMAttribute mtomAttribute = (MTOMAttribute) it.next();
            insert.append(", ").append("mt_").append(mtomAttribute.getName());
        }
        insert.append(") values (?, ?, ?");
        // Example: if iteration yields name then age, the columns are om_object, language_code,
        // country_code, mt_name, mt_age with five placeholders, and the attributes bind at indexes
        // 4 and 5.
        for (int i = 0; i < attributeMap.size(); i++) {
            insert.append(", ?");
        }
        insert.append(")");
        // execute the insert statement
        PreparedStatement ps = null;
        Exception ex = null;
        try {
            // The connection belongs to the caller, which closes it; only the statement is closed
            // here.
            ps = conn.prepareStatement(insert.toString());
            ps.setString(1, this.getShortId());
            ps.setString(2, (locale == null ? "" : locale.getLanguage()));
            ps.setString(3, (locale == null ? "" : locale.getCountry()));
            // Starts at 3 because the first three placeholders are the key columns; it is raised
            // before each bind.
            int psIndex = 3;
            for (Iterator it = attributeMap.keySet().iterator(); it.hasNext();) {
                MTOMAttribute mtomAttribute = (MTOMAttribute) it.next();
                psIndex++;
                AttributeValue attributeValue = (AttributeValue) attributeMap.get(mtomAttribute);
                if (AttributeValueType.OBJECT == attributeValue.getValueType()) {
                    mtomAttribute.getMTType().saveValue(ps, psIndex, mtomAttribute, attributeValue.getValue());
                } else if (AttributeValueType.NATIVE == attributeValue.getValueType()) {
                    mtomAttribute.getMTType().saveNativeValue(ps, psIndex, mtomAttribute, attributeValue.getValue());
                } else if (AttributeValueType.NOCHACHE == attributeValue.getValueType()) {
                    // NOCHACHE entries bind their held value, which is null when it came from
                    // readResultSetRow, through the object conversion.
                    mtomAttribute.getMTType().saveValue(ps, psIndex, mtomAttribute, attributeValue.getValue());
                }
            }
            ps.executeUpdate();
        } catch (SQLException sqle) {
            ex = sqle;
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException sqle) {
                    log.error("Unable to close prepared statement.", sqle);
                }
            }
        }
        // Thrown after the statement is closed; save wraps it again with its own message.
        if (ex != null) {
            throw new OMSException("Unable to save attributes of '" + this.getId() + "' into prepared statement.", ex);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.p92.sofia.oms.OMObject#setValue(com.p92.sofia.oms.OMAttribute)
     */
    public void setValue(OMAttribute attribute, Object value) {
        // Chooses the locale the same way as getValue.
        if (attribute.isMultilingual()) {
            setValue(attribute, oms.getContext().getDefaultLocale(), value);
        } else {
            setValue(attribute, null, value);
        }
    }

    public void setValue(OMAttribute attribute, Locale locale, Object value) {
        if (attribute == null) {
            throw new IllegalArgumentException("OMAttribute must not be null.");
        }
        if (!(attribute instanceof MTOMAttribute)) {
            throw new IllegalStateException("Only MTOMAttribute supported.");
        }
        MTOMAttribute mtomAttribute = (MTOMAttribute) attribute;
        // Replaces the type of any held entry, so a NATIVE, NOCHACHE or unread entry becomes a
        // plain object; nothing reaches the database until save.
        attrValues.storeValue(locale, mtomAttribute, AttributeValueType.OBJECT, value);
        return;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MTOMObject)) {
            return false;
        }
        MTOMObject omObject = (MTOMObject) obj;
        // Objects are equal when class name, short id and the owning MTOMS match; loaded values
        // and isNew are ignored.
        if (!this.omClass.getName().equals(omObject.omClass.getName())) {
            return false;
        }
        if (!this.id.equals(omObject.id)) {
            return false;
        }
        if (!this.oms.equals(omObject.oms)) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        int result;
        // Uses the same three fields as equals with multiplier 29, so equal objects share a hash
        // code.
        result = this.oms.hashCode();
        result = 29 * result + this.id.hashCode();
        result = 29 * result + this.omClass.getName().hashCode();
        return result;
    }

    /**
     * Reads attributes of this value from database
     */
    protected void readAttributeValuesFromDB() {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            conn = oms.getConnection();

            // Fetches the rows of all locales at once; each row fills the entries for its own
            // locale.
            ps = conn.prepareStatement("select * from " + "om_value_" + this.omClass.getName()
                    + " where " + "om_object" + " = ?");
            ps.setString(1, this.id);

            rs = ps.executeQuery();

            while (rs.next()) {
                // No prefix, because this query selects the table's own column names.
                readResultSetRow(rs, null);
            }
        } catch (Exception e) {
            // Failures are only logged, so callers proceed with whatever entries were filled
            // before the error.
            log.error("Unable to read attributes of OMObject '" + getId() + "' from DB.", e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqle) {
                    log.error("Unable to close result set.", sqle);
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException sqle) {
                    log.error("Unable to close prepared statement.", sqle);
                }
            }
            if (conn != null) {
                try {
                    oms.closeConnection(conn);

                } catch (SQLException sqle) {
                    log.error("Unable to close connection.", sqle);
                }
            }
        }
    }

    /**
     * Read next row from result set and stores loaded values to instance.
     * 
     * @param rs
     *            filled result set to read
     * @param prefix
     *            prefix in this read must use - null is possible
     */
    protected void readResultSetRow(final ResultSet rs, final String prefix) throws SQLException, OMSException {
        // Any row read shows the object is stored, so later saves update rather than insert.
        this.isNew = false;

        // store the locale for developers's use
        String lc = rs.getString((prefix == null) ? "language_code" : prefix.concat("language_code"));
        String cc = rs.getString((prefix == null) ? "country_code" : prefix.concat("country_code"));
        boolean multilingualRow = !("".equals(lc) && "".equals(cc));
        Locale locale = (multilingualRow ? new Locale(lc, cc) : null);

        // load values
        MTOMClass masterClass = (MTOMClass) oms.getOMClassesMap().get(omClass.getName());
        for (Iterator it = masterClass.getOMAttributeMap().values().iterator(); it.hasNext();) {
            MTOMAttribute mtomAttribute = (MTOMAttribute) it.next();

            // A locale row supplies only multilingual attributes and the empty-code row only the
            // others, so each attribute is filled from one kind of row.
            if (multilingualRow == mtomAttribute.isMultilingual()) {
                // Checked in this order: preloadable wins over cacheable, so an attribute with
                // both flags is held in native form and converted on its first getValue.
                if (mtomAttribute.isPreloadable()) {
                    attrValues.storeValue(locale, mtomAttribute, AttributeValueType.NATIVE, mtomAttribute.getMTType()
                            .loadNativeValue(rs, prefix, mtomAttribute));
                } else if (mtomAttribute.isCacheable()) {
                    attrValues.storeValue(locale, mtomAttribute, AttributeValueType.OBJECT, mtomAttribute.getMTType()
                            .loadValue(rs, prefix, mtomAttribute));
                } else {
                    // The column is not kept; the NOCHACHE marker with a null value makes getters
                    // query the column on each call.
                    attrValues.storeValue(locale, mtomAttribute, AttributeValueType.NOCHACHE, null);
                }
            }
        }
    }

    // protected inner classes
    protected class AttributeValue {
        /**
         * Non-static inner class, so instances are made through an owning object, as storeValue
         * does with owner.new.
         */
        public AttributeValue(AttributeValueType type, Object value) {
            this.type = type;
            this.value = value;
        }

        /**
         * Tells how value is read: OBJECT is the converted value, NATIVE the raw column form,
         * NOCHACHE a placeholder to re-read, UNREAD a value to load first.
         */
        protected AttributeValueType type;

        protected Object value;

        AttributeValueType getValueType() {
            return this.type;
        }

        void setType(AttributeValueType type) {
            this.type = type;
        }

        Object getValue() {
            return this.value;
        }

        void setValue(Object value) {
            this.value = value;
        }
    }

    /**
     * Maps each MTOMAttribute to its AttributeValue for one locale.
     */
    static class AttributeMap extends HashMap {
        private final MTOMObject owner;

        AttributeMap(MTOMObject owner) {
            super();
            this.owner = owner;
        }
    }

    /**
     * Maps each locale to its AttributeMap; the null key holds the non-multilingual attributes.
     */
    static class AttributeValues extends HashMap {
        private final MTOMObject owner;

        public AttributeValues(MTOMObject owner) {
            this.owner = owner;
            // set non-multilingual values to the map
            super.put(null, new AttributeMap(owner));
        }

        /**
         * Creates and registers an empty map for a locale seen for the first time, so callers
         * never receive null.
         */
        AttributeMap getAttributeMap(Locale locale) {
            AttributeMap attributeMap = (AttributeMap) super.get(locale);
            if (attributeMap == null) {
                attributeMap = new AttributeMap(owner);
                super.put(locale, attributeMap);
            }
            return attributeMap;
        }

        void storeValue(Locale locale, MTOMAttribute mtomAttribute, AttributeValueType valueType, Object value) {
            // A missing entry is added; an existing one is updated in place, keeping the same
            // AttributeValue instance.
            AttributeValue attributeValue = (AttributeValue) getAttributeMap(locale).get(mtomAttribute);
            if (attributeValue == null) {
                attributeValue = owner.new AttributeValue(valueType, value);
                getAttributeMap(locale).put(mtomAttribute, attributeValue);
            } else {
                // There is no need to test the value type, since from the
                // different types only the latest one is used. Let's override
                // the value-type...
                attributeValue.setType(valueType);
                attributeValue.setValue(value);
            }
        }

        AttributeValue getValue(Locale locale, MTOMAttribute mtomAttribute) {
            // Goes through getAttributeMap, so a lookup also creates an empty map for an unknown
            // locale.
            return (AttributeValue) getAttributeMap(locale).get(mtomAttribute);
        }
    }

}

package com.p92.sofia.oms.impl.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.impl.OMDB;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Handler for persisting values using BaseDB basis.
 *
 * This can read, write, format or parse values.
 *
 * Additional properties or localization capabilities are not supported.
 */
public class DBShortText extends BaseDBAttributeType implements OMDB {

    /**
     * Same column as DBReference. The two differ only in what they store there and how they read
     * it.
     */
    public String getColumnName() {
        return "value_varchar";
    }

    // load and save methods

    /**
     * Gives the String value of the resultset.
     *
     * @throws OMSException on any database related error (catches SQLException).
     */
    public Object loadValue(ResultSet rs) throws OMSException {
        try {
            // A SQL NULL comes back as null, unlike DBInteger, which turns it into 0.
            return rs.getString(getColumnName());
        } catch (SQLException e) {
            throw new OMSException("Unable to get value.", e);
        }
    }

    /**
     * Save the String value to resultset.
     *
     * @param rs The resultset created for this handler
     * @param value The value of the attribute
     * @throws OMSException Thrown when the value does not match the type
     */
    public void saveValue(ResultSet rs, Object value) throws OMSException {
        // An empty string passes. Only null and non-String values are rejected.
        if (!(value instanceof String)) {
            // catches null too
            throw new OMSException("Unable to save value. It is not String.");
        }

        try {
            rs.updateString(getColumnName(), (String) value);
        } catch (SQLException e) {
            throw new OMSException("Unable to save value.", e);
        }
    }

    // standard functions
    /**
     * Load parameters.
     *
     * There is no parameter for this type.
     *
     * @throws OMSException if the parameters are not correct.
     */
    protected void initLabelsAndParameters() throws OMSException {
        // no parameters or labels
    }


    // TODO should use locale in the future

    /**
     * Format the string for display.
     * Convert the String value to String if the
     * value passed is a String.
     *
     * @return the converted string.
     */
    public String formatString(Object value, OMAttribute attribute) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof String)) {
            // do not throw exception here
            // return null in case of any error
            return null;
        }
        // Returns a new String with the same characters, not the instance passed in.
        return new String((String) value);
    }

    /**
     * Parse String for String value.
     */
    public Object parseString(String value, OMAttribute attribute) {
        // value must not be null, because the String copy constructor throws NullPointerException
        // on null.
        return new String(value);
    }
}

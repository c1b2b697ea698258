package com.p92.sofia.oms.impl.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.impl.OMDB;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Handler for Integer values.
 *
 * This can read, write, format or parse Integer values.
 *
 * Additional properties or localization capabilities are not supported.
 */

public class DBInteger extends BaseDBAttributeType implements OMDB {

    /**
     * Column that holds this type's value. DBMultiReference and DBText use value_text, and
     * DBReference and DBShortText use value_varchar.
     */
    public String getColumnName() {
        return "value_int";
    }

    // load and save methods

    /**
     * Gives the Integer value of the resultset.
     *
     * @throws OMSException on any database related error (catches SQLException).
     */
     public Object loadValue(ResultSet rs) throws OMSException {
        try {
            // get the value from the database.
            // if value is null, we have zero
            int valueAsInt = rs.getInt(getColumnName());
            // A SQL NULL comes back as Integer 0, never as null, so a stored 0 and a missing value
            // load the same.
            return new Integer(valueAsInt);
        } catch (SQLException e) {
            throw new OMSException("Unable to get value.", e);
        } catch (NumberFormatException e) {
            // this should never happen
            throw new OMSException("Unable to get value.", e);
        }
    }

    /**
     * Save the Integer value to resultset.
     *
     * @param rs The resultset created for this handler
     * @param value The value of the attribute
     * @throws OMSException Thrown when the value does not match the type
     */
    public void saveValue(ResultSet rs, Object value) throws OMSException {
        // Only Integer is accepted. A Long or Short holding the same number is rejected, not
        // converted.
        if (!(value instanceof Integer)) {
            // catches null too
            throw new OMSException("Unable to save value. It is not Integer.");
        }

        try {
            rs.updateInt(getColumnName(), ((Integer) value).intValue());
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

    // localization and user editing
    // TODO should use locale in the future

    /**
     * Format the string for display.
     * Convert the Integer value to String if the
     * value passed is an Integer.
     *
     * @return the converted string.
     */
    public String formatString(Object value, OMAttribute attribute) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof Integer)) {
            // do not throw exception here
            // return null in case of any error
            return null;
        }
        // Plain decimal form, e.g. Integer -42 gives "-42", which parseString turns back into the
        // same value.
        return value.toString();
    }

    /**
     * Parse String for Integer value.
     */
    public Object parseString(String value, OMAttribute attribute) {
        // If constructor throw NumberFormatException return NULL
        try {
            // Decimal parse: "123" gives 123. Null, "", "12a" and out-of-range input such as
            // "2147483648" all end as null, not as an exception.
            return new Integer(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

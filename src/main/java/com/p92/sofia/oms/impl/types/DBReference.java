package com.p92.sofia.oms.impl.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.impl.OMDB;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This DBReference class supports references to
 * OMObject instances.
 */

public class DBReference extends BaseDBAttributeType implements OMDB {

    // separator string to separate class and object
    protected static final String SEPARATOR = ".";

    /**
     * Holds only the referenced object's id, in the same column name DBShortText uses.
     */
    public String getColumnName() {
        return "value_varchar";
    }

    // load and save methods

    /**
     * Gives the referenced object of the resultset.
     *
     * @throws OMSException on any database related error (catches SQLException).
     */
    public Object loadValue(ResultSet rs) throws OMSException {
        try {
            String objectId = rs.getString(getColumnName());
            // The reference is looked up on every load. The result depends on oms finding an
            // object with the stored id.
            OMObject object = oms.getOMObjectById(objectId);
            return object;
        } catch (SQLException e) {
            throw new OMSException("Unable to get value.", e);
        }
    }

    /**
     * Save the OMObject value to resultset.
     *
     * @param rs The resultset created for this handler
     * @param value The value of the attribute
     * @throws OMSException Thrown when the value does not match the type
     */
    public void saveValue(ResultSet rs, Object value) throws OMSException {
        // Saving null to clear a reference is rejected here.
        if (!(value instanceof OMObject)) {
            // catches null too
            throw new OMSException("Unable to save value. It is not OMObject.");
        }

        try {
            if (value != null) {
                OMObject valueAsOMObject = (OMObject) value;
                // Only the id is stored, so the referenced object must be findable by that id when
                // loaded later.
                rs.updateString(getColumnName(), valueAsOMObject.getId());
            } else {
                rs.updateString(getColumnName(), null);
            }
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
     * Convert the OMObject value to its id if the
     * value passed is an OMObject.
     *
     * @return the converted string.
     */
    public String formatString(Object value, OMAttribute attribute) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof OMObject)) {
            // do not throw exception here
            // return null in case of any error
            return null;
        }
        // Formats to the same id that saveValue stores, and parseString does the reverse lookup.
        return ((OMObject) value).getId();
    }

    /**
     * Parse String for OMObject value.
     */
    public Object parseString(String value, OMAttribute attribute) {
        // No null or format check: the string goes straight to the lookup and its result is
        // returned as is.
        return oms.getOMObjectById(value);
    }
}

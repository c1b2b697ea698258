package com.p92.sofia.oms.impl.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.impl.OMDB;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This DBMultiReference class supports references to
 * OMObject instances. In fact it references to many
 * OMObject instances and represents it as a list.
 *
 */

public class DBMultiReference extends BaseDBAttributeType implements OMDB {

    // separator string to separate multiple ids
    protected static final String OBJECT_SEPARATOR = ";";

    /**
     * The whole id list is one text value with ids joined by OBJECT_SEPARATOR. An id containing
     * ';' would be split into separate ids on load.
     */
    public String getColumnName() {
        return "value_text";
    }

    // load and save methods

    /**
     * Gives the referenced object id list of the resultset.
     *
     * @throws OMSException on any database related error (catches SQLException).
     */
    public Object loadValue(ResultSet rs) throws OMSException {
        try {
            String objectIdRow = rs.getString(getColumnName());
            // Never returns null: a NULL column gives an empty list.
            return getListFromString(objectIdRow);
        } catch (SQLException e) {
            throw new OMSException("Unable to get value.", e);
        }
    }

    /**
     * Save the List of OMObjects to resultset (using ids).
     *
     * @param rs The resultset created for this handler
     * @param value The value of the attribute
     * @throws OMSException Thrown when the value does not match the type
     */
    public void saveValue(ResultSet rs, Object value) throws OMSException {
        if (value != null && !(value instanceof Collection)) {
            throw new OMSException("Unable to save value. It is not a Collection.");
        }

        // A null value passes the check above and is stored as "", which loads back as an empty
        // list.
        String representation = getStringRepresentation((Collection) value, false);
        // Null here means some element was null or not an OMObject, and nothing is written then.
        if (representation == null) {
            throw new OMSException("Unable to save value. The collection contains null value or not an OMObject.");
        }

        try {
            rs.updateString(getColumnName(), representation.toString());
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
     * Convert the list of OMObjects to the separated id list
     * if the value passed is a non-empty list.
     *
     * @return the converted string.
     */
    public String formatString(Object value, OMAttribute attribute) {
        if (value == null || !(value instanceof Collection)) {
            return null;
        }
        Collection list = (Collection) value;
        // An empty list displays as null, while saveValue stores it as "".
        if (list.size() == 0) {
            return null;
        } else {
            return getStringRepresentation(list, true);
        }
    }

    /**
     * Parse String for List of OMObjects.
     */
    public Object parseString(String value, OMAttribute attribute) {
        try {
            return getListFromString(value);
        } catch (OMSException e) {
            return null;
        }
    }

    /**
     * String representation of a list of OMObject instances.
     *
     * @param list the list of OMObjects
     * @param nullForEmptyList null should be returned for empty lists
     * @return the String representation; if list contains null value or not OMObject, null is returned.
     */
    protected String getStringRepresentation(Collection list, boolean nullForEmptyList) {
        // Example: objects with ids "Person.1" and "Person.2" give "Person.1;Person.2", and a
        // single object gives just its id.
        StringBuffer representation = new StringBuffer();
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                // Stops at the first bad element, so a partly built string is never returned.
                if (object == null || !(object instanceof OMObject)) {
                    return null;
                } else {
                    // The separator goes only before the second and later ids, so there is no
                    // leading or trailing ';'.
                    representation.append((representation.length() > 0 ? OBJECT_SEPARATOR : "") + ((OMObject) object).getId());
                }
            }
        }
        // With nullForEmptyList false, an empty or null list gives "".
        return nullForEmptyList && (representation.length() == 0) ? null : representation.toString();
    }

    /**
     * Build list of OMObjects from string.
     *
     * @param objectIdRow the object id list in a String
     * @throws OMSException if there was database related error
     */
    protected List getListFromString(String objectIdRow) throws OMSException {
        List result = new ArrayList();
        if (objectIdRow != null) {
            // StringTokenizer skips empty tokens, so "a;;b" yields "a" and "b", a trailing ';'
            // adds nothing, and "" yields no ids.
            StringTokenizer tokenizer = new StringTokenizer(objectIdRow, OBJECT_SEPARATOR);
            while (tokenizer.hasMoreTokens()) {
                String objectId = tokenizer.nextToken();
                // One lookup per id. The order of ids in the stored string is kept in the result.
                OMObject object = oms.getOMObjectById(objectId);
                // Ids whose object cannot be found are dropped silently, so the list can be
                // shorter than the stored string.
                if (object != null) {
                    result.add(object);
                }
            }
        }
        return result;
    }
}

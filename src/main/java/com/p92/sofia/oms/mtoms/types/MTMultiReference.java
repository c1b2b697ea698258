/*
 * Stores a collection of OMObject references in one string column, as their IDs joined by
 * OBJECT_SEPARATOR. On the write side getStringRepresentation turns the collection into an ID
 * string and returns null for any null or non-OMObject element, which the save methods reject. On
 * the read side getListFromString splits the string and resolves each ID through oms, failing on
 * an ID it cannot resolve. The native methods move the raw ID string unchanged, and
 * getValueByNativeValue and getNativeValueByValue convert between the two forms. The omClass
 * parameter is read into classes at initialisation and is only logged.
 */
package com.p92.sofia.oms.mtoms.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.mtoms.MTOMAttribute;
import com.p92.sofia.oms.mtoms.MTOMDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Attribute types implementation class.
 *
 * The permitted OM classes are read from the parameters but not enforced.
 */

public class MTMultiReference extends BaseMTAttributeType implements MTOMDB
{
    /**
     * Used only for the debug output about the omClass parameter.
     */
    private Logger log = Logger.getLogger(MTMultiReference.class);

    /**
     * Joins IDs when writing and splits them when reading. Changing it would stop rows that were
     * already stored from splitting correctly.
     */
    protected static final String OBJECT_SEPARATOR = ";";

    //parameter omClass; null if not restricted
    private List classes = null;

    /**
     * Sets classes from the omClass parameter. A missing or empty array leaves classes null, which
     * means unrestricted.
     */
    protected void initLabelsAndParameters() throws OMSException
    {
        // the parameter may be missing
        String[] omClasses = parameters.getStringArray("omClass");
        if (omClasses != null && omClasses.length > 0)
        {
            // Arrays.asList gives a fixed-size list view over the parameter array.
            classes = Arrays.asList(omClasses);
        }

        if (log.isDebugEnabled())
        {
            if (classes != null)
            {
                StringBuffer buf = new StringBuffer();
                // For classes A and B the logged text is "A;B;", trailing separator included.
                for (int i = 0; i < classes.size(); i++)
                {
                    buf.append(classes.get(i)).append(OBJECT_SEPARATOR);
                }
                log.debug("Attribte type: '" + name + "' permitted OM Class values: " + buf.toString());
            }
            else
            {
                log.debug("Attribte type: '" + name + "' OM Class value not restricted.");
            }
        }
    }

    public String formatString(Object value, OMAttribute attribute)
    {
        if (value == null)
        {
            return null;
        }

        if (!(value instanceof Collection))
        {
            return null;
        }

        Collection list = (Collection) value;

        // An empty collection formats to null, exactly like a null value.
        if (list.size() == 0)
        {
            return null;
        }

        return getStringRepresentation(list, true);
    }

    public Object parseString(String value, OMAttribute attribute)
    {
        try
        {
            return getListFromString(value);
        }
        catch (OMSException e)
        {
            return null; // invalid data
        }
    }

    /**
     * The separator goes only between IDs, so objects with IDs "7" and "9" give "7;9". The method
     * returns null as soon as it meets a null element or one that is not an OMObject, and callers
     * treat that as invalid input. With nullForEmptyList set, a null or empty collection also
     * gives null, so formatString cannot tell it from invalid input. The save paths pass false, so
     * for them null can only mean a bad element.
     */
    protected String getStringRepresentation(final Collection list, final boolean nullForEmptyList)
    {

        final StringBuffer result = new StringBuffer();
        if (list != null)
        {
            Iterator iterator = list.iterator();
            while (iterator.hasNext())
            {
                Object object = iterator.next();
                // convert object list to object IDs in String type
                if (object == null || !(object instanceof OMObject))
                {
                    return null;
                }
                result.append(result.length() > 0 ? OBJECT_SEPARATOR : "");
                result.append(((OMObject) object).getId());
            }
        }

        return nullForEmptyList && result.length() == 0 ? // if list contains ID's, it is not null
                null : result.toString();
    }

    /**
     * Reverses getStringRepresentation: "7;9" yields the objects for IDs 7 and 9 in that order.
     * StringTokenizer skips empty tokens, so "7;;9" gives the same two objects, and a null input
     * gives an empty list rather than null. One unresolvable ID aborts the whole conversion with
     * an OMSException.
     */
    protected List getListFromString(String objectIdRow) throws OMSException
    {
        List result = new ArrayList();
        if (objectIdRow != null)
        {
            StringTokenizer st = new StringTokenizer(objectIdRow, OBJECT_SEPARATOR);
            while (st.hasMoreTokens())
            {
                String objectId = st.nextToken();
                OMObject object = oms.getOMObjectById(objectId);
                if (object == null)
                {
                    throw new OMSException("Unable to get value. Stored object id (" +
                            objectId + ") is invalid.");
                }
                result.add(object);
            }
        }
        return result;
    }

    public void saveValue(ResultSet resultSet, MTOMAttribute mtattribute, Object value) throws OMSException
    {
        // Null passes this check and is stored as an ID string with no IDs, not as SQL NULL.
        if (value != null && !(value instanceof Collection))
        {
            throw new OMSException("Unable to save value. It is not a Collection.");
        }

        if (classes != null)
        {
            // class restriction is not checked here
        }

        // Because false is passed here, an empty collection is not mistaken for an invalid one.
        String objectIdRow = this.getStringRepresentation((Collection) value, false);
        if (objectIdRow == null)// null means an invalid element
        {
            throw new OMSException("Unable to save value. The collection contains null value or not an OMObject.");
        }

        String columnName = mtattribute.getColumnName();
        try
        {
            resultSet.updateString(columnName, objectIdRow);
        }
        catch (SQLException e)
        {
            throw new OMSException("Unable to save value.", e);
        }
    }

    /**
     * The type check and conversion come from getNativeValueByValue, so a value that is not a
     * Collection fails with that method's message.
     */
    public void saveValue(PreparedStatement statement, int psIndex, MTOMAttribute mtattribute, Object value) throws OMSException
    {
        // Stored like the ResultSet variant: a null value as "".
        String objectIdRow = (String) getNativeValueByValue(value, mtattribute);
        if (objectIdRow == null)// null means an invalid element
        {
            throw new OMSException("Unable to save value. The collection contains null value or not an OMObject.");
        }
        try
        {
            statement.setString(psIndex, objectIdRow);
        }
        catch (SQLException e)
        {
            throw new OMSException("Unable to save value.", e);
        }
    }

    public Object loadValue(ResultSet resultSet, String tablePrefix, MTOMAttribute mtattribute) throws OMSException
    {
        String columnName = mtattribute.getColumnName();
        try
        {
            String value = resultSet.getString(tablePrefix == null ? columnName : tablePrefix.concat(columnName));
            // A NULL column goes through getListFromString and so loads as an empty list, never as
            // null.
            return getListFromString(value);
        }
        catch (SQLException e)
        {
            throw new OMSException("Unable to get value.", e);
        }
    }

    /**
     * Returns the raw ID string without resolving objects, so dangling IDs are not detected on
     * this path.
     */
    public Object loadNativeValue(ResultSet resultSet, String tablePrefix, MTOMAttribute mtattribute) throws OMSException
    {
        String columnName = mtattribute.getColumnName();
        try
        {
            return resultSet.getString(tablePrefix == null ? columnName : tablePrefix.concat(columnName));
        }
        catch (SQLException e)
        {
            throw new OMSException("Unable to get value.", e);
        }
    }

    /**
     * Writes the given ID string as it is, without checking that the IDs exist or that they use
     * OBJECT_SEPARATOR.
     */
    public void saveNativeValue(ResultSet resultSet, MTOMAttribute mtattribute, Object value) throws OMSException
    {
        String columnName = mtattribute.getColumnName();
        if (value != null && !(value instanceof String))
        {
            throw new OMSException("Unable to save value. It is not a String.");
        }
        try
        {
            resultSet.updateString(columnName, (String) value);
        }
        catch (SQLException e)
        {
            throw new OMSException("Unable to save value.", e);
        }
    }

    public void saveNativeValue(PreparedStatement statement, int psIndex, MTOMAttribute mtattribute, Object value)
            throws OMSException
    {
        if (value != null && !(value instanceof String))
        {
            throw new OMSException("Unable to save value. It is not a String.");
        }
        try
        {
            statement.setString(psIndex, (String) value);
        }
        catch (SQLException e)
        {
            throw new OMSException("Unable to save value.", e);
        }
    }

    /**
     * Null is allowed and converts to an empty list through getListFromString.
     */
    public Object getValueByNativeValue(Object nativeValue, MTOMAttribute attribute) throws OMSException
    {
        // could be null!
        if (nativeValue != null && !(nativeValue instanceof String))
        {
            throw new OMSException("Unable convert data to real value. It is not a String.");
        }
        return getListFromString((String) nativeValue);
    }

    /**
     * Inverse of getValueByNativeValue. It returns null when an element is invalid, which the
     * PreparedStatement save turns into an exception.
     */
    public Object getNativeValueByValue(Object value, MTOMAttribute attribute) throws OMSException
    {
        if (value != null && !(value instanceof Collection))
        {
            throw new OMSException("Unable to convert data to native value. It is not a Collection.");
        }
        return getStringRepresentation((Collection) value, false);
    }
} // class

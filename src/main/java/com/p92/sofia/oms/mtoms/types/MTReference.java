/*
 * Stores a single OMObject reference as that object's ID string in one column. formatString,
 * getNativeValueByValue and the save methods reduce an object to getId. parseString,
 * getValueByNativeValue and loadValue resolve an ID back through oms.getOMObjectById. Only
 * loadValue turns an ID that cannot be resolved into an OMSException, while the other lookups
 * return the result of getOMObjectById directly. The native save and load methods pass the raw ID
 * string, and null is stored as SQL NULL throughout.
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

/**
 * Attribute types implementation class.
 *
 */

public class MTReference extends BaseMTAttributeType implements MTOMDB
{
    protected static final String SEPARATOR = ".";

    /**
     * This type needs no labels or parameters.
     */
    protected void initLabelsAndParameters() throws OMSException
    {
        // none
    }

    public String formatString(Object value, OMAttribute attribute)
    {
        if (value == null)
        {
            return null;
        }
        // A value that is not an OMObject formats to null instead of raising an error.
        if (!(value instanceof OMObject))
        {
            return null;
        }

        OMObject omObjectInstance = (OMObject) value;
        return omObjectInstance.getId();
    }

    public Object parseString(String value, OMAttribute attribute)
    {
        if (value == null)
        {
            return null;
        }
        // The lookup result is returned as it is, so an unknown ID is not reported as an error
        // here, unlike in loadValue.
        return oms.getOMObjectById(value);
    }

    public void saveValue(ResultSet resultSet, MTOMAttribute mtattribute, Object value) throws OMSException
    {
        String columnName = mtattribute.getColumnName();
        // Null becomes SQL NULL, which loadValue maps back to null.
        if (value == null)
        {
            try
            {
                resultSet.updateNull(columnName);
                return;
            }
            catch (SQLException e)
            {
                throw new OMSException("Unable to save value.", e);
            }
        }
        if (!(value instanceof OMObject))
        {
            throw new OMSException("Unable to save value. It is not OMObject.");
        }

        OMObject valueAsOMObject = (OMObject) value;
        try
        {
            // Only the ID is persisted, so the object must be resolvable by that ID through oms
            // when the row is loaded again.
            resultSet.updateString(columnName, valueAsOMObject.getId());
        }
        catch (SQLException e)
        {
            throw new OMSException("Unable to save value.", e);
        }
    }

    public void saveValue(PreparedStatement statement, int psIndex, MTOMAttribute mtattribute, Object value) throws OMSException
    {
        if (value == null)
        {
            try
            {
                // The null is bound as VARCHAR because IDs are stored as strings.
                statement.setNull(psIndex, java.sql.Types.VARCHAR);
                return;
            }
            catch (SQLException e)
            {
                throw new OMSException("Unable to save value.", e);
            }
        }
        if (!(value instanceof OMObject))
        {
            throw new OMSException("Unable to save value. It is not OMObject.");
        }

        OMObject valueAsOMObject = (OMObject) value;
        try
        {
            // The ID string is bound as the parameter at position psIndex.
            statement.setString(psIndex, valueAsOMObject.getId());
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
            // The label is the prefix concatenated with the column name, or the bare column name
            // when the prefix is null.
            String objectId = resultSet.getString(tablePrefix == null ? columnName : tablePrefix.concat(columnName));
            // a stored NULL is a missing reference
            if (objectId == null)
            {
                return null;
            }
            // A non-null ID that oms cannot resolve is treated as an error instead of as null, so
            // a dangling reference stays distinguishable from an empty one.
            OMObject obj = oms.getOMObjectById(objectId);
            if (obj == null)
            {
                throw new OMSException("Unable to get value. Stored object id is invalid: " + objectId);
            }

            return (Object) obj;
        }
        catch (SQLException e)
        {
            throw new OMSException("Unable to get value.", e);
        }
    }

    public Object loadNativeValue(ResultSet resultSet, String tablePrefix, MTOMAttribute mtattribute) throws OMSException
    {
        String columnName = mtattribute.getColumnName();
        try
        {
            // Returns the raw stored ID, or null, without resolving it.
            return resultSet.getString(tablePrefix == null ? columnName : tablePrefix.concat(columnName));
        }
        catch (SQLException e)
        {
            throw new OMSException("Unable to get native value.", e);
        }
    }

    /**
     * Only a String ID or null is accepted, and null converts to null.
     */
    public Object getValueByNativeValue(Object nativeValue, MTOMAttribute attribute) throws OMSException
    {
        if (nativeValue == null)
        {
            return null;
        }
        if (!(nativeValue instanceof String))//invalid native value
        {
            throw new OMSException("Native value of '" + name + "' attribute type must be an OMObject ID (String).");
        }
        // As in parseString, an ID that cannot be resolved is passed on as whatever the lookup
        // returns.
        return oms.getOMObjectById((String) nativeValue);
    }

    /**
     * Inverse of getValueByNativeValue: it reduces the object to its ID and keeps null as null.
     */
    public Object getNativeValueByValue(Object value, MTOMAttribute attribute) throws OMSException
    {
        if (value == null)
        {
            return null;
        }
        if (!(value instanceof OMObject))
        {
            throw new OMSException("Value of '" + name + "' attribute type must be an OMObject");
        }
        OMObject obj = (OMObject) value;
        return obj.getId();
    }

    public void saveNativeValue(ResultSet resultSet, MTOMAttribute mtattribute, Object value) throws OMSException
    {
        String columnName = mtattribute.getColumnName();
        // Any String is written without checking that it resolves to an object, so checking that
        // the ID is valid is left to the caller.
        if (value != null && !(value instanceof String))
        {
            throw new OMSException("Unable to save value. It must be a String (valid OM Object ID) or null.");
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
        // Same check as the ResultSet variant. A null String passed to setString is bound as a
        // null parameter.
        if (value != null && !(value instanceof String))
        {
            throw new OMSException("Unable to save value. It must be a String (valid OM Object ID) or null.");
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

} // class

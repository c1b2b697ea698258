/*
 * Maps an attribute that holds a Float to a numeric database column and to plain text. Saving
 * writes SQL NULL for null, rejects anything that is not a Float with an OMSException, and
 * otherwise binds the primitive float. Loading reads the column and uses wasNull to turn SQL NULL
 * back into null. The native variants simply delegate to the plain methods, and every SQLException
 * is wrapped in an OMSException.
 */
package com.p92.sofia.oms.mtoms.types;

import com.p92.sofia.oms.OMAttribute;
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
public class MTFloat extends BaseMTAttributeType implements MTOMDB
{

    /**
     * Nothing to initialise, because this type has no labels or parameters.
     */
    protected void initLabelsAndParameters() throws OMSException
    {
        // none
    }

    // TODO: use a formatter DecimalFormat.getInstance(locale)
    public String formatString(Object value, OMAttribute attribute)
    {
        if (value == null)
        {
            return null;
        }
        // A value of any other type, even a Double, formats to null rather than raising an error.
        if (!(value instanceof Float))
        {
            return null;
        }

        // Float.toString is locale-independent, for example 0.5f gives "0.5".
        return value.toString();
    }

    // TODO: use a formatter DecimalFormat.getInstance(locale)
    public Object parseString(String value, OMAttribute attribute)
    {
        try
        {
            // A parse failure gives null. Out-of-range text does not fail: "1e40" exceeds the
            // float range and becomes Infinity.
            return new Float(value);
        }
        catch (NumberFormatException e)
        {
            return null; // invalid data
        }
    }

    public void saveValue(ResultSet resultSet, MTOMAttribute mtattribute, Object value) throws OMSException
    {
        String columnName = mtattribute.getColumnName();
        if (value == null)
        {
            try
            {
                // Storing SQL NULL keeps an absent value distinguishable from 0 when the row is
                // read back.
                resultSet.updateNull(columnName);
                return;
            }
            catch (SQLException e)
            {
                throw new OMSException("Unable to save value.", e);
            }
        }
        // Only an exact Float is accepted, so a Double or an Integer passed here raises an
        // OMSException instead of being converted.
        if (!(value instanceof Float))
        {
            throw new OMSException("Unable to save value. It is not Float.");
        }

        Float valueAsFloat = (Float) value;

        try
        {
            resultSet.updateFloat(columnName, valueAsFloat.floatValue());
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
                // The null is bound with JDBC type FLOAT to match this column kind.
                statement.setNull(psIndex, java.sql.Types.FLOAT);
                return;
            }
            catch (SQLException e)
            {
                throw new OMSException("Unable to save value.", e);
            }
        }
        if (!(value instanceof Float))
        {
            throw new OMSException("Unable to save value. It is not Float.");
        }

        Float valueAsFloat = (Float) value;

        try
        {
            // Binds the primitive float to parameter psIndex of the caller's statement.
            statement.setFloat(psIndex, valueAsFloat.floatValue());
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
            // The column label is the prefix joined directly to the column name, or just the
            // column name when the prefix is null.
            float value = resultSet.getFloat(tablePrefix == null ? columnName : tablePrefix.concat(columnName));
            // getFloat returns 0 for SQL NULL, so check explicitly
            if (resultSet.wasNull()) return null;
            return new Float(value);
        }
        catch (SQLException e)
        {
            throw new OMSException("Unable to get value.", e);
        }
        catch (NumberFormatException e)
        {
            throw new OMSException("Unable to get value.", e);
        }
    }

    public Object loadNativeValue(ResultSet resultSet, String tablePrefix, MTOMAttribute mtattribute) throws OMSException
    {
        // The stored form equals the in-memory Float, so the native load is the ordinary load.
        return this.loadValue(resultSet, tablePrefix, mtattribute);
    }

    public void saveNativeValue(ResultSet resultSet, MTOMAttribute mtattribute, Object value) throws OMSException
    {
        this.saveValue(resultSet, mtattribute, value);
    }

    public void saveNativeValue(PreparedStatement statement, int psIndex, MTOMAttribute mtattribute, Object value) throws OMSException
    {
        this.saveValue(statement, psIndex, mtattribute, value);
    }

} // class

/*
 * Maps an attribute that holds a Double to a numeric database column and to plain text. Each save
 * path writes SQL NULL for a null value, rejects anything that is not a Double with an
 * OMSException, and otherwise binds the primitive double. Loading reads the column and turns SQL
 * NULL back into null. The native methods delegate to the plain ones, because the stored form and
 * the in-memory form are the same Double. Every SQLException is wrapped in an OMSException.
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
public class MTDouble extends BaseMTAttributeType implements MTOMDB
{

    /**
     * This type reads no labels or parameters, so there is nothing to set up.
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
        // A value of another type yields null instead of an exception, the same result as a null
        // value, so callers cannot tell the two cases apart.
        if (!(value instanceof Double))
        {
            return null;
        }

        // Double.toString gives the locale-independent Java form, for example 2.5 becomes "2.5"
        // and 1.0E10 stays in exponent notation.
        return value.toString();
    }

    // TODO: use a formatter DecimalFormat.getInstance(locale)
    public Object parseString(String value, OMAttribute attribute)
    {
        try
        {
            // Any text that Double accepts is parsed, such as "2.5" or "1e3". Text it rejects,
            // such as "abc", falls through to null.
            return new Double(value);
        }
        catch (NumberFormatException e)
        {
            return null; // invalid data
        }
    }

    public void saveValue(ResultSet resultSet, MTOMAttribute mtattribute, Object value) throws OMSException
    {
        String columnName = mtattribute.getColumnName();
        // Null is written as SQL NULL on the current row rather than as a number, so that
        // loadValue later returns null for it.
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
        if (!(value instanceof Double))
        {
            throw new OMSException("Unable to save value. It is not Double.");
        }

        Double valueAsDouble = (Double) value;

        try
        {
            resultSet.updateDouble(columnName, valueAsDouble.doubleValue());
        }
        catch (SQLException e)
        {
            throw new OMSException("Unable to save value.", e);
        }
    }

    /**
     * Same contract as the ResultSet variant, but it binds parameter psIndex of a statement that
     * the caller prepares and executes.
     */
    public void saveValue(PreparedStatement statement, int psIndex, MTOMAttribute mtattribute, Object value) throws OMSException
    {
        if (value == null)
        {
            try
            {
				/* Use the JDBC CONSTANT DOUBLE. It is not the same as FLOAT */
                statement.setNull(psIndex, java.sql.Types.DOUBLE);
                return;
            }
            catch (SQLException e)
            {
                throw new OMSException("Unable to save value.", e);
            }
        }
        if (!(value instanceof Double))
        {
            throw new OMSException("Unable to save value. It is not Double.");
        }

        Double valueAsDouble = (Double) value;

        try
        {
            // The Double is auto-unboxed to a primitive double here.
            statement.setDouble(psIndex, valueAsDouble);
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
            // With a prefix the column label is a plain concatenation with no separator inserted,
            // for example prefix "a_" and column "PRICE" give "a_PRICE".
            double value = resultSet.getDouble(tablePrefix == null ? columnName : tablePrefix.concat(columnName));
			// getDouble returns 0 for SQL NULL, so check explicitly
            if (resultSet.wasNull()) return null;
            return new Double(value);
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
        // The native value of this type is the loaded Double itself, so no conversion is needed.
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

/*
 * Maps an attribute that holds an Integer to an integer database column and to plain text. Every
 * save first turns null into SQL NULL, then insists on an Integer and binds its int value. Loading
 * reads the int and uses wasNull to return null for SQL NULL instead of 0. The native variants
 * delegate to the plain methods, and every SQLException is wrapped in an OMSException.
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
public class MTInteger extends BaseMTAttributeType implements MTOMDB
{

    /**
     * No labels or parameters exist for this type.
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
        // Non-Integer values, including Long or Short, format to null instead of throwing.
        if (!(value instanceof Integer))
        {
            return null;
        }

        // Integer.toString writes plain digits with a leading minus sign for negative values and
        // no grouping, for example -1200 gives "-1200".
        return value.toString();
    }

    // TODO: use a formatter DecimalFormat.getInstance(locale)
    public Object parseString(String value, OMAttribute attribute)
    {
        try
        {
            // Only decimal integer text is accepted. "12" gives 12, while "12.0" or "2147483648",
            // which lies above the int range, throws NumberFormatException and so returns null.
            return new Integer(value);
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
                // SQL NULL is stored rather than 0, so a missing number reads back as null.
                resultSet.updateNull(columnName);
                return;
            }
            catch (SQLException e)
            {
                throw new OMSException("Unable to save value.", e);
            }
        }
        // Any other numeric type is rejected rather than narrowed to int.
        if (!(value instanceof Integer))
        {
            throw new OMSException("Unable to save value. It is not Integer.");
        }

        Integer valueAsInt = (Integer) value;

        try
        {
            resultSet.updateInt(columnName, valueAsInt.intValue());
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
                // The null is bound with JDBC type INTEGER, matching setInt below.
                statement.setNull(psIndex, java.sql.Types.INTEGER);
                return;
            }
            catch (SQLException e)
            {
                throw new OMSException("Unable to save value.", e);
            }
        }
        if (!(value instanceof Integer))
        {
            throw new OMSException("Unable to save value. It is not Integer.");
        }

        Integer valueAsInt = (Integer) value;

        try
        {
            // The Integer is auto-unboxed into the int parameter at position psIndex.
            statement.setInt(psIndex, valueAsInt);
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
            // The label is the prefix concatenated directly with the column name when a prefix is
            // given.
            int value = resultSet.getInt(tablePrefix == null ? columnName : tablePrefix.concat(columnName));
            // getInt returns 0 for SQL NULL, so check explicitly
            if (resultSet.wasNull()) return null;
            return new Integer(value);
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
        // The native value of this type is the Integer itself.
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

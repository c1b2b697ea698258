/*
 * Stores a text attribute as a string column, with the same rules as the short-text type. Strings
 * format unchanged, any casing of "NULL" parses to null, and saving accepts only a String or null.
 * Native loads and saves go through the ordinary methods, so native and ordinary values match.
 */
package com.p92.sofia.oms.mtoms.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.mtoms.MTOMAttribute;
import com.p92.sofia.oms.mtoms.MTOMDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MTText extends BaseMTAttributeType implements MTOMDB
{
	protected void initLabelsAndParameters() throws OMSException
	{}
	
	public String formatString(Object value, OMAttribute omAttribute)
	{
		if(value == null)
			return null;
		
		if(!(value instanceof String))
			return null;
		
		// Returns a new String object with the same characters, rather than the value object
		// itself.
		return new String((String)value);
	}
		
	public Object parseString(String value, OMAttribute omAttribute)
	{
		if(value == null)
			return null;
		
		// The comparison ignores case: "Null" becomes null as well, so that word cannot be stored
		// as text through parseString.
		if("NULL".equals(value.toUpperCase()))
			return null;
		else
			return value;
	}
	
	public void saveValue(ResultSet rs, MTOMAttribute mtOMAttribute, Object value) throws OMSException
	{
		String columnName = mtOMAttribute.getColumnName();
		
		// A value of any type other than String or null is rejected here, before anything is
		// written to the row.
		if((value != null) && !(value instanceof String))
			throw new OMSException("Unable to save value. It is not String.");
		
		try
		{
			rs.updateString(columnName, (String)value);
		}
		catch(SQLException ex)
		{
			throw new OMSException("Unable to save value.", ex);
		}
	}

	public void saveValue(PreparedStatement ps, int column, MTOMAttribute mtOMAttribute, Object value) throws OMSException
	{
		if((value != null) && !(value instanceof String))
			throw new OMSException("Unable to save value. It is not String.");
		
		try
		{
			ps.setString(column, (String)value);
		}
		catch(SQLException ex)
		{
			throw new OMSException("Unable to save value.", ex);
		}
	}

	public Object loadValue(ResultSet rs, String prefix, MTOMAttribute mtOMAttribute) throws OMSException
	{
		String columnName = mtOMAttribute.getColumnName();
		
		try
		{
			// With prefix "x_" and column "body", this reads column "x_body"; a null prefix reads
			// the bare column name.
			return rs.getString((prefix == null) ? columnName : prefix.concat(columnName) );
		}
		catch(SQLException ex)
		{
			throw new OMSException("Unable to get value.", ex);
		}
	}

	public Object loadNativeValue(ResultSet rs, String prefix, MTOMAttribute mtOMAttribute) throws OMSException
	{
		// This type has no separate native form, so native and ordinary reads give the same
		// string.
		return loadValue(rs, prefix, mtOMAttribute);
	}

	public void saveNativeValue(ResultSet rs, MTOMAttribute mtOMAttribute, Object value) throws OMSException
	{
		saveValue(rs, mtOMAttribute, value);
	}

	public void saveNativeValue(PreparedStatement ps, int column, MTOMAttribute mtOMAttribute, Object value) throws OMSException
	{
		saveValue(ps, column, mtOMAttribute, value);
	}
}

/*
 * Maps a plain string attribute onto a string column. Formatting passes strings through unchanged,
 * parsing treats any casing of "NULL" as null, and saving rejects values that are not Strings. The
 * native-value methods delegate to the ordinary load and save methods, so the native form and the
 * value form are the same string.
 */
package com.p92.sofia.oms.mtoms.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.mtoms.MTOMAttribute;
import com.p92.sofia.oms.mtoms.MTOMDB;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MTShortText extends BaseMTAttributeType implements MTOMDB
{
	protected void initLabelsAndParameters() throws OMSException
	{}
	
	public String formatString(Object value, OMAttribute omAttribute)
	{
		if(value == null)
			return null;
		
		// A value that is not a String formats as null instead of throwing; CSVExporter writes
		// that as an empty cell.
		if(!(value instanceof String))
			return null;
		
		return (String)value;
	}
		
	public Object parseString(String value, OMAttribute omAttribute)
	{
		if(value == null)
			return null;
		
		// The check ignores case, so "null", "Null" and "NULL" all parse to null, and none of them
		// can come back as literal text through this path.
		if("NULL".equals(value.toUpperCase()))
			return null;
		else
			return value;
	}
	
	public void saveValue(ResultSet rs, MTOMAttribute mtOMAttribute, Object value) throws OMSException
	{
		String columnName = mtOMAttribute.getColumnName();
		
		// Null passes this check and is handed straight to updateString; any other non-String type
		// is rejected before the row is touched.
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
			// A non-null prefix is put directly before the column name, the same way the other
			// types build the column label.
			return rs.getString((prefix == null) ? columnName : prefix.concat(columnName) );
		}
		catch(SQLException ex)
		{
			throw new OMSException("Unable to get value.", ex);
		}
	}

	public Object loadNativeValue(ResultSet rs, String prefix, MTOMAttribute mtOMAttribute) throws OMSException
	{
		// There is no separate native representation; the native value is the same string that
		// loadValue returns.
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

/*
 * Converts an attribute whose value is an OMObject to and from text and a VARCHAR column that
 * holds the object's id. When the attribute has an "omClass" parameter, the stored and formatted
 * text drops the leading class-name-plus-separator prefix. Loading and parsing rebuild the full id
 * by putting the class name and "." back in front, then look the object up through oms. Without
 * the parameter, the full id is used in both directions. The native-value methods handle the raw
 * stored id string and do not resolve it to an object.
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
import java.sql.Types;

public class MTShortReference extends BaseMTAttributeType implements MTOMDB
{
	/**
	 * Joins the class name to a short id to form a full id; loadValue uses the char literal '.'
	 * for the same join.
	 */
	protected static final String SEPARATOR = ".";
	
	protected void initLabelsAndParameters() throws OMSException
	{}
	
	public String formatString(Object value, OMAttribute omAttribute)
	{
		if(value == null)
			return null;
		if(!(value instanceof OMObject))
			return null;
			
		// The parameter only decides whether to strip a prefix; the length stripped comes from the
		// object's own class name, not from this parameter value.
		String omClassName = omAttribute.getParameter("omClass");
		
		OMObject omObject = (OMObject)value;
		if(omClassName != null)
			return omObject.getId().substring(omObject.getOMClass().getName().length() + 1);
		else
			return omObject.getId();
	}
		
	public Object parseString(String value, OMAttribute omAttribute)
	{
		if(value == null)
			return null;
		
		String omClassName = omAttribute.getParameter("omClass");
		
		// Example: omClass "Product" and value "42" looks up "Product.42"; the lookup result is
		// returned unchecked, unlike in loadValue.
		if(omClassName != null) 
			return oms.getOMObjectById(omClassName + SEPARATOR + value);
		else
			return oms.getOMObjectById(value);
	}
	
	public void saveValue(ResultSet rs, MTOMAttribute mtOMAttribute, Object value) throws OMSException
	{
		String columnName = mtOMAttribute.getColumnName();
		
		if(value == null)
		{
			try
			{
				// A null reference becomes SQL NULL in the current updatable row.
				rs.updateNull(columnName);
			}
			catch(SQLException ex)
			{
				throw new OMSException("Unable to save value.", ex);
			}
			return;
		}
			
		if(!(value instanceof OMObject))
			throw new OMSException("Unable to save value. It is not OMObject.");
			
		OMObject valueAsOMObject = (OMObject)value;
		
		String omClassName = mtOMAttribute.getParameter("omClass");
		
		try
		{
			if(omClassName != null)
			{
				String id = valueAsOMObject.getId();
				// Here the prefix length comes from the parameter value, so the code assumes the
				// id starts with that class name and one separator character: omClass "Product"
				// and id "Product.42" gives "42".
				String shortId = id.substring(omClassName.length() + 1);
				rs.updateString(columnName, shortId);
			}
			else
				rs.updateString(columnName, valueAsOMObject.getId());
		}
		catch(SQLException ex)
		{
			throw new OMSException("Unable to save value.", ex);
		}
	}

	public void saveValue(PreparedStatement ps, int column, MTOMAttribute mtOMAttribute, Object value) throws OMSException
	{
		if(value == null)
		{
			try
			{
				// The null is typed VARCHAR to match the string column that holds ids.
				ps.setNull(column, Types.VARCHAR);
			}
			catch(SQLException ex)
			{
				throw new OMSException("Unable to save value.", ex);
			}
			return;
		}
			
		if(!(value instanceof OMObject))
			throw new OMSException("Unable to save value. It is not OMObject.");
			
		OMObject valueAsOMObject = (OMObject)value;
		
		try
		{
			String omClassName = mtOMAttribute.getParameter("omClass");
			// This overload writes getShortId() rather than cutting the id itself as the ResultSet
			// overload does.
			if(omClassName == null)
				ps.setString(column, valueAsOMObject.getId());
			else
				ps.setString(column, valueAsOMObject.getShortId());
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
			// A non-null prefix is put directly before the column name; prefix "p_" and column
			// "ref" read the column "p_ref".
			String objectId = rs.getString((prefix == null) ? columnName : prefix.concat(columnName) );
			if(objectId == null)
				return null;
			
			String omClassName = mtOMAttribute.getParameter("omClass");
			OMObject objectValue = null;
			
			if(omClassName != null)
				objectValue = oms.getOMObjectById(omClassName + '.' + objectId);
			else
				objectValue = oms.getOMObjectById(objectId);
				
			// An id that is stored but resolves to nothing is an error here, whereas parseString
			// and getValueByNativeValue just return the lookup result.
			if(objectValue == null)
				throw new OMSException("Unable to get value. Stored object id is invalid: " + objectId);
							
			return objectValue;
		}
		catch(SQLException ex)
		{
			throw new OMSException("Unable to get value.", ex);
		}
	}

	public Object loadNativeValue(ResultSet rs, String prefix, MTOMAttribute mtOMAttribute) throws OMSException
	{
		String columnName = mtOMAttribute.getColumnName();
		try
		{
			// Returns the stored id text as is, short or full, without looking the object up.
			return rs.getString((prefix == null) ? columnName : prefix.concat(columnName) );
		}
		catch(SQLException ex)
		{
			throw new OMSException("Unable to get native value.", ex);
		}		
	}
	
	public Object getValueByNativeValue(Object nativeValue, MTOMAttribute omAttribute) throws OMSException
	{
		if(nativeValue == null)
			return null;
		
		if(!(nativeValue instanceof String))
			throw new OMSException("Native value of '" + name + "' attribute type must be an OMObject ID (String).");
		
		if(omAttribute.getParameter("omClass") != null)
			return oms.getOMObjectById(omAttribute.getParameter("omClass") + SEPARATOR + nativeValue);
		else
			return oms.getOMObjectById((String)nativeValue);
	}

	public Object getNativeValueByValue(Object value, MTOMAttribute omAttribute) throws OMSException
	{
		if(value == null)
			return null;
		
		if(!(value instanceof OMObject))
			throw new OMSException("Value of '" + name + "' attribute type must be an OMObject");
		
		OMObject obj = (OMObject)value;
			
		// Returns the short id when omClass is set, the same form that
		// saveValue(PreparedStatement) writes.
		if(omAttribute.getParameter("omClass") != null)
			return obj.getShortId();
		else
			return obj.getId();
	}
		
	public void saveNativeValue(ResultSet rs, MTOMAttribute mtOMAttribute, Object value) throws OMSException
	{
		String columnName = mtOMAttribute.getColumnName();
		
		// The string is written unchanged, so the caller must already supply the form the column
		// expects: a short id if omClass is set, a full id otherwise.
		if((value != null) && !(value instanceof String))
			throw new OMSException("Unable to save value. It must be a String (valid OM Object ID) or null.");
		
		try
		{
			rs.updateString(columnName, (String)value);
		}
		catch(SQLException ex)
		{
			throw new OMSException("Unable to save value.", ex);
		}
	}

	public void saveNativeValue(PreparedStatement ps, int column, MTOMAttribute mtOMAttribute, Object value) throws OMSException
	{
		if((value != null) && !(value instanceof String))
			throw new OMSException("Unable to save value. It must be a String (valid OM Object ID) or null.");
		
		try
		{
			ps.setString(column, (String)value);
		}
		catch(SQLException ex)
		{
			throw new OMSException("Unable to save value.", ex);
		}
	}
}

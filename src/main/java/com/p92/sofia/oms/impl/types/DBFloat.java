/*
 * Stores a Float attribute in the value_float column and converts it to and from text; only Float
 * instances can be saved, and anything else raises OMSException.
 */
package com.p92.sofia.oms.impl.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.impl.OMDB;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DBFloat extends BaseDBAttributeType implements OMDB {

  public String getColumnName() {
    return "value_float";
  }

  public Object loadValue(ResultSet rs) throws OMSException {
    try { 
      // getFloat returns 0 for SQL NULL, so a missing value loads as 0.0.
      float valueAsFloat = rs.getFloat(getColumnName());
      return new Float(valueAsFloat);
    } catch (SQLException e) {
      throw new OMSException("Unable to get value.", e);
    } catch (NumberFormatException e) {
      throw new OMSException("Unable to get value.", e);
    }
  }

  public void saveValue(ResultSet rs, Object value) throws OMSException {
    if (!(value instanceof Float)) {
      throw new OMSException("Unable to save value. It is not Float.");
    }    
    try {
	    rs.updateFloat(getColumnName(), ((Float)value).floatValue());
    } catch (SQLException e) {
      throw new OMSException("Unable to save value.", e);
    }
  }

  protected void initLabelsAndParameters() throws OMSException {
    // no labels and parameters in this implementation
  }
          
  public String formatString(Object value, OMAttribute attribute) {
    // Null and non-Float values format as null; a Float formats through Float.toString.
    if (value == null)
      return null;
    if (!(value instanceof Float))
      return null;
    return value.toString();
  }

  public Object parseString(String value, OMAttribute attribute) {
    try {
      // Unparseable text returns null, but a null argument throws NullPointerException from float
      // parsing, which is not caught here.
      return new Float(value);
    } catch (NumberFormatException ex) {
    }
    return null;
  }
}

/*
 * Stores a Boolean attribute as an integer in the value_int column: loadValue maps 1 to true and
 * any other number to false, saveValue writes 1 or 0, and the string methods convert between
 * Boolean and text.
 */
package com.p92.sofia.oms.impl.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.impl.OMDB;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DBBoolean extends BaseDBAttributeType implements OMDB {

  public static final int INT_TRUE = 1;
  public static final int INT_FALSE = 0;

  public String getColumnName() {
    return "value_int";
  }
        
  public Object loadValue(ResultSet rs) throws OMSException {
    boolean value;
    try { 
      // getInt yields 0 for SQL NULL, so a missing value loads as false.
      int valueAsInt = rs.getInt(getColumnName());
      value = valueAsInt == INT_TRUE;
    } catch (SQLException e) {
      throw new OMSException("Unable to get value.", e);
    }
    return new Boolean(value);
  }

  public void saveValue(ResultSet rs, Object value) throws OMSException {
    if (!(value instanceof Boolean)) {
      throw new OMSException("Value is not an instance of Boolean.");
    }
    Boolean booleanValue = (Boolean)value;
    int intValue;
    if (booleanValue.booleanValue()) {
      intValue = INT_TRUE;
    } else {
      intValue = INT_FALSE;
    }
    try {
      rs.updateInt(getColumnName(), intValue);
    } catch (SQLException e) {
      throw new OMSException("Unable to save value.", e);
    }
  }
        
  protected void initLabelsAndParameters() throws OMSException {
    // no labels and parameters in this implementation
  }
          
  public String formatString(Object value, OMAttribute attribute) {
    // Null formats as an empty string, while any non-Boolean value gives null.
    if (value == null) {
      return "";
    }
    if (!(value instanceof Boolean)) {
      return null;
    }
    return value.toString();
  }
          
  public Object parseString(String value, OMAttribute attribute) {
    // Boolean.valueOf is true only for "true" in any letter case; "yes", empty or null all give
    // false.
    return Boolean.valueOf(value);
  }
        
}

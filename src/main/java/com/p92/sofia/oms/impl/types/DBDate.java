/*
 * Stores a date attribute in the value_datetime column as a JDBC Timestamp and converts dates to
 * and from text. Formatting uses yyyy-MM-dd. Parsing strips '-', '/' and '.', then tries a strict
 * yyyyMMdd parse, a yyMMdd parse and the digits prefixed with the current year, in that order,
 * returning the first success or null.
 */
package com.p92.sofia.oms.impl.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.impl.OMDB;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DBDate extends BaseDBAttributeType implements OMDB {

  public static final String FORMAT_PATTERN = "yyyy-MM-dd";

  public String getColumnName() {
    return "value_datetime";
  }

  public Object loadValue(ResultSet rs) throws OMSException {
    try {
      java.sql.Timestamp valueAsTS = rs.getTimestamp(getColumnName());
      // getTimestamp returns null for SQL NULL, and the resulting NullPointerException is reported
      // as OMSException.
      return new java.util.Date(valueAsTS.getTime());
    } catch (NullPointerException e) {
      throw new OMSException("Unable to get value.", e);
    } catch (SQLException e) {
      throw new OMSException("Unable to get value.", e);
    } catch (NumberFormatException e) {
      throw new OMSException("Unable to get value.", e);
    }
  }

  public void saveValue(ResultSet rs, Object value) throws OMSException {
    if (!(value instanceof java.util.Date)) {
      throw new OMSException("Unable to save value. It is not Date.");
    }
    try {
      java.util.Date date = (java.util.Date)value;
      rs.updateTimestamp(getColumnName(), new java.sql.Timestamp(date.getTime()));
    } catch (SQLException e) {
      throw new OMSException("Unable to save value.", e);
    }
  }

  protected void initLabelsAndParameters() throws OMSException {
    // no labels and parameters in this implementation
  }
        
  public String formatString(Object value, OMAttribute attribute) {
    // Null and non-Date values both format as null.
    if (value == null)
      return null;
    if (!(value instanceof java.util.Date))
      return null;
    SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_PATTERN);
    return sdf.format(value);
  }
        
  public Object parseString(String value, OMAttribute attribute) {
    // delete not needed separators
    value = value.replaceAll("-","");
    value = value.replaceAll("/","");
    value = value.replaceAll("\\.","");
    
    try {
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	    sdf.setLenient(false);
	    // Inputs shorter than eight digits skip this attempt and fall through to the two-digit
	    // year form.
	    if (value.length() >= 8)
	      return sdf.parse(value);
    } catch (ParseException ex) {
    }
    try {
	    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
	    return sdf.parse(value);
    } catch (ParseException ex) {
    }

    // not a valid date
    // try to add the current year 
    // and continue parsing
    try {
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	    Calendar now = Calendar.getInstance();
    	// Reached when the earlier forms fail, as for the four-digit month and day in the tests,
    	// which become the current year followed by those digits.
    	return sdf.parse(new Integer(now.get(Calendar.YEAR)).toString().concat(value));
    } catch (ParseException ex) {
    }

    return null;
  }
        
}

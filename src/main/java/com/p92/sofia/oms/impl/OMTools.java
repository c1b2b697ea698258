package com.p92.sofia.oms.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>A class which offers assistance methods for the object management system.</p>
 */
public final class OMTools {

  /**
   * Parses attribute parameters from their stored text form, one key=value a line.
   * A null stream gives empty parameters.
   */
  public static Properties parseParameters(InputStream parameters) {
    Properties properties = new Properties();
    if (parameters != null) {
      try {
        properties.load(parameters);
      } catch (IOException e) {
        throw new IllegalArgumentException("Unable to read parameters: " + e.getMessage());
      }
    }
    return properties;
  }

  /**
   * Gives the stored text form of attribute parameters: key=value lines joined by '\n',
   * defaults included.
   */
  public static String parametersToString(Properties parameters) {
    StringBuffer result = new StringBuffer();
    for (Enumeration e = parameters.propertyNames(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      if (result.length() > 0) {
        result.append('\n');
      }
      result.append(key).append('=').append(parameters.getProperty(key));
    }
    return result.toString();
  }
}

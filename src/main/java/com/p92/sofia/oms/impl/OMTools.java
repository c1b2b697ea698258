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
      result.append(key).append('=').append(escapeValue(parameters.getProperty(key)));
    }
    return result.toString();
  }

  private static String escapeValue(String value) {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\\') {
        out.append("\\\\");
      } else if (c == ' ' && i == 0) {
        out.append("\\ ");
      } else if (c < 0x20 || c > 0x7e) {
        String hex = Integer.toHexString(c);
        out.append("\\u");
        for (int j = hex.length(); j < 4; j++) {
          out.append('0');
        }
        out.append(hex);
      } else {
        out.append(c);
      }
    }
    return out.toString();
  }
}

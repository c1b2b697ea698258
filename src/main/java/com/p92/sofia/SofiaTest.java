/*
 * Smoke tests for Sofia: setUp forces the class to load so its static setup runs, then the tests
 * print every property key and log a debug message.
 */
package com.p92.sofia;

import com.arvato.common.properties.Properties;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class SofiaTest extends SofiaTestCase {

  protected void setUp() {
    try {
      Class.forName("com.p92.sofia.Sofia");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      fail("Unable to load Sofia class.");
    }
  }

  public void testInitProperties() {
    Properties properties = Sofia.getProperties();
    Iterator i = properties.getKeys();
    while (i.hasNext()) {
      String key = (String)i.next();
      System.out.println(key);
    }
  }

  public void testInitLog4j() {
    Logger log4j = Logger.getLogger(SofiaTest.class);
    log4j.debug("You have done it!");
  }

}

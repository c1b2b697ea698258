package com.p92.sofia;

import com.p92.sofia.pfw.SofiaWebApplication;

import junit.framework.TestCase;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * The static block runs once per JVM, before any test. The paths are relative, so tests must run
 * from the project root.
 */
public class SofiaTestCase extends TestCase {

  protected static final String ID_OF_PROPERTIES = Sofia.ID_OF_PROPERTIES;

  protected static final String PROPERTIES_FILE = "webapp/WEB-INF/conf/sofia.properties";

  static {
    initLogger();
    initProperties();
  }

  private static void initLogger() {
    String configXMLFile = "webapp/WEB-INF/conf/log4j.properties.xml";
    if (!"".equals(configXMLFile)) {
      DOMConfigurator.configure(configXMLFile);
    }
  }

  private static void initProperties() {
    // Set in the static block before any test loads Sofia, whose static initializer looks up the
    // properties once.
    System.setProperty("properties.sofia", "text:file://" + PROPERTIES_FILE);
    // The application root, read by the service factories when they load; MTOMS finds its SQL
    // templates under it.
    SofiaWebApplication.getInstance().init("webapp/", null);
  }

}

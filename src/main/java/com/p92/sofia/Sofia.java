/*
 * Makes the SOFIA properties available under the id "sofia". Loading the class runs init, which
 * registers them from WEB-INF/conf/sofia.properties under the Turbine application root unless
 * properties with that id already exist. It throws if neither source works; getProperties and
 * getApplicationName then read these properties.
 */
package com.p92.sofia;

import com.arvato.common.properties.Properties;
import com.arvato.common.properties.PropertiesManager;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.turbine.Turbine;

public class Sofia {

  private static Logger log4j = Logger.getLogger(Sofia.class);

  public static final String ID_OF_PROPERTIES = "sofia";

  protected static final String PROPERTIES_FILE = "sofia.properties";

  protected static final String LOG4J_PROPERTIES = "log4j";

  protected static final String PROPERTY_LOG4J_XML = "configuration";

  protected static final String APPLICATION_NAME = "application.name";

  private static boolean checkEnvironment() {
    return true;
  }

  private static void initProperties() {
    Properties properties = PropertiesManager.getProperties(ID_OF_PROPERTIES);
    if (properties == null) {
      String applicationRoot = Turbine.getApplicationRoot();
      properties = PropertiesManager.getPropertiesByLocator(ID_OF_PROPERTIES, "text:file://"
          + applicationRoot + "WEB-INF/conf/" + PROPERTIES_FILE);
      if (properties == null) {
        throw new IllegalArgumentException("Unable to initialize "
            + "SOFIA properties. Unable to find neither '"
            + "properties.sofia"
            + "' system property nor '" + PROPERTIES_FILE + "' file.");
      }
    }
  }

  public static Properties getProperties() {
    return PropertiesManager.getProperties(ID_OF_PROPERTIES);
  }

  public static String getApplicationName() {
    return getProperties().getString(APPLICATION_NAME);
  }

  /**
   * Based on the working directory, e.g. run in /srv/tomcat with the name "portal" it gives
   * "/srv/tomcat/./webapps/portal".
   */
  public static String getApplicationDirectory() {
    File tomcatHome = new File(".");
    return tomcatHome.getAbsolutePath() + File.separatorChar + "webapps"
        + File.separatorChar + getApplicationName();
  }

  protected static void initLog4j() {
  }

  protected static void init() {
    if (!checkEnvironment()) {
      return;
    }

    initLog4j();

    initProperties();
  }

  static {
    init();
  }

}

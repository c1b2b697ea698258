/*
 * Creates and caches named services. getService returns a cached instance, or reads the
 * implementing class name from the SOFIA properties under the given sub-tree and calls
 * loadService. loadService instantiates that class through its public no-argument constructor,
 * builds a ServiceContextImpl from the properties under the service's name, and initializes the
 * service before caching it. init must run first, since getService reads the properties field it
 * sets. Both lookup methods are synchronized on the class, so a name is never loaded twice.
 */
package com.p92.sofia;

import com.arvato.common.properties.BaseProperties;
import com.arvato.common.properties.Properties;
import com.arvato.common.properties.PropertiesManager;
import com.p92.sofia.pfw.SofiaWebApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public abstract class BaseServiceFactory {

  private static Logger log4j = Logger.getLogger(BaseServiceFactory.class);

  protected static final String ID_OF_PROPERTIES = "sofia";

  protected static final String PROPERTY_LOCALES = "locales";

  protected static final String DEFAULT_LOCALE_KEYWORD = "default";

  /**
   * Cache of initialized services by name; a service is added only after its init succeeds.
   */
  private static Map services = new HashMap();

  protected static Properties properties = null;

  /**
   * Stays "." unless init finds an application root; every context's getApplicationRoot reads this
   * field at call time.
   */
  protected static String applicationRoot = ".";

  protected static synchronized Service getService(String name, String propertyName) throws ServiceException {
    if (services == null) {
      throw new IllegalStateException("Services map has not been initialized.");
    }
    Service service = (Service) services.get(name);
    if (service == null) {
      // The class name is the value keyed by the service name inside the propertyName sub-tree.
      String serviceClass = properties.getSubProperties(propertyName).getString(name);
      if (serviceClass == null) {
        throw new ServiceException("There is no service with name '" + name + "' defined.");
      }
      loadService(name, serviceClass);
      service = (Service) services.get(name);
      if (service == null) {
        throw new ServiceException("There is no service with name '" + name + "' defined.");
      }
    }
    return service;
  }

  protected static synchronized void loadService(String name, String implementerClass) throws ServiceException {
    log4j.info("Service '" + name + "' is about to be loaded.");
    if (services == null) {
      throw new IllegalStateException("Services map has not been initialized.");
    }
    try {
      // A name can be loaded only once; a second load throws even when the class differs.
      if (services.get(name) != null) {
        throw new ServiceException("Service with the given name is already defined.");
      }
      // Reflection failures below are rethrown as ServiceException with the cause attached; a
      // ServiceException from init propagates as is, and nothing is cached.
      Class serviceClass = Class.forName(implementerClass);
      Constructor serviceClassConstructor = serviceClass.getConstructor(null);
      Service serviceClassInstance = (Service) serviceClassConstructor.newInstance(null);
      Properties systemProperties = PropertiesManager.getProperties("sofia");
      Properties contextProperties = systemProperties.getSubProperties(name);
      ServiceContext context = new ServiceContextImpl(name, contextProperties, systemProperties);
      log4j.info("Service '" + name + "' is about to be initialized.");
      serviceClassInstance.init(context);
      services.put(name, serviceClassInstance);
    } catch (ClassNotFoundException e) {
      throw new ServiceException("Unable to load service implementation.", e);
    } catch (NoSuchMethodException e) {
      throw new ServiceException("Unable to load service implementation.", e);
    } catch (InstantiationException e) {
      throw new ServiceException("Unable to load service implementation.", e);
    } catch (IllegalAccessException e) {
      throw new ServiceException("Unable to load service implementation.", e);
    } catch (InvocationTargetException e) {
      throw new ServiceException("Unable to load service implementation.", e);
    }
  }

  protected static void init() {
    // Loading Sofia runs its static setup, which registers the properties read below; a missing
    // class is ignored.
    try {
      Class.forName("com.p92.sofia.Sofia");
    } catch (ClassNotFoundException e) {
    }

    // The web application class is optional; when it is absent, applicationRoot stays unchanged.
    try {
      Class.forName("com.p92.sofia.pfw.SofiaWebApplication");
      SofiaWebApplication application = SofiaWebApplication.getInstance();
      if (application.getApplicationRoot() != null) {
        applicationRoot = application.getApplicationRoot();
      }
    } catch (ClassNotFoundException e) {
    }


    properties = PropertiesManager.getProperties(ID_OF_PROPERTIES);
    if (properties == null) {
      log4j.error("Unable to get SOFIA properties.");
      throw new IllegalStateException("Unable to get properties.");
    }
  }

  /**
   * Properties view of one service's sub-tree that also exposes the id, the parsed locales and the
   * system-wide properties.
   */
  static class ServiceContextImpl extends BaseProperties implements ServiceContext {

    String id = null;
    Collection locales = null;
    Locale defaultLocale = null;
    Properties systemProperties = null;

    protected ServiceContextImpl(String id, Map properties, Properties systemProperties) {
      super(properties);
      this.id = id;
      this.systemProperties = systemProperties;
      init();
    }

    protected ServiceContextImpl(String id, Properties properties, Properties systemProperties) {
      // The cast requires the passed Properties to be a BaseProperties.
      super((BaseProperties) properties);
      this.id = id;
      this.systemProperties = systemProperties;
      init();
    }

    /**
     * Parses each "locales" entry as ';'-separated tokens: "default" marks the entry as default,
     * an all-lowercase token is the language, an all-uppercase token is the country, and mixed
     * case is skipped. E.g. "de;DE;default" gives Locale de_DE as default. With several default
     * entries the last one wins; with none, defaultLocale stays null.
     */
    private void init() {
      String[] localeStrings = getStringArray(PROPERTY_LOCALES);
      Collection locales = new HashSet();
      for (int i = 0; i < localeStrings.length; i++) {
        StringTokenizer st = new StringTokenizer(localeStrings[i], ";");
        String languageCode = "";
        String countryCode = "";
        boolean isDefault = false;
        while (st.hasMoreTokens()) {
          String token = st.nextToken();
          if (DEFAULT_LOCALE_KEYWORD.equals(token)) {
            isDefault = true;
          } else if (token.equals(token.toLowerCase())) {
            languageCode = token;
          } else if (token.equals(token.toUpperCase())) {
            countryCode = token;
          }
        }
        Locale locale = new Locale(languageCode, countryCode);
        if (isDefault) {
          defaultLocale = locale;
        }
        locales.add(locale);
      }
      this.locales = locales;
    }

    /**
     * Left empty, so a context parses nothing from a location.
     */
    protected void parseProperties(String location) {
    }

    /**
     * Sub-contexts have no id and re-parse locales from their own sub-map, but share the system
     * properties.
     */
    public Properties getSubProperties(String path) {
      return new ServiceContextImpl(null, getSubMap(path), systemProperties);
    }

    public String getId() {
      return id;
    }

    public Collection getLocales() {
      return locales;
    }

    public Locale getDefaultLocale() {
      return defaultLocale;
    }

    public Properties getSystemProperties() {
      return systemProperties;
    }

    public String getApplicationRoot() {
      return applicationRoot;
    }

  }

}

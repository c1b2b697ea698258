/*
 * Properties handed to a service at init, adding its id, parsed locales, default locale,
 * system-wide properties and application root.
 */
package com.p92.sofia;

import com.arvato.common.properties.Properties;

import java.util.Collection;
import java.util.Locale;

public interface ServiceContext extends Properties {

  public String getId();

  public Collection getLocales();

  public Locale getDefaultLocale();

  public Properties getSystemProperties();

  public String getApplicationRoot();

}

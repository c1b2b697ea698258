package com.p92.sofia.pfw;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;

import javax.servlet.ServletConfig;

/**
 * The running SOFIA application: its root directory and its default services. The service
 * factories ask it for the root while they initialize, so it must not use them before init.
 */
public class SofiaWebApplication {

  private static SofiaWebApplication instance = new SofiaWebApplication();

  private String applicationRoot = null;

  protected SofiaWebApplication() {
  }

  public static SofiaWebApplication getInstance() {
    return instance;
  }

  /**
   * @param applicationRoot The root directory of the application, ending with a separator.
   * @param config The servlet configuration, null outside a servlet container.
   */
  public void init(String applicationRoot, ServletConfig config) {
    this.applicationRoot = applicationRoot;
  }

  /**
   * @return The root given to init, or null before it.
   */
  public String getApplicationRoot() {
    return applicationRoot;
  }

  /**
   * @return The default AMS of the application.
   */
  public AMS getAMS() throws AMSException {
    return AMSFactory.getAMS(AMSFactory.AMS_DEFAULT);
  }
}

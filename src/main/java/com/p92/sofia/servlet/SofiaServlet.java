package com.p92.sofia.servlet;

import com.p92.sofia.pfw.SofiaWebApplication;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.turbine.Turbine;

/**
 * The Turbine servlet of the portal. Once Turbine has started, the SOFIA application gets Turbine's
 * application root, so the services find their files under the web application.
 */
public class SofiaServlet extends Turbine {

  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    SofiaWebApplication.getInstance().init(Turbine.getApplicationRoot(), config);
  }

}

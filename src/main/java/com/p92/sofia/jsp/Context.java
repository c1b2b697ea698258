package com.p92.sofia.jsp;

import com.arvato.common.properties.BaseProperties;
import com.arvato.common.properties.Properties;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Provides [read and] write access to HTTP request parameters.
 *
 */
public class Context extends BaseProperties {
  
  /**
   * Path navigation id token.
   */
  public static final String PATH_NAVIGATION_ID = "nid";
  /**
   * Path separator.
   */
  public static final String PATH_SEPARATOR = "/";
  /**
   * Parameter name for navigation id.
   */
  public static final String PARAM_NAVIGATION_ID = "navigationId";

  /**
   * Original servlet request.
   */
  protected HttpServletRequest request = null;
  
  /**
   * Builds a context from the parameters and the path info of the request.
   * @param request servlet request
   */
  public Context(HttpServletRequest request) {
    super(new HashMap());
    this.request = request;
    
    Enumeration e = request.getParameterNames();
    while (e.hasMoreElements()) {
      String parameterName = (String)e.nextElement();
      // getParameter gives only the first value of a parameter that has several values, so each
      // entry holds one value.
      String parameterValue = (String)request.getParameter(parameterName);
      Vector valueVector = new Vector();
      valueVector.add(parameterValue);
      properties.put(parameterName, valueVector);
    }
    // Path info is parsed after the parameters, so a nid in the path overrides a navigationId
    // request parameter.
    parsePathInfo(request);
  }
  
  /**
   * Parse path info into context.
   * @param request servlet request
   */
  protected void parsePathInfo(HttpServletRequest request) {
    String pathInfo = request.getPathInfo();
    if (pathInfo != null) {
      StringTokenizer pathTokens = new StringTokenizer(pathInfo, PATH_SEPARATOR);
      while (pathTokens.hasMoreTokens()) {
        String pathToken = (String)pathTokens.nextToken();
        // "/nid/42" sets navigationId to 42. A final "nid" without a value is ignored. Empty
        // segments are skipped, and a later nid overrides an earlier one.
        if (PATH_NAVIGATION_ID.equals(pathToken) && pathTokens.hasMoreTokens()) {
          String nid = (String)pathTokens.nextToken();
          set(PARAM_NAVIGATION_ID, nid);
        }
      }      
    }
  }

  /*
   * (non-Javadoc)
   * @see com.arvato.common.properties.BaseProperties#parseProperties(String)
   */
  protected void parseProperties(String location) {
    // Values come only from the request, so loading them from a location is refused.
    throw new UnsupportedOperationException("Context does not support this method.");
  }

  /*
   * (non-Javadoc)
   * @see com.arvato.common.properties.BaseProperties#getSubProperties(String)
   */
  public Properties getSubProperties(String path) {
    throw new UnsupportedOperationException("Context does not support this method.");
  }
  
  /**
   * Set context entry. This replaces any previous values.
   * @param param name
   * @param value value
   */
  public void set(String param, Object value) {
    if (value == null) {
      // A null value is ignored and leaves any existing entry unchanged.
      return; // not nullable
    }
    Vector vector = new Vector(1);
    vector.add(value);
    properties.put(param, vector);
  }
  
  /**
   * Get value.
   * @param param name
   * @return context entry value
   */
  public Object get(String param) {
    Object object = null;
    // Every stored value is a Vector, as the constructor and set() guarantee.
    Vector valueVector = (Vector)getProperty(param);
    if (valueVector != null) {
      object = valueVector.elementAt(0);
    }
    return object;
  }
  
  /**
   * Returns an empty array, never null, for a missing parameter.
   */
  public Object[] getArray(String param) {
    Vector vector = (Vector)getProperty(param);
    
    if (vector == null) {
      return new Object[0];
    }
    Object[] objectArray = new Object[vector.size()];
    for (int i = 0; i < vector.size(); i++) {
      objectArray[i] = vector.get(i);      
    }
    return objectArray;
  }
  
  /**
   * Characteristic URL for this context.
   * @return URL string
   */
  public String makeUrl() {
    // The base address is fixed and does not depend on the request.
    StringBuffer url = new StringBuffer("http://localhost:8080/sofia/sofiajsp");
    if (getNid() != null) {
      url.append("/" + PATH_NAVIGATION_ID + "/" + getNid());
    }
    return url.toString();
  }
  
  public String getNid() {
    return getString(PARAM_NAVIGATION_ID);
  }

  /**
   * Alter navigation node id.
   * @param nid new navigation node id
   * @return new <code>Context</code>
   */
  public Context alterNid(String nid) {
    // The new context is rebuilt from the request alone, so entries added with set() are not
    // carried over. This context is left unchanged.
    Context context = new Context(request);
    // A null nid is ignored by set(), so the request's own nid stays in place.
    context.set(PARAM_NAVIGATION_ID, nid);
    return context;
  }

}

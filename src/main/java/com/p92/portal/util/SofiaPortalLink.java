/*
 * Link to a portal page addressed by four optional request parameters: layout, navigation, portlet
 * and object id. The constructor reads them from the request and keeps a copy of each. Setters and
 * clear change only the working values, and setInitial restores the ones read from the request.
 * Navigation ids are held in full form internally and shortened by NIDRepresentation whenever they
 * go into a URL.
 */
package com.p92.portal.util;

import org.apache.turbine.services.jsp.util.JspLink;
import org.apache.turbine.util.RunData;

public class SofiaPortalLink extends JspLink {

  public static final String PARAMETER_LID = "lid";
  public static final String PARAMETER_NID = "nid";
  public static final String PARAMETER_PID = "pid";
  public static final String PARAMETER_OID = "oid";

  /**
   * Each *Save field holds the value read at construction and is changed by no setter and not by
   * clear.
   */
  private String lid = null;
  private String lidSave = null;
  private String nid = null;
  private String nidSave = null;
  private String pid = null;
  private String pidSave = null;
  private String oid = null;
  private String oidSave = null;

  public SofiaPortalLink(RunData rundata) {
    super(rundata);
    lid = rundata.getParameters().getString(PARAMETER_LID);
    lidSave = lid;
    nid = NIDRepresentation.decode(rundata.getParameters().getString(PARAMETER_NID));
    nidSave = nid;
    pid = rundata.getParameters().getString(PARAMETER_PID);
    pidSave = pid;
    oid = rundata.getParameters().getString(PARAMETER_OID);
    oidSave = oid;
  }

  public SofiaPortalLink setLayoutId(String layoutId) {
    lid = layoutId;
    return this;
  }

  public String getLayoutId() {
    return lid;
  }

  public SofiaPortalLink setNavigationId(String NavigationId) {
    nid = NavigationId;
    return this;
  }

  public String getNavigationId() {
    return nid;
  }

  public SofiaPortalLink setPortletId(String PortletId) {
    pid = PortletId;
    return this;
  }
  
  public String getPortletId() {
    return pid;
  }
  
  public SofiaPortalLink setObjectId(String ObjectId) {
    oid = ObjectId;
    return this;
  }
  
  public String getObjectId() {
    return oid;
  }
  
  public SofiaPortalLink clear() {
    lid = null;
    nid = null;
    pid = null;
    oid = null;
    return this;
  }

  public SofiaPortalLink setInitial() {
    lid = lidSave;
    nid = nidSave;
    pid = pidSave;
    oid = oidSave;
    return this;
  }

  /**
   * Adds each non-null value as path info in lid, nid, pid, oid order, with nid in coded form.
   */
  public String toString() {
    if (lid != null) {
      addPathInfo(PARAMETER_LID, lid);
    }
    if (nid != null) {
      addPathInfo(PARAMETER_NID, NIDRepresentation.code(nid));
    }
    if (pid != null) {
      addPathInfo(PARAMETER_PID, pid);
    }
    if (oid != null) {
      addPathInfo(PARAMETER_OID, oid);
    }
    return super.toString();
  }

  /**
   * Builds the same pairs as a plain path, e.g. nid "NavigationNode.12" and pid "news" give
   * "/nid/12/pid/news".
   */
  public String getPath() {
    StringBuffer path = new StringBuffer();
    if (lid != null) {
      path.append("/").append(PARAMETER_LID).append("/").append(lid);
    }
    if (nid != null) {
      path.append("/").append(PARAMETER_NID).append("/").append(NIDRepresentation.code(nid));
    }
    if (pid != null) {
      path.append("/").append(PARAMETER_PID).append("/").append(pid);
    }
    if (oid != null) {
      path.append("/").append(PARAMETER_OID).append("/").append(oid);
    }
    return path.toString();
  }

  /**
   * Converts between the full id and its URL form by a fixed prefix: code drops that prefix's
   * length from the front, decode prepends it, and both pass null through.
   */
  public static class NIDRepresentation {

    public static String code(String nid) {
      if (nid == null) {
        return null;
      }
      return nid.substring("NavigationNode.".length());
    }

    public static String decode(String nid) {
      if (nid == null) {
        return null;
      }
      return "NavigationNode.".concat(nid);
    }

  }

}

/*
 * Decides which navigation node and portlet a request shows. gateway builds a SofiaPortalLink from
 * the request. When the requested node is absent or unknown to NMX, it falls back to the
 * configured default node. It writes the result back as the coded "nid" parameter, then checks
 * that node through an access-filtered NMX for the current user and their roles. If that check
 * finds nothing, "pid" becomes the login portlet for anonymous users or the denied portlet
 * otherwise; the NMX, AMS and view action are looked up once in the static block and shared by all
 * calls.
 */
package com.p92.portal.util;

import com.arvato.common.properties.Properties;
import com.p92.sofia.Sofia;
import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.access.NMXAccess;
import com.p92.sofia.ums.User;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.turbine.util.RunData;

public class GeneralAccessGateway implements PortalGateway {

  public final static String PROPERTY_PORTAL = "portal";
  public final static String PROPERTY_DEFAULT_NID = "nid.default";
  public final static String PROPERTY_LOGIN_PID = "pid.login";
  public final static String PROPERTY_DENIED_PID = "pid.denied";

  private static NMX nmx = null;
  private static AMS ams = null;
  private static Action viewAction = null;

  private static Logger log4j = Logger.getLogger(GeneralAccessGateway.class);

  static {
    // Lookup failures are only logged, so a failed lookup leaves its field and the ones after it
    // null.
    try {
      nmx = NMXFactory.getNMX("defaultNMX");
      ams = AMSFactory.getAMS("defaultAMS");
      viewAction = ams.getActionByName("NMX.ViewNavigation");
    } catch (NMXException e) {
      log4j.error("GeneralAccessGateway: NMX not found.");
    } catch (AMSException e) {
      log4j.error("GeneralAccessGateway: AMS not found.");
    }
  }

  public void gateway(RunData rundata) {
    Properties props = Sofia.getProperties().getSubProperties(PROPERTY_PORTAL);
    String defnid = props.getString(PROPERTY_DEFAULT_NID);
    String loginportlet = props.getString(PROPERTY_LOGIN_PID);
    String deniedportlet = props.getString(PROPERTY_DENIED_PID);
    SofiaPortalLink splink = new SofiaPortalLink(rundata);
    // The default applies only when the request carried no nid; the property holds the coded form,
    // hence the decode.
    if (splink.getNavigationId() == null && defnid != null && !"".equals(defnid)) {
      splink.setNavigationId(SofiaPortalLink.NIDRepresentation.decode(defnid));
    }
    NavigationNode root = nmx.getNodeById(SofiaPortalLink.NIDRepresentation.decode(defnid));
    if (root == null) {
      log4j.error("Unable to get root node of navigation tree. Probably there is no any.");
    }
    // A nid that names no node, such as a stale link, is replaced by the root's id.
    NavigationNode selNav = nmx.getNodeById(splink.getNavigationId());
    if (selNav == null && root != null) {
      splink.setNavigationId(root.getId());
    }
    String nid = SofiaPortalLink.NIDRepresentation.code(splink.getNavigationId());
    // Removing before adding keeps a single nid parameter; the link is then rebuilt so it reads
    // the normalized value.
    rundata.getParameters().remove("nid");
    rundata.getParameters().add("nid", nid);
    splink = new SofiaPortalLink(rundata);
    if (splink.getNavigationId() == null) {
      return;
    }
    Set actors = null;
    User user = (User)rundata.getSession().getAttribute("sofiauser");
    // Actors are the user's roles plus the user itself; an anonymous request is checked with an
    // empty set.
    if (user != null) {
      actors = user.getRoles();
      actors.add(user);
    } else {
      actors = new HashSet();
    }
    NMX accessNMX = new NMXAccess(nmx, ams, actors, viewAction);
    NavigationNode node = accessNMX.getNodeById(splink.getNavigationId());
    // A null from the access-filtered lookup is treated as the actors not being allowed to view
    // the node.
    if (node == null) {
      rundata.getParameters().remove("pid");
      String portletName = deniedportlet;
      if (user == null) {
        portletName = loginportlet;
      }
      rundata.getParameters().add("pid", portletName);
    }
  }

}

/*
 * Drives the running portal through WebPortal to check the page of a fresh navigation node that
 * has the twocolumn layout and two portlets. setUp builds the node and two new users, webreader
 * and webother, both with password "secret". tearDown takes webreader's view right off the node
 * and deletes both users and the node. testNavigationPage checks that path segments and query
 * parameters change the layout and the locale. testAccessGateway grants webreader the view right
 * and checks what a visitor, webother and webreader each get.
 */
package com.p92.portal.modules.actions.portlets;

import com.p92.portal.util.SofiaPortalLink;
import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.test.WebPortal;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSFactory;
import com.p92.sofia.ums.User;

import java.util.Arrays;

/**
 * The navigation-driven portal page (GeneralNMXScreenAction as the portal screen) of a
 * node with two published portlets and the access gateway in front of it.
 */
public class GeneralNMXScreenActionWebTest extends SofiaTestCase {

  private NMX nmx;
  private AMS ams;
  private UMS ums;
  private NavigationNode node;
  private String nid;

  protected void setUp() throws Exception {
    nmx = NMXFactory.getNMX("defaultNMX");
    ams = AMSFactory.getAMS("defaultAMS");
    ums = UMSFactory.getUMS("defaultUMS");
    node = nmx.createNode();
    node.setLabel("Web test page", new java.util.Locale("en"));
    node.setLayout(nmx.getLayoutById("twocolumn"));
    node.setPortlets(Arrays.asList(new Object[] {nmx.getPortletById("categoryList"), nmx.getPortletById("login")}));
    // The node id as coded by SofiaPortalLink.NIDRepresentation; the tests put it after /nid/ in
    // every portal path.
    nid = SofiaPortalLink.NIDRepresentation.code(node.getId());
    for (int i = 0; i < 2; i++) {
      String id = i == 0 ? "webreader" : "webother";
      // A user left over from an aborted run is deleted first, so createUser always starts from a
      // new account.
      if (ums.getUserById(id) != null) ums.getUserById(id).delete();
      User user = ums.createUser(id);
      user.setPassword("secret");
      user.save();
    }
  }

  protected void tearDown() throws Exception {
    // Runs after both tests, even when no right was granted; the node then holds no view right
    // when it is deleted.
    ams.deny(ums.getUserById("webreader"), ams.getActionByName("NMX.ViewNavigation"), node.getAMSContext());
    ums.getUserById("webreader").delete();
    ums.getUserById("webother").delete();
    node.delete();
  }

  public void testNavigationPage() throws Exception {
    WebPortal browser = new WebPortal();
    // The test expects locale=hu to come back as a "locale" cookie, and the page to carry a form
    // that posts back to the node's path.
    String page = browser.get("/portal/nid/" + nid + "?locale=hu&sofiaAction=NMX.Dummy");
    assertTrue(page, page.indexOf("<table class=\"layout NMXTwoColumn\">") >= 0);
    assertTrue(page, page.indexOf("<ul class=\"objects\">") >= 0);
    assertTrue(page, page.indexOf("action=\"/sofia/portal/nid/" + nid + "\"") >= 0);
    assertEquals("hu", browser.cookie("locale"));

    // A /lid/ segment shows this request in the onecolumn layout, although the node's own layout
    // is twocolumn.
    page = browser.get("/portal/nid/" + nid + "/lid/onecolumn");
    assertTrue(page, page.indexOf("<table class=\"layout NMXOneColumn\">") >= 0);

    // With /pid/ and /oid/ the page is expected in one column, and categoryList is expected to
    // list the given id, which here is the node's own id.
    page = browser.get("/portal/nid/" + nid + "/pid/categoryList/oid/" + node.getId());
    assertTrue(page, page.indexOf("<table class=\"layout NMXOneColumn\">") >= 0);
    assertTrue(page, page.indexOf("<li>" + node.getId() + "</li>") >= 0);
  }

  public void testAccessGateway() throws Exception {
    ams.grant(ums.getUserById("webreader"), ams.getActionByName("NMX.ViewNavigation"), node.getAMSContext());
    // Once a right is granted the node is restricted, so a visitor who has not logged in is
    // expected to get a one-column page with a form that posts to the node.
    String page = new WebPortal().get("/portal/nid/" + nid);
    assertTrue(page, page.indexOf("<table class=\"layout NMXOneColumn\">") >= 0);
    assertTrue(page, page.indexOf("action=\"/sofia/portal/nid/" + nid + "\"") >= 0);

    WebPortal other = new WebPortal();
    // The test relies on this WebPortal keeping the login for its next get; webother holds no
    // right, so the node page must say access denied.
    other.post("/portal", new String[] {"action", "SLoginUser", "username", "webother", "password", "secret"});
    page = other.get("/portal/nid/" + nid);
    assertTrue(page, page.indexOf("<p class=\"denied\">Access denied</p>") >= 0);

    WebPortal reader = new WebPortal();
    // Logging in by posting to the node's own path is expected to return the node's two-column
    // page at once.
    page = reader.post("/portal/nid/" + nid, new String[] {"action", "SLoginUser", "username", "webreader", "password",
        "secret"});
    assertTrue(page, page.indexOf("<table class=\"layout NMXTwoColumn\">") >= 0);
  }
}

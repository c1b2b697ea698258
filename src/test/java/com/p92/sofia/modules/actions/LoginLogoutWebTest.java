/*
 * Posts login forms to the running portal and checks the page body and the user line that come
 * back. setUp calls tearDown first, so a webmember left by an aborted run is removed, then creates
 * webmember with password "secret". The admin is expected to get the admin body, and webmember the
 * portal body with "member" in the user line. A wrong password, or the JLoginUser action, is
 * expected to leave the visitor logged out.
 */
package com.p92.sofia.modules.actions;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.test.WebPortal;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSFactory;
import com.p92.sofia.ums.User;

/**
 * SLoginUser and SLogoutUser as Turbine's login and logout actions of the running
 * portal. The admin logs in as the admin account, any other user of the UMS as the member account.
 */
public class LoginLogoutWebTest extends SofiaTestCase {

  private UMS ums;

  protected void setUp() throws Exception {
    ums = UMSFactory.getUMS("defaultUMS");
    tearDown();
    User member = ums.createUser("webmember");
    member.setPassword("secret");
    member.save();
  }

  protected void tearDown() throws Exception {
    if (ums.getUserById("webmember") != null) ums.getUserById("webmember").delete();
  }

  private static String login(WebPortal browser, String username, String password) throws Exception {
    // The form fields go as name/value pairs in one array: name at even indexes, value after it.
    return browser.post("/portal", new String[] {"action", "SLoginUser", "username", username, "password", password});
  }

  public void testLogin() throws Exception {
    String page = login(new WebPortal(), "admin", "wrong");
    assertTrue(page, page.indexOf("<body class=\"portal\">") >= 0);
    // An SLogoutUser link appears nowhere in the page, which the tests take to mean that no one is
    // logged in.
    assertTrue(page, page.indexOf("SLogoutUser") < 0);

    page = login(new WebPortal(), "admin", "admin");
    assertTrue(page, page.indexOf("<body class=\"admin\">") >= 0);
    assertTrue(page, page.indexOf("<div class=\"user\">admin |") >= 0);

    WebPortal member = new WebPortal();
    page = login(member, "webmember", "secret");
    assertTrue(page, page.indexOf("<body class=\"portal\">") >= 0);
    assertTrue(page, page.indexOf("<div class=\"user\">member |") >= 0);

    // JLoginUser is posted with no password; the portal body without a logout link shows that no
    // one got logged in.
    page = new WebPortal().post("/portal", new String[] {"action", "JLoginUser", "username", "admin"});
    assertTrue(page, page.indexOf("<body class=\"portal\">") >= 0);
    assertTrue(page, page.indexOf("SLogoutUser") < 0);
  }

  public void testLogout() throws Exception {
    WebPortal admin = new WebPortal();
    // The logout and the later get use the same WebPortal as the login, so they act on the admin's
    // session.
    login(admin, "admin", "admin");
    String page = admin.get("/portal?action=SLogoutUser");
    assertTrue(page, page.indexOf("<body class=\"portal\">") >= 0);
    assertTrue(page, page.indexOf("SLogoutUser") < 0);
    // A later plain get still shows the portal body, so the logout lasts past the one response.
    page = admin.get("/portal");
    assertTrue(page, page.indexOf("<body class=\"portal\">") >= 0);
  }
}

package com.p92.sofia.modules.controls;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.test.WebPortal;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSFactory;
import com.p92.sofia.ums.User;

/**
 * The admin page of the running portal, its tab menu (AdminMenuControl), the translated
 * title of the pane (AdminTitleControl) and the choice of the pane (AdminMenuControllerAction), which
 * moves a member off a pane that only the admin may view.
 */
public class AdminMenuWebTest extends SofiaTestCase {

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

  public void testAdminMenu() throws Exception {
    WebPortal admin = WebPortal.admin();

    String page = admin.get("/portal?js_pane=LayoutList");
    assertTrue(page, page.indexOf("<div class=\"topmenu\">") >= 0);
    assertTrue(page, page.indexOf("/portal/js_pane/AdminTest\">Test</a>") >= 0);
    assertTrue(page, page.indexOf("<b>Layout</b>") >= 0);
    assertTrue(page, page.indexOf("<div class=\"title\">Layout</div>") >= 0);
    assertTrue(page, page.indexOf("<th>Layout</th><th>Number of portlets</th>") >= 0);

    WebPortal member = new WebPortal();
    member.post("/portal", new String[] {"action", "SLoginUser", "username", "webmember", "password", "secret"});
    page = member.get("/portal?Popup=true&portlet=admin&js_pane=UserLister");
    assertTrue(page, page.indexOf("<p>Test portlet</p>") >= 0);
    assertTrue(page, page.indexOf("<table class=\"users\">") < 0);
  }
}

package com.p92.sofia.modules.controls;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.test.WebPortal;

/**
 * P13-P15: the admin page of the running portal, its tab menu (AdminMenuControl), the translated
 * title of the pane (AdminTitleControl) and the choice of the pane (AdminMenuControllerAction).
 */
public class AdminMenuWebTest extends SofiaTestCase {

  public void testAdminMenu() throws Exception {
    WebPortal admin = WebPortal.admin();

    String page = admin.get("/portal?js_pane=LayoutList");
    assertTrue(page, page.indexOf("<div class=\"topmenu\">") >= 0);
    assertTrue(page, page.indexOf("/portal/js_pane/AdminTest\">Test</a>") >= 0);
    assertTrue(page, page.indexOf("<b>Layout</b>") >= 0);
    assertTrue(page, page.indexOf("<div class=\"title\">Layout</div>") >= 0);
    assertTrue(page, page.indexOf("<th>Layout</th><th>Number of portlets</th>") >= 0);

    page = admin.get("/portal");
    assertTrue(page, page.indexOf("<div class=\"title\">Layout</div>") >= 0);

    page = admin.get("/portal/js_pane/PortletList");
    assertTrue(page, page.indexOf("<b>Portlet</b>") >= 0);
    assertTrue(page, page.indexOf("/portal/js_pane/LayoutList\">Layout</a>") >= 0);

    page = admin.get("/portal?js_pane=NoSuchPane");
    assertTrue(page, page.indexOf("<b>Test</b>") >= 0);
    assertTrue(page, page.indexOf("<p>Test portlet</p>") >= 0);
  }
}

package com.p92.sofia.modules.layouts;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.test.WebPortal;

/**
 * SofiaDirectLayout, the default layout of the running portal, chooses the layout and
 * screen templates from the "ui" settings and the skin's style files from SSX; SofiaDirectScreen
 * renders the chosen screen template.
 */
public class SofiaDirectLayoutWebTest extends SofiaTestCase {

  public void testLayoutChoice() throws Exception {
    String page = new WebPortal().get("/portal?DirectLogin=true");
    assertTrue(page, page.indexOf("<body class=\"login\">") >= 0);
    assertTrue(page, page.indexOf("<title>Sofia</title>") >= 0);
    assertTrue(page, page.indexOf("@import 'skins/admin/admin.css';") >= 0);
    assertTrue(page, page.indexOf("<input type=\"hidden\" name=\"action\" value=\"SLoginUser\">") >= 0);

    page = new WebPortal().get("/portal?Popup=true");
    assertTrue(page, page.indexOf("<body class=\"popup\">") >= 0);

    page = new WebPortal().get("/portal");
    assertTrue(page, page.indexOf("<body class=\"portal\">") >= 0);
    assertTrue(page, page.indexOf("@import 'skins/portal/portal.css';") >= 0);

    page = new WebPortal().post("/portal", new String[] {"action", "SLoginUser", "username", "admin", "password", "admin"});
    assertTrue(page, page.indexOf("<body class=\"admin\">") >= 0);
    assertTrue(page, page.indexOf("@import 'skins/admin/admin.css';") >= 0);
  }
}

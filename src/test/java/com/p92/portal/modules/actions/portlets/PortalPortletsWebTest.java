package com.p92.portal.modules.actions.portlets;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.test.WebPortal;

/**
 * The test portlets (BasePortletAction), the portal base portlet
 * (GeneralPortalAction) and a module portlet (the example subclass of GeneralModulAction), each
 * shown by the popup screen of the running portal.
 */
public class PortalPortletsWebTest extends SofiaTestCase {

  public void testPortalPortlets() throws Exception {
    WebPortal browser = new WebPortal();
    String page = browser.get("/portal?Popup=true&portlet=PortalBase&locale=hu");
    assertTrue(page, page.indexOf("<p class=\"portal\">hu </p>") >= 0);
    assertEquals("hu", browser.cookie("locale"));

    page = browser.get("/portal?Popup=true&portlet=ExampleModul&sofiaAction=ExampleModul.show&attributelocale=de_AT&eventSubmit_doTransaction=1");
    assertTrue(page, page.indexOf("<p class=\"modul\">Example module hu de_AT</p>") >= 0);

    page = WebPortal.admin().get("/portal?Popup=true&portlet=BaseTest&locale=hu&errormessage=Too+short");
    assertTrue(page, page.indexOf("<p class=\"base\">hu Too short</p>") >= 0);
  }
}

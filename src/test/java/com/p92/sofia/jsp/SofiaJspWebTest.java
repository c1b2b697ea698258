package com.p92.sofia.jsp;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.test.WebPortal;

/**
 * The JSP page on SofiaJspBase (WEB-INF/jsp/sofiajsp.jsp) reads the navigation id from its
 * path and builds its links with jsp.Context.
 */
public class SofiaJspWebTest extends SofiaTestCase {

  public void testLinks() throws Exception {
    String page = new WebPortal().get("/sofiajsp/nid/12");
    assertTrue(page, page.indexOf("<p class=\"nid\">12</p>") >= 0);
    assertTrue(page, page.indexOf("<p class=\"nmx\">true</p>") >= 0);
    assertTrue(page, page.indexOf("href=\"http://localhost:8080/sofia/sofiajsp/nid/12\"") >= 0);
    assertTrue(page, page.indexOf("href=\"http://localhost:8080/sofia/sofiajsp/nid/root\"") >= 0);
  }
}

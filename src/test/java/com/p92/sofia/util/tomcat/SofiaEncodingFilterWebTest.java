package com.p92.sofia.util.tomcat;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.test.WebPortal;

/**
 * SofiaEncodingFilter makes the running web application read form data as UTF-8 (its
 * "encoding" in web.xml), so a posted non-ASCII value comes back unchanged.
 */
public class SofiaEncodingFilterWebTest extends SofiaTestCase {

  public void testUtf8FormData() throws Exception {
    String page = new WebPortal().post("/sofiajsp", new String[] {"q", "\u0151r\u00fcl\u00e9s"});
    assertTrue(page, page.indexOf("<p class=\"q\">\u0151r\u00fcl\u00e9s</p>") >= 0);
  }
}

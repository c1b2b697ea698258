/*
 * Checks that each position of a twocolumn node shows the objects published in that position, in
 * its own area cell. setUp creates the nodes first and second only so their ids can be published,
 * publishing first in position 0 and second in position 1. tearDown deletes all three nodes.
 */
package com.p92.portal.modules.actions.portlets;

import com.p92.portal.util.SofiaPortalLink;
import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.test.WebPortal;

import java.util.Arrays;
import java.util.Collections;

/**
 * The layout portlet (GeneralNMXLayoutAction) placing the portlets of a page and the
 * content portlet (GeneralNMXPortletAction) showing the objects published in its position.
 */
public class NMXLayoutPortletWebTest extends SofiaTestCase {

  private NMX nmx;
  private NavigationNode node;
  private NavigationNode first;
  private NavigationNode second;

  protected void setUp() throws Exception {
    nmx = NMXFactory.getNMX("defaultNMX");
    first = nmx.createNode();
    second = nmx.createNode();
    node = nmx.createNode();
    node.setLayout(nmx.getLayoutById("twocolumn"));
    node.setPortlets(Arrays.asList(new Object[] {nmx.getPortletById("categoryList"), nmx.getPortletById("categoryList")}));
    // Positions count from 0. The published object is read from defaultOMS by the node's id, so a
    // navigation node is also read as an OM object.
    node.setObjects(0, Collections.singletonList(OMSFactory.getOMS("defaultOMS").getOMObjectById(first.getId())));
    node.setObjects(1, Collections.singletonList(OMSFactory.getOMS("defaultOMS").getOMObjectById(second.getId())));
  }

  protected void tearDown() throws Exception {
    node.delete();
    first.delete();
    second.delete();
  }

  public void testLayoutAndContentPortlets() throws Exception {
    String nid = SofiaPortalLink.NIDRepresentation.code(node.getId());
    String page = new WebPortal().get("/portal/nid/" + nid);
    assertTrue(page, page.indexOf("<table class=\"layout NMXTwoColumn\">") >= 0);
    // The expected markup fixes the order and line breaks: first's list fills the first area cell
    // and second's list fills the next one.
    assertTrue(page, page.indexOf("<td class=\"area\"><ul class=\"objects\">\n<li>" + first.getId()
        + "</li>\n</ul>\n</td>\n<td class=\"area\"><ul class=\"objects\">\n<li>" + second.getId() + "</li>") >= 0);

    // With /pid/categoryList the area is expected to hold an empty object list.
    page = new WebPortal().get("/portal/nid/" + nid + "/pid/categoryList");
    assertTrue(page, page.indexOf("<td class=\"area\"><ul class=\"objects\">\n</ul>") >= 0);
  }
}

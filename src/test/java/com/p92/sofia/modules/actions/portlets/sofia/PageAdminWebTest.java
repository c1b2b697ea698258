/*
 * Tests the page structure and publication admin panes against one top-level navigation node,
 * WebPage, and two categories of group webpage, all made in setUp. structure() posts a layout with
 * two portlet ids, and publication() reads the node's publication pane. testStructure checks that
 * an incomplete portlet set is refused without touching the node, and that a complete one is saved
 * and shown again. testPublication assigns categories to the first area and checks that they stay
 * while the layout is kept and are dropped when a new layout is chosen. setUp clears leftovers
 * through tearDown first.
 */
package com.p92.sofia.modules.actions.portlets.sofia;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.cmx.CMX;
import com.p92.sofia.cmx.CMXFactory;
import com.p92.sofia.cmx.Category;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.test.WebPortal;

import java.util.Iterator;
import java.util.Locale;

/**
 * The page structure portlet (StructureFormAction, UpdateStructure) and the
 * publication portlet (PublicationFormAction, UpdatePublication) of the admin page, in the running
 * portal.
 */
public class PageAdminWebTest extends SofiaTestCase {

  /**
   * Category group used only by this test; tearDown deletes every category in it.
   */
  private static final String GROUP = "webpage";

  private NMX nmx;

  private CMX cmx;

  private WebPortal admin;

  private NavigationNode node;

  protected void setUp() throws Exception {
    nmx = NMXFactory.getNMX("defaultNMX");
    cmx = CMXFactory.getCMX("defaultCMX");
    tearDown();
    node = nmx.createNode();
    node.setLabel("WebPage", Locale.ENGLISH);
    // A null parent makes the node a root, which tearDown finds among the root nodes by its label.
    node.setParent(null);
    String[] names = {"Apples", "Pears"};
    for (int i = 0; i < names.length; i++) {
      Category category = cmx.createCategory(GROUP, names[i], Locale.ENGLISH);
      // Positions 1 and 2 fix the ordered listing, so getCategories(GROUP, true) returns Apples
      // first and Pears second.
      category.setPosition(i + 1);
      category.save(Locale.ENGLISH);
    }
    admin = WebPortal.admin();
  }

  protected void tearDown() throws Exception {
    for (Iterator i = nmx.getRootNodes().iterator(); i.hasNext();) {
      NavigationNode root = (NavigationNode) i.next();
      if ("WebPage".equals(root.getLabel(Locale.ENGLISH))) root.delete();
    }
    for (Iterator i = cmx.getCategories(GROUP).iterator(); i.hasNext();) {
      cmx.deleteCategory(((Category) i.next()).getId());
    }
  }

  /**
   * changed is sent as isChangedLayout. The publication test shows that an empty value keeps the
   * published articles, while "true" with a new layout clears them.
   */
  private String structure(String layout, String changed, String portlet1, String portlet2) throws Exception {
    return admin.post("/portal", new String[] {"js_pane", "StructureForm", "eventSubmit_doTransaction", "1",
        "sofiaAction", "NMX.UpdatePageStructure", "navigationid", node.getId(), "navigationLayoutId", layout,
        "isChangedLayout", changed, "portletId1", portlet1, "portletId2", portlet2});
  }

  private String publication() throws Exception {
    return admin.get("/portal?js_pane=PublicationForm&mode=update&navigationid=" + node.getId());
  }

  public void testStructure() throws Exception {
    String page = admin.get("/portal?js_pane=StructureForm&mode=update&navigationid=" + node.getId()
        + "&isChangedLayout=true&navigationLayoutId=twocolumn");
    // With a freshly chosen two-column layout, both portlet fields start empty.
    assertTrue(page, page.indexOf("name=\"portletId2\" value=\"\"") >= 0);
    page = structure("twocolumn", "true", "categoryList", "");
    // A missing second portlet is refused. The form keeps the entered first portlet, and the node
    // still has no layout.
    assertTrue(page, page.indexOf("<p class=\"error\">Please specify all portlets!</p>") >= 0);
    assertTrue(page, page.indexOf("name=\"portletId1\" value=\"categoryList\"") >= 0);
    assertTrue(page, page.indexOf("name=\"portletId2\" value=\"\"") >= 0);
    assertNull(node.getLayout());

    page = structure("twocolumn", "true", "categoryList", "login");
    // The response lists the node with its new layout.
    assertTrue(page, page.indexOf("WebPage</a></td><td>twocolumn</td>") >= 0);
    page = admin.get("/portal?js_pane=StructureForm&mode=update&navigationid=" + node.getId());
    assertTrue(page, page.indexOf("name=\"portletId1\" value=\"categoryList\"") >= 0);
    assertTrue(page, page.indexOf("name=\"portletId2\" value=\"login\"") >= 0);
  }

  public void testPublication() throws Exception {
    String page = publication();
    // Until a structure exists, the publication pane shows only this hint.
    assertTrue(page, page.indexOf("<p class=\"error\">Please define the page structure first.</p>") >= 0);
    structure("twocolumn", "true", "categoryList", "login");
    String apples = ((Category) cmx.getCategories(GROUP, true).get(0)).getId();
    String pears = ((Category) cmx.getCategories(GROUP, true).get(1)).getId();
    // Areas are separated by '#' and ids within an area by '|'. This puts Pears then Apples in the
    // first area and sends the second area as null.
    admin.post("/portal", new String[] {"js_pane", "PublicationForm", "eventSubmit_doTransaction", "1",
        "sofiaAction", "NMX.UpdatePublication", "navigationid", node.getId(),
        "articlesString", pears + "|" + apples + "#null"});
    page = publication();
    // The first area lists the articles in the posted order, Pears before Apples, not by category
    // position.
    assertTrue(page, page.indexOf("<p>1. categoryList: Pears Apples</p>") >= 0);
    assertTrue(page, page.indexOf("<p>2. login:</p>") >= 0);
    assertTrue(page, page.indexOf("name=\"articlesString\" value=\"" + pears + "|" + apples + "#null\"") >= 0);
    // Each area has its own pick function and picker link, and the feedback names pickArea0 and
    // pickArea1 tie a picked id back to its area.
    assertTrue(page, page.indexOf("function pickArea0(id, data) { addArticle(0, id); }") >= 0);
    assertTrue(page, page.indexOf("ListerContext=class%3Dnavigation%3Bfb%3DpickArea1\"") >= 0);
    String link = "/portal?Popup=true&amp;portlet=ObjectPicker&amp;ListerContext=class%3DCategory%3Bfb%3DpickArea0";
    assertTrue(page, page.indexOf(link + "\"") >= 0);
    // The link is HTML-escaped in the page, so &amp; is turned back into & before it is followed.
    page = admin.get(link.replaceAll("&amp;", "&"));
    assertTrue(page, page.indexOf("callFeedback( 'pickArea0', '" + apples + "', 'Apples' )") >= 0);

    // Posting the same layout and portlets with an empty change flag keeps the published articles.
    structure("twocolumn", "", "categoryList", "login");
    page = publication();
    assertTrue(page, page.indexOf("<p>1. categoryList: Pears Apples</p>") >= 0);
    // A new one-column layout with the change flag set clears them.
    structure("onecolumn", "true", "categoryList", "");
    page = publication();
    assertTrue(page, page.indexOf("<p>1. categoryList:</p>") >= 0);
  }
}

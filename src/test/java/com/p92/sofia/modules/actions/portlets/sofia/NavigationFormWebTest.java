/*
 * Exercises the NavigationForm admin pane through posted transactions. It rejects an empty root
 * name, creates the root WebRoot, and then inserts, renames, reorders, nests and deletes its
 * children. After each step, tree() reduces the rendered page to a "level label|" string that the
 * test compares. node() reads ids directly from the NMX, because each transaction needs the id of
 * the node it acts on. setUp calls tearDown before logging in, so a WebRoot left by an earlier run
 * is deleted together with its subtree.
 */
package com.p92.sofia.modules.actions.portlets.sofia;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.test.WebPortal;

import java.util.Iterator;
import java.util.Locale;

/**
 * The navigation portlet of the admin page (NavigationFormAction) creates a root, inserts,
 * renames, moves and deletes nodes, in the running portal.
 */
public class NavigationFormWebTest extends SofiaTestCase {

  private NMX nmx;

  /**
   * Logged-in admin session shared by transaction() and the direct page gets; it is set only after
   * the leftover tree is cleared.
   */
  private WebPortal admin;

  protected void setUp() throws Exception {
    nmx = NMXFactory.getNMX("defaultNMX");
    tearDown();
    admin = WebPortal.admin();
  }

  protected void tearDown() throws Exception {
    NavigationNode root = node("WebRoot");
    if (root != null) root.delete();
  }

  /**
   * Posts one form to the portal as the admin and returns the page rendered after the transaction.
   * An id or name that does not apply to the action is sent as an empty field.
   */
  private String transaction(String action, String id, String name) throws Exception {
    return admin.post("/portal", new String[] {"js_pane", "NavigationForm", "eventSubmit_doTransaction", "1",
        "sofiaAction", action, "navigationid", id, "navigationName", name});
  }

  /** The node with the label below the root WebRoot, or the root itself; null when there is none. */
  private NavigationNode node(String label) {
    for (Iterator roots = nmx.getRootNodes().iterator(); roots.hasNext();) {
      NavigationNode root = (NavigationNode) roots.next();
      // Roots with other labels are skipped, so a node of the same label in another tree is never
      // returned.
      if (!"WebRoot".equals(root.getLabel(Locale.ENGLISH))) continue;
      // Searching with the root's iterator lets node("WebRoot") return the root as well as a
      // descendant. If labels repeat, the first match in iteration order wins.
      for (Iterator i = root.iterator(); i.hasNext();) {
        NavigationNode node = (NavigationNode) i.next();
        if (label.equals(node.getLabel(Locale.ENGLISH))) return node;
      }
    }
    return null;
  }

  /** The tree below WebRoot as shown, up to the next root, e.g. "2 Alpha|2 Beta|". */
  private static String tree(String page) {
    StringBuffer tree = new StringBuffer();
    // Everything before the WebRoot cell is cut off. Splitting on the level class makes each later
    // piece start with its level, e.g. 2">Alpha</td>. rows[0] holds only the root's own cell, so
    // it is skipped.
    String[] rows = page.substring(page.indexOf(">WebRoot</td>")).split("<td class=\"level");
    // A row at level 1 belongs to the next root, so reading stops there and the rows of other
    // trees stay out of the result.
    for (int i = 1; i < rows.length && !rows[i].startsWith("1\""); i++) {
      // Takes the text before the first quote as the level and the text between the first '>' and
      // "</td>" as the label. For 2">Alpha</td> this gives "2 Alpha|".
      tree.append(rows[i].substring(0, rows[i].indexOf('"'))).append(' ')
          .append(rows[i].substring(rows[i].indexOf('>') + 1, rows[i].indexOf("</td>"))).append('|');
    }
    return tree.toString();
  }

  public void testNavigation() throws Exception {
    String page = transaction("NMX.CreateNavigationRoot", "", "");
    // The empty name is refused, and the form comes back with the root creation action still
    // selected.
    assertTrue(page, page.indexOf("<p class=\"error\">Please enter a valid name!</p>") >= 0);
    assertTrue(page, page.indexOf("value=\"NMX.CreateNavigationRoot\"") >= 0);
    transaction("NMX.CreateNavigationRoot", "", "WebRoot");
    // The new root's id is looked up in the NMX because the response page is not parsed for ids.
    String root = node("WebRoot").getId();
    transaction("NMX.CreateNavigationChild", root, "Alpha");
    transaction("NMX.CreateNavigationChild", root, "Beta");
    page = transaction("NMX.CreateNavigationChild", root, "Gamma");
    // Children appear at level 2 in insertion order.
    assertEquals("2 Alpha|2 Beta|2 Gamma|", tree(page));

    page = admin.get("/portal?js_pane=NavigationForm&mode=update&navigationid=" + node("Beta").getId());
    assertTrue(page, page.indexOf("name=\"navigationName\" value=\"Beta\"") >= 0);
    page = transaction("NMX.UpdateNavigation", node("Beta").getId(), "Bravo");
    assertEquals("2 Alpha|2 Bravo|2 Gamma|", tree(page));
    // Renaming to an empty name is refused in the same way as creating with one.
    page = transaction("NMX.UpdateNavigation", node("Bravo").getId(), "");
    assertTrue(page, page.indexOf("<p class=\"error\">Please enter a valid name!</p>") >= 0);

    // Gamma moves up one place, past Bravo only. Then Alpha moves down one place, below Gamma.
    page = transaction("NMX.MoveUpNavigation", node("Gamma").getId(), "");
    assertEquals("2 Alpha|2 Gamma|2 Bravo|", tree(page));
    page = transaction("NMX.MoveDownNavigation", node("Alpha").getId(), "");
    assertEquals("2 Gamma|2 Alpha|2 Bravo|", tree(page));
    page = transaction("NMX.CreateNavigationChild", node("Alpha").getId(), "Delta");
    // A child inserted under Alpha appears at level 3 right after its parent, before Alpha's next
    // sibling.
    assertEquals("2 Gamma|2 Alpha|3 Delta|2 Bravo|", tree(page));

    // Deleting Alpha removes its subtree too, so Delta is no longer found under WebRoot.
    page = transaction("NMX.DeleteNavigation", node("Alpha").getId(), "");
    assertEquals("2 Gamma|2 Bravo|", tree(page));
    assertNull(node("Delta"));
  }
}

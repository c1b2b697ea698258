/*
 * Runs the admin category portlet through create, rename, move and delete on the group webfruit,
 * and reads the order back from each page that is returned. setUp first deletes any categories
 * left in the group, then logs in as the admin. tearDown deletes the group's categories through
 * defaultCMX. Every transaction posts the same fixed fields with categoryordered set to true, and
 * the listed rows start with their positions.
 */
package com.p92.sofia.modules.actions.portlets.sofia;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.cmx.CMX;
import com.p92.sofia.cmx.CMXFactory;
import com.p92.sofia.cmx.Category;
import com.p92.sofia.test.WebPortal;

import java.util.Iterator;

/**
 * The category portlet of the admin page (CategoryAdminAction) creates, renames, moves and
 * deletes the categories of a group, in the running portal.
 */
public class CategoryAdminWebTest extends SofiaTestCase {

  private static final String GROUP = "webfruit";

  private CMX cmx;

  private WebPortal admin;

  protected void setUp() throws Exception {
    cmx = CMXFactory.getCMX("defaultCMX");
    tearDown();
    admin = WebPortal.admin();
  }

  protected void tearDown() throws Exception {
    for (Iterator i = cmx.getCategories(GROUP).iterator(); i.hasNext();) {
      cmx.deleteCategory(((Category) i.next()).getId());
    }
  }

  private String transaction(String action, String catid, String name) throws Exception {
    // Returns the page the portal answers with, which names parses.
    return admin.post("/portal", new String[] {"js_pane", "CategoryAdmin", "categorygroup", GROUP,
        "categoryordered", "true", "eventSubmit_doTransaction", "1", "sofiaAction", action,
        "catid", catid, "name", name});
  }

  /** The names of the listed categories in their order, e.g. "1 Apples|2 Pears|". */
  private static String names(String page) {
    StringBuffer names = new StringBuffer();
    // Each listed row starts with "<tr><td>", so rows[0] is the text before the first row and is
    // skipped.
    String[] rows = page.split("<tr><td>");
    for (int i = 1; i < rows.length; i++) {
      // The position is the text before the row's first tag. For example, "1</td>..." gives "1".
      String position = rows[i].substring(0, rows[i].indexOf('<'));
      // The name lies between "mode=edit\">" (11 characters, hence +11) and the first "</a>". For
      // example, "...mode=edit\">Apples</a>..." gives "Apples", which is appended as "1 Apples|".
      String name = rows[i].substring(rows[i].indexOf("mode=edit\">") + 11, rows[i].indexOf("</a>"));
      names.append(position).append(' ').append(name).append('|');
    }
    return names.toString();
  }

  private String id(String name) {
    for (Iterator i = cmx.getCategories(GROUP).iterator(); i.hasNext();) {
      Category category = (Category) i.next();
      // Matches on the English name, and returns null when no category in the group has that name.
      if (name.equals(category.getName(new java.util.Locale("en")))) return category.getId();
    }
    return null;
  }

  public void testCategories() throws Exception {
    transaction("Category.createCategory", "", "Apples");
    transaction("Category.createCategory", "", "Pears");
    String page = transaction("Category.createCategory", "", "Plums");
    assertEquals("1 Apples|2 Pears|3 Plums|", names(page));

    page = admin.get("/portal?js_pane=CategoryAdmin&categorygroup=" + GROUP + "&mode=edit&catid=" + id("Pears"));
    assertTrue(page, page.indexOf("name=\"name\" value=\"Pears\"") >= 0);
    page = transaction("Category.updateCategory", id("Pears"), "Quinces");
    assertEquals("1 Apples|2 Quinces|3 Plums|", names(page));

    // Moving Plums up swaps it with Pears' renamed successor Quinces, and moving Apples down then
    // swaps it with Plums, as the expected orders show.
    page = transaction("Category.moveUpCategory", id("Plums"), "");
    assertEquals("1 Apples|2 Plums|3 Quinces|", names(page));
    page = transaction("Category.moveDownCategory", id("Apples"), "");
    assertEquals("1 Plums|2 Apples|3 Quinces|", names(page));

    // Deleting Quinces from the last position leaves Plums and Apples at 1 and 2, and CMX also
    // counts two categories.
    page = transaction("Category.deleteCategory", id("Quinces"), "");
    assertEquals("1 Plums|2 Apples|", names(page));
    assertEquals(2, cmx.getCategories(GROUP).size());
  }
}

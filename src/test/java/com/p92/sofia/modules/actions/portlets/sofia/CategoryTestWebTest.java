/*
 * Drives the running portal as admin: it creates two categories in the test group through the
 * CategoryAdmin pane's transaction, then fetches the CategoryTest pane and checks the listing and
 * the link to the ordered category admin pane. setUp runs tearDown first, and tearDown removes
 * only the categories whose English name starts with "Web".
 */
package com.p92.sofia.modules.actions.portlets.sofia;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.cmx.CMX;
import com.p92.sofia.cmx.CMXFactory;
import com.p92.sofia.cmx.Category;
import com.p92.sofia.modules.actions.portlets.CategoryTestPortletAction;
import com.p92.sofia.test.WebPortal;

import java.util.Iterator;
import java.util.Locale;

/**
 * The category test portlet (CategoryTestPortletAction) lists the categories of its group in
 * their order and links to the category portlet, in the running portal.
 */
public class CategoryTestWebTest extends SofiaTestCase {

  private CMX cmx;

  protected void setUp() throws Exception {
    cmx = CMXFactory.getCMX("defaultCMX");
    // Clearing first means a run that failed before its tearDown leaves no extra Web categories to
    // break the expected list.
    tearDown();
  }

  protected void tearDown() throws Exception {
    for (Iterator i = cmx.getCategories(CategoryTestPortletAction.TEST_CATEGORY_GROUP).iterator(); i.hasNext();) {
      Category category = (Category) i.next();
      // The prefix test keeps the other categories of the shared test group, which this test did
      // not make.
      if (category.getName(Locale.ENGLISH).startsWith("Web")) cmx.deleteCategory(category.getId());
    }
  }

  public void testCategoryList() throws Exception {
    WebPortal admin = WebPortal.admin();
    // The names are posted in this order, and the page check expects them in the same order.
    String[] names = {"WebFirst", "WebSecond"};
    for (int i = 0; i < names.length; i++) {
      admin.post("/portal", new String[] {"js_pane", "CategoryAdmin", "eventSubmit_doTransaction", "1",
          "sofiaAction", "Category.createCategory", "categorygroup", CategoryTestPortletAction.TEST_CATEGORY_GROUP,
          "name", names[i]});
    }
    String page = admin.get("/portal?js_pane=CategoryTest");
    // The two items must be adjacent and in creation order, so a leftover Web category between
    // them would fail this check.
    assertTrue(page, page.indexOf("<li>WebFirst</li>\n<li>WebSecond</li>") >= 0);
    assertTrue(page, page.indexOf("js_pane=CategoryAdmin&amp;categorygroup=testCategoryGroup&amp;categoryordered=true")
        >= 0);
  }
}

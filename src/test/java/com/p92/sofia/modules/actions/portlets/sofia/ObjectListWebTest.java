/*
 * Creates two Category objects directly in the default OMS, then reads admin pages of the running
 * portal. It checks the CategoryList pane's table and the ObjectPicker popup for categories, for a
 * context without a class, and for navigation nodes. Each ListerContext is a URL-encoded list of
 * key=value pairs joined by ';': class selects what is listed, and fb is the name passed back in
 * every callFeedback call. tearDown deletes the objects made in setUp, and the picker test deletes
 * its navigation nodes in its finally block.
 */
package com.p92.sofia.modules.actions.portlets.sofia;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.test.WebPortal;

import java.util.Locale;

/**
 * The object list (CommonListerAction, portlet CategoryList of the admin panes) and the
 * object picker (ObjectPickerAction, portlet ObjectPicker in the popup screen) of the running portal.
 */
public class ObjectListWebTest extends SofiaTestCase {

  private OMObject first;
  private OMObject second;

  protected void setUp() throws Exception {
    first = category("Web apple", 1);
    second = category("Web pear", 2);
  }

  /**
   * Builds a Category through the generic OMS class model. The name is set for a locale, group and
   * position are plain values, and nothing is stored until save.
   */
  private static OMObject category(String name, int position) throws Exception {
    OMClass cls = OMSFactory.getOMS("defaultOMS").getOMClassByName("Category");
    OMObject category = cls.createObject();
    category.setValue(cls.getOMAttributeByName("name"), new Locale("en"), name);
    category.setValue(cls.getOMAttributeByName("group"), "weblist");
    category.setValue(cls.getOMAttributeByName("position"), new Integer(position));
    category.save();
    return category;
  }

  protected void tearDown() throws Exception {
    first.delete();
    second.delete();
  }

  public void testObjectList() throws Exception {
    String page = WebPortal.admin().get("/portal?js_pane=CategoryList");
    assertTrue(page, page.indexOf("<th>Name</th><th>Group</th><th>Position</th>") >= 0);
    // Each row shows name, group and position in the order of the header.
    assertTrue(page, page.indexOf("<td>Web apple</td><td>weblist</td><td>1</td>") >= 0);
    assertTrue(page, page.indexOf("<td>Web pear</td><td>weblist</td><td>2</td>") >= 0);
  }

  public void testObjectPicker() throws Exception {
    WebPortal browser = WebPortal.admin();
    String page = browser.get("/portal?Popup=true&portlet=ObjectPicker&ListerContext=class%3DCategory%3Bfb%3Dpick");
    // Each picker entry calls back with the fb name, the object's id and its name.
    assertTrue(page, page.indexOf("callFeedback( 'pick', '" + first.getId() + "', 'Web apple' )") >= 0);
    assertTrue(page, page.indexOf("callFeedback( 'pick', '" + second.getId() + "', 'Web pear' )") >= 0);

    // Without a class in the context, the picker shows an error instead of a list.
    page = browser.get("/portal?Popup=true&portlet=ObjectPicker&ListerContext=fb%3Dpick");
    assertTrue(page, page.indexOf("<p class=\"error\">No list</p>") >= 0);

    NMX nmx = NMXFactory.getNMX("defaultNMX");
    NavigationNode root = nmx.createNode();
    NavigationNode child = nmx.createNode();
    // The try makes sure both nodes are deleted even when an assertion fails.
    try {
      root.setLabel("Web root", new Locale("en"));
      child.setLabel("Web child", new Locale("en"));
      root.addChild(child);
      // With class navigation the picker renders the nodes as a tree of divs instead of a table,
      // hence the check that no <td> appears.
      page = browser.get("/portal?Popup=true&portlet=ObjectPicker&ListerContext=class%3Dnavigation%3Bfb%3Dpick");
      assertTrue(page, page.indexOf("callFeedback( 'pick', '" + root.getId() + "', 'Web root' )") >= 0);
      assertTrue(page, page.indexOf("callFeedback( 'pick', '" + child.getId() + "', 'Web child' )") >= 0);
      assertTrue(page, page.indexOf("<div class=\"nodeopened\" onClick=\"onClickNode('" + root.getId() + "')\">") >= 0);
      assertTrue(page, page.indexOf("function onClickNode(id)") >= 0);
      assertTrue(page, page.indexOf("<td>") < 0);
    } finally {
      child.delete();
      root.delete();
    }
  }
}

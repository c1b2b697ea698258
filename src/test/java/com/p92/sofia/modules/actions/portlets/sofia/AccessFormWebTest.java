/*
 * Drives the admin access portlet through the running portal to restrict viewing a root node to
 * chosen roles, then compares the page with the rights held in defaultAMS. setUp clears leftovers
 * through tearDown, creates a root node labelled WebAccess, and creates roles webeditor and
 * webreader by posting role.create as the admin. update posts the access form with one "roles"
 * field for each chosen role, and state reads the node's state cell from the page that comes back.
 */
package com.p92.sofia.modules.actions.portlets.sofia;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.test.WebPortal;
import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSFactory;

import java.util.Iterator;
import java.util.Locale;

/**
 * The access portlet of the admin page (AccessFormAction, UpdateAccess) restricts viewing a
 * navigation node to the chosen roles, in the running portal.
 */
public class AccessFormWebTest extends SofiaTestCase {

  private NMX nmx;

  private UMS ums;

  private AMS ams;

  private WebPortal admin;

  private NavigationNode node;

  protected void setUp() throws Exception {
    nmx = NMXFactory.getNMX("defaultNMX");
    ums = UMSFactory.getUMS("defaultUMS");
    ams = AMSFactory.getAMS("defaultAMS");
    // Removes the nodes and roles left by an aborted run before creating new ones with the same
    // label and ids.
    tearDown();
    node = nmx.createNode();
    node.setLabel("WebAccess", Locale.ENGLISH);
    node.setParent(null);
    admin = WebPortal.admin();
    String[] roles = {"webeditor", "webreader"};
    for (int i = 0; i < roles.length; i++) {
      admin.post("/portal", new String[] {"js_pane", "RoleLister", "eventSubmit_doTransaction", "1", "sofiaAction",
          "role.create", "roleId", roles[i], "roleLabel", roles[i]});
    }
  }

  protected void tearDown() throws Exception {
    for (Iterator i = nmx.getRootNodes().iterator(); i.hasNext();) {
      NavigationNode root = (NavigationNode) i.next();
      if ("WebAccess".equals(root.getLabel(Locale.ENGLISH))) {
        for (Iterator roles = ums.getRoles().iterator(); roles.hasNext();) {
          // The right is denied for every role, not only the two test roles, so no right stays on
          // the context once the node is deleted.
          ams.deny((Role) roles.next(), ams.getActionByName("NMX.ViewNavigation"), root.getAMSContext());
        }
        root.delete();
      }
    }
    String[] roles = {"webeditor", "webreader"};
    for (int i = 0; i < roles.length; i++) {
      if (ums.getRoleById(roles[i]) != null) ums.getRoleById(roles[i]).delete();
    }
  }

  private String update(String[] roles) throws Exception {
    // Eight fixed entries, then two for each role. For example, two roles give 12 entries: "roles"
    // at indexes 8 and 10 and the role ids at 9 and 11.
    String[] form = new String[8 + 2 * roles.length];
    String[] fixed = {"js_pane", "AccessForm", "eventSubmit_doTransaction", "1", "sofiaAction", "NMX.UpdateAccess",
        "navigationid", node.getId()};
    System.arraycopy(fixed, 0, form, 0, 8);
    for (int i = 0; i < roles.length; i++) {
      form[8 + 2 * i] = "roles";
      form[9 + 2 * i] = roles[i];
    }
    return admin.post("/portal", form);
  }

  private static String state(String page) {
    // Starts at the node's link text in the listing, then takes the first cell after it up to the
    // end of the row. For example, "...>WebAccess</a></td><td>open</td></tr>" gives "open".
    String row = page.substring(page.indexOf(">WebAccess</a>"));
    return row.substring(row.indexOf("<td>") + 4, row.indexOf("</td></tr>"));
  }

  public void testAccess() throws Exception {
    // Before any right is granted, the node is listed as open.
    assertEquals("open", state(admin.get("/portal?js_pane=AccessForm")));
    assertEquals("restricted", state(update(new String[] {"webeditor", "webreader"})));
    String page = admin.get("/portal?js_pane=AccessForm&mode=update&navigationid=" + node.getId());
    assertTrue(page, page.indexOf("value=\"webeditor\" checked> webeditor") >= 0);
    assertTrue(page, page.indexOf("value=\"webreader\" checked> webreader") >= 0);
    // The edit view is expected to tick the two roles that hold the right and leave admin
    // unticked.
    assertTrue(page, page.indexOf("value=\"admin\"> admin") >= 0);

    // Sending only webreader takes webeditor's right away, and the AMS checks below confirm it.
    assertEquals("restricted", state(update(new String[] {"webreader"})));
    assertFalse(ams.may(ums.getRoleById("webeditor"), ams.getActionByName("NMX.ViewNavigation"), node.getAMSContext()));
    assertTrue(ams.may(ums.getRoleById("webreader"), ams.getActionByName("NMX.ViewNavigation"), node.getAMSContext()));
    // An empty role list removes every right, so the node is open again.
    assertEquals("open", state(update(new String[0])));
  }
}

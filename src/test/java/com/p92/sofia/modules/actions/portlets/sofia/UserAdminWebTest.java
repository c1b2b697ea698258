/*
 * Drives the user and role panes of the admin page through form posts. It checks both the rendered
 * lists and the records stored in the default UMS. Users webalice and webbob and roles webeditor
 * and webreader are the only records the tests create. tearDown deletes any of them that exist,
 * and setUp calls it first so records left by an earlier failed run are removed. Other tests check
 * that a visitor who is not logged in cannot create a user and that a refused create shows its
 * message and refills the form.
 */
package com.p92.sofia.modules.actions.portlets.sofia;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.test.WebPortal;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSFactory;

/**
 * The user and role portlets of the admin page (lister and editor) with their
 * transactions, in the running portal.
 */
public class UserAdminWebTest extends SofiaTestCase {

  private UMS ums;

  private WebPortal admin;

  protected void setUp() throws Exception {
    ums = UMSFactory.getUMS("defaultUMS");
    tearDown();
    admin = WebPortal.admin();
  }

  protected void tearDown() throws Exception {
    String[] users = {"webalice", "webbob"};
    for (int i = 0; i < users.length; i++) {
      // The first lookup only tests whether the user exists; the second fetches it again to delete
      // it.
      if (ums.getUserById(users[i]) != null) ums.getUserById(users[i]).delete();
    }
    String[] roles = {"webeditor", "webreader"};
    for (int i = 0; i < roles.length; i++) {
      if (ums.getRoleById(roles[i]) != null) ums.getRoleById(roles[i]).delete();
    }
  }

  /**
   * Prefixes the pane and the transaction event to the given name/value pairs, which must come in
   * pairs. For {"sofiaAction", "user.delete", "listedid", "webbob"} the posted form has 4 + 4 = 8
   * entries.
   */
  private String transaction(String pane, String[] parameters) throws Exception {
    String[] form = new String[parameters.length + 4];
    form[0] = "js_pane";
    form[1] = pane;
    form[2] = "eventSubmit_doTransaction";
    form[3] = "1";
    System.arraycopy(parameters, 0, form, 4, parameters.length);
    return admin.post("/portal", form);
  }

  public void testUsers() throws Exception {
    String page = admin.get("/portal?js_pane=UserEditor");
    assertTrue(page, page.indexOf("value=\"user.create\"") >= 0);
    // Only webalice is given the admin role, which is read back from the UMS after the second
    // create.
    transaction("UserLister", new String[] {"sofiaAction", "user.create", "userId", "webalice", "password", "pw",
        "firstname", "Alice", "lastname", "Smith", "email", "alice@example.org", "userroles", "admin"});
    // The page returned after the second create lists both users.
    page = transaction("UserLister", new String[] {"sofiaAction", "user.create", "userId", "webbob", "password",
        "pw", "firstname", "Bob", "lastname", "Jones", "email", "bob@example.org"});
    assertTrue(page, page.indexOf("listedid=webalice\">webalice</a></td><td>Alice</td><td>Smith</td>") >= 0);
    assertTrue(page, page.indexOf("listedid=webbob\">webbob</a></td><td>Bob</td>") >= 0);
    assertTrue(ums.getUserById("webalice").has(ums.getRoleById("admin")));

    page = admin.get("/portal?js_pane=UserEditor&listedid=webalice");
    assertTrue(page, page.indexOf("value=\"user.update\"") >= 0);
    assertTrue(page, page.indexOf("value=\"Alice\"") >= 0);
    // This update sends an empty password and no userroles. The checks below show that the stored
    // password stays "pw" and that the admin role is removed.
    page = transaction("UserLister", new String[] {"sofiaAction", "user.update", "userId", "webalice", "password",
        "", "firstname", "Alicia", "lastname", "Smith", "email", "alicia@example.org"});
    assertTrue(page, page.indexOf("<td>Alicia</td><td>Smith</td><td>alicia@example.org</td>") >= 0);
    assertTrue(ums.getUserById("webalice").verifyPassword("pw"));
    assertFalse(ums.getUserById("webalice").has(ums.getRoleById("admin")));

    page = transaction("UserLister", new String[] {"sofiaAction", "user.delete", "listedid", "webbob"});
    // The deleted user no longer appears anywhere on the returned page.
    assertTrue(page, page.indexOf("webbob") < 0);
    assertNull(ums.getUserById("webbob"));
  }

  public void testVisitorPopup() throws Exception {
    WebPortal visitor = new WebPortal();
    // A visitor who is not logged in gets an empty popup for the user lister.
    String page = visitor.get("/portal?Popup=true&portlet=UserLister");
    assertTrue(page, page.indexOf("<div class=\"popup\"></div>") >= 0);
    visitor.post("/portal", new String[] {"Popup", "true", "portlet", "UserLister", "eventSubmit_doTransaction", "1",
        "sofiaAction", "user.create", "userId", "webbob", "password", "pw"});
    // The create posted by the visitor leaves no user behind.
    assertNull(ums.getUserById("webbob"));
  }

  public void testUserErrors() throws Exception {
    // Each case is {user id, password, expected error}: an id of three characters, an empty
    // password, and the id admin, which already exists.
    String[][] cases = {
      {"web", "pw", "The user id must have at least 4 characters."},
      {"webbob", "", "Please enter a password."},
      {"admin", "pw", "This user id is already in use."}};
    for (int i = 0; i < cases.length; i++) {
      String page = transaction("UserLister", new String[] {"sofiaAction", "user.create", "userId", cases[i][0],
          "password", cases[i][1], "firstname", "Typo"});
      assertTrue(page, page.indexOf("<p class=\"error\">" + cases[i][2] + "</p>") >= 0);
      // The refused form is shown again with the values that were entered.
      assertTrue(page, page.indexOf("name=\"userId\" value=\"" + cases[i][0] + "\"") >= 0);
      assertTrue(page, page.indexOf("name=\"firstname\" value=\"Typo\"") >= 0);
    }
    assertNull(ums.getUserById("webbob"));
    // The refused create with id admin left the existing user unchanged, so its first name is
    // still Site.
    assertEquals("Site", ums.getUserById("admin").getFirstName());
  }

  public void testRoles() throws Exception {
    transaction("RoleLister", new String[] {"sofiaAction", "role.create", "roleId", "webeditor", "roleLabel", "Editors"});
    String page = transaction("RoleLister", new String[] {"sofiaAction", "role.create", "roleId", "webreader",
        "roleLabel", "Readers"});
    // Each role is listed with a link on its id followed by its label.
    assertTrue(page, page.indexOf("listedid=webeditor\">webeditor</a></td><td>Editors</td>") >= 0);
    assertTrue(page, page.indexOf("listedid=webreader\">webreader</a></td><td>Readers</td>") >= 0);

    page = admin.get("/portal?js_pane=RoleEditor&listedid=webeditor");
    assertTrue(page, page.indexOf("name=\"roleLabel\" value=\"Editors\"") >= 0);
    page = transaction("RoleLister", new String[] {"sofiaAction", "role.update", "roleId", "webeditor", "roleLabel",
        "Chief editors"});
    // The update changes only the label; the role keeps its id and link.
    assertTrue(page, page.indexOf("webeditor</a></td><td>Chief editors</td>") >= 0);

    // An empty role id is refused, and the entered label is kept in the form.
    page = transaction("RoleLister", new String[] {"sofiaAction", "role.create", "roleId", "", "roleLabel", "Nobody"});
    assertTrue(page, page.indexOf("<p class=\"error\">Please enter a role id.</p>") >= 0);
    assertTrue(page, page.indexOf("name=\"roleLabel\" value=\"Nobody\"") >= 0);

    page = transaction("RoleLister", new String[] {"sofiaAction", "role.delete", "listedid", "webreader"});
    // The deleted role no longer appears on the page, and the UMS no longer returns it.
    assertTrue(page, page.indexOf("webreader") < 0);
    assertNull(ums.getRoleById("webreader"));
  }
}

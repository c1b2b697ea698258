package com.p92.sofia.ums;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.modules.actions.SLoginUser;
import com.p92.sofia.test.FakeRequest;

import java.util.Locale;

import org.apache.turbine.util.RunData;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

/**
 * Users and roles created, changed and deleted through the transactions of their AMS actions,
 * and the login check.
 */
public class UserAndRoleJobsTest extends SofiaTestCase implements UserConstants {

  private UMS ums;

  protected void setUp() throws Exception {
    ums = UMSFactory.getUMS("defaultUMS");
    cleanUp();
  }

  protected void tearDown() throws Exception {
    cleanUp();
  }

  private void cleanUp() throws Exception {
    if (ums.getUserById("jobuser") != null) ums.getUserById("jobuser").delete();
    if (ums.getRoleById("jobrole") != null) ums.getRoleById("jobrole").delete();
  }

  private Context perform(String action, FakeRequest fake) throws Exception {
    Context context = new VelocityContext();
    context.put("attributelocale", new Locale("en"));
    AMSFactory.getAMS("defaultAMS").getActionByName(action).getTransaction().perform(fake.request(), context);
    return context;
  }

  public void testRoleCreateUpdateDelete() throws Exception {
    perform(ACTION_CREATE_ROLE, FakeRequest.with(new String[] {PARAM_ROLE_OBJECT_ID, "jobrole", ATTR_LABEL, "Job role"}));
    assertEquals("Job role", ums.getRoleById("jobrole").getLabel().getLabel("en"));
    perform(ACTION_UPDATE_ROLE, FakeRequest.with(new String[] {PARAM_ROLE_OBJECT_ID, "jobrole", ATTR_LABEL, "Renamed"}));
    assertEquals("Renamed", ums.getRoleById("jobrole").getLabel().getLabel("en"));
    perform(ACTION_DELETE_ROLE, FakeRequest.with(new String[] {PARAM_LISTED_ID, "jobrole"}));
    assertNull(ums.getRoleById("jobrole"));
  }

  public void testUserCreateUpdateDeleteAndLogin() throws Exception {
    perform(ACTION_CREATE_USER, FakeRequest.with(new String[] {PARAM_OBJECT_ID, "jobuser", ATTR_PASSWORD, "secret",
        ATTR_FIRST_NAME, "Jo", ATTR_ROLES, "admin"}));
    User user = ums.getUserById("jobuser");
    assertEquals("Jo", user.getFirstName());
    assertTrue(user.has(ums.getRoleById("admin")));

    perform(ACTION_UPDATE_USER, FakeRequest.with(new String[] {PARAM_OBJECT_ID, "jobuser", ATTR_PASSWORD, "secret",
        ATTR_FIRST_NAME, "Joe"}));
    user = ums.getUserById("jobuser");
    assertEquals("Joe", user.getFirstName());
    assertFalse(user.has(ums.getRoleById("admin")));

    FakeRequest login = FakeRequest.with(new String[] {"username", "jobuser", "password", "secret"});
    SLoginUser.doPrepareLogin((RunData) login.attributes.get("turbineRundata"));
    assertEquals("member", login.request().getParameter("username"));
    assertEquals(user, login.session.get(SLoginUser.SOFIA_USER));
    FakeRequest wrong = FakeRequest.with(new String[] {"username", "jobuser", "password", "wrong"});
    SLoginUser.doPrepareLogin((RunData) wrong.attributes.get("turbineRundata"));
    assertEquals("", wrong.request().getParameter("username"));

    perform(ACTION_DELETE_USER, FakeRequest.with(new String[] {PARAM_LISTED_ID, "jobuser"}));
    assertNull(ums.getUserById("jobuser"));
  }

  public void testCreateUserErrorsGoBackToTheEditorWithADummy() throws Exception {
    String[][] wrong = {
        {PARAM_OBJECT_ID, "abc", ATTR_PASSWORD, "secret"},
        {PARAM_OBJECT_ID, "jobuser", ATTR_PASSWORD, ""},
        {PARAM_OBJECT_ID, "admin", ATTR_PASSWORD, "secret"}};
    String[] labels = {"SF_LABEL_INVALID_USER_ID", "SF_LABEL_INVALID_USER_PASSWORD", "SF_LABEL_USER_ID_IS_USED"};
    for (int i = 0; i < wrong.length; i++) {
      FakeRequest fake = FakeRequest.with(wrong[i]);
      assertEquals(labels[i], perform(ACTION_CREATE_USER, fake).get("errormessage"));
      assertEquals(wrong[i][1], ((User) fake.session.get("user")).getId());
    }
    assertNull(ums.getUserById("jobuser"));
    assertEquals("admin", ums.getUserById("admin").getPassword());
  }
}

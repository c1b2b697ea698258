/*
 * Checks that the UMS named "omsUMS" can store a role and a user holding it, read the user back
 * with password, first name and role intact, and delete both. Whether the OMS class User existed
 * is recorded before the UMS is loaded. The finally block then drops the classes UserRole, User
 * and Role only when this run made them, so classes that existed before are left alone.
 */
package com.p92.sofia.ums.umsforoms;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.oms.OMSTestClasses;
import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSFactory;
import com.p92.sofia.ums.User;

/**
 * UMSForOMS (omsUMS) loads on MTOMS, making its classes User, Role and UserRole when missing, and
 * keeps users and roles as objects of them.
 */
public class UMSForOMSTest extends SofiaTestCase {

  public void testUserWithRoleOnMTOMS() throws Exception {
    OMS oms = OMSFactory.getOMS("defaultOMS");
    // Must run before UMSFactory.getUMS, which is where the classes get made when absent.
    boolean classesMade = oms.getOMClassByName("User") == null;
    try {
      UMS ums = UMSFactory.getUMS("omsUMS");
      Role role = ums.createRole("umsForOmsTestRole");
      role.save();
      User user = ums.createUser("umsForOmsTestUser");
      user.setPassword("secret");
      user.setFirstName("Zed");
      user.giveRole(role);
      user.save();

      User read = ums.getUserById("umsForOmsTestUser");
      assertTrue(read.verifyPassword("secret"));
      assertEquals("Zed", read.getFirstName());
      assertTrue(read.has(role));

      read.delete();
      ums.getRoleById("umsForOmsTestRole").delete();
      // After deletion both lookups are expected to give null rather than throw.
      assertNull(ums.getUserById("umsForOmsTestUser"));
      assertNull(ums.getRoleById("umsForOmsTestRole"));
    } finally {
      if (classesMade) {
        OMSTestClasses.drop(oms, "UserRole");
        OMSTestClasses.drop(oms, "User");
        OMSTestClasses.drop(oms, "Role");
      }
    }
  }
}

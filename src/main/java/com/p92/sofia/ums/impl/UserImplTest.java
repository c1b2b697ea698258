/*
 * Tests the user side of the store loaded as defaultUMS: role checks with has and getRoles for
 * msmith, giving and revoking roles, and the save, reload, update and delete cycle for a new user.
 * The tests rely on msmith holding administrator and programmer but not guest, and
 * testGiveAndRevokeRole and testSaveAndDelete change the store, so each ends by undoing its
 * changes.
 */
package com.p92.sofia.ums.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSException;
import com.p92.sofia.ums.UMSFactory;
import com.p92.sofia.ums.User;

import java.util.Iterator;
import java.util.Set;

public class UserImplTest extends SofiaTestCase {
	protected void setUp() {
		try{
			UMSFactory.loadUMS("defaultUMS", "com.p92.sofia.ums.impl.UMSImpl");
		} catch (UMSException e) {
			// Exception doesn't matter.
		}
	}

	public void testHas(){
		UMS ums = null;

		try{
			ums = UMSFactory.getUMS("defaultUMS");
			assertNotNull(ums);

			User userMSmith = ums.getUserById("msmith");
			assertNotNull(userMSmith);

			Role roleAdministrator = ums.getRoleById("administrator");
			assertNotNull(roleAdministrator);

			Role roleProgrammer = ums.getRoleById("programmer");
			assertNotNull(roleProgrammer);

			Role roleGuest = ums.getRoleById("guest");
			assertNotNull(roleGuest);

			assertTrue(userMSmith.has(roleAdministrator));
			assertTrue(userMSmith.has(roleProgrammer));
			assertFalse(userMSmith.has(roleGuest));
		} catch (UMSException e) {
			e.printStackTrace();
			fail("Exception occured.");
		}
	}

	public void testGetRoles(){
		UMS ums = null;

		try{
            ums = UMSFactory.getUMS("defaultUMS");
			assertNotNull(ums);

            User userMSmith = ums.getUserById("msmith");
			assertNotNull(userMSmith);

            Set userMSmithRoles = userMSmith.getRoles();
			assertNotNull(userMSmithRoles);
            // Exactly two roles are expected, and the loop below checks that they are
            // administrator and programmer, so an extra or wrong role fails.
            assertEquals(2, userMSmithRoles.size());

            for (Iterator i = userMSmithRoles.iterator(); i.hasNext();) {
                Role role = (Role)i.next();
                if(!"administrator".equals(role.getId()) && !"programmer".equals(role.getId()))
                    fail("Invalid role for user.");
            }
		} catch (UMSException e) {
			e.printStackTrace();
			fail("Exception occured.");
		}
	}

	public void testGiveAndRevokeRole(){
		UMS ums = null;

		try{
            ums = UMSFactory.getUMS("defaultUMS");
			assertNotNull(ums);

			User userMSmith = ums.getUserById("msmith");
			assertNotNull(userMSmith);

			Role roleAdministrator = ums.getRoleById("administrator");
			assertNotNull(roleAdministrator);

            Role roleProgrammer = ums.getRoleById("programmer");
			assertNotNull(roleProgrammer);

            Role roleGuest = ums.getRoleById("guest");
			assertNotNull(roleGuest);

            assertTrue(userMSmith.has(roleAdministrator));
            assertTrue(userMSmith.has(roleProgrammer));
			assertFalse(userMSmith.has(roleGuest));

            // These calls swap msmith's two roles for guest, and the second block swaps them back,
            // so msmith ends with the roles testHas and testGetRoles expect.
            userMSmith.revokeRole(roleAdministrator);
            userMSmith.revokeRole(roleProgrammer);
            userMSmith.giveRole(roleGuest);

            assertFalse(userMSmith.has(roleAdministrator));
            assertFalse(userMSmith.has(roleProgrammer));
            assertTrue(userMSmith.has(roleGuest));

            userMSmith.giveRole(roleAdministrator);
            userMSmith.giveRole(roleProgrammer);
            userMSmith.revokeRole(roleGuest);

            assertTrue(userMSmith.has(roleAdministrator));
            assertTrue(userMSmith.has(roleProgrammer));
			assertFalse(userMSmith.has(roleGuest));
		} catch (UMSException e) {
			e.printStackTrace();
			fail("Exception occured.");
		}
	}

    public void testSaveAndDelete() {
        UMS ums = null;

		try{
			ums = UMSFactory.getUMS("defaultUMS");
			assertNotNull(ums);

            User user = ums.createUser("testUser");
			assertNotNull(user);

            user.setFirstName("Test");
            user.setLastName("User");

            // The first save must fail because no password is set; the empty catch accepts the
            // expected UMSException and fail marks the case where none is thrown.
            try{
                user.save();
                fail("It should have thrown an UMSException, because password is not set.");
            } catch (UMSException e) {}

            user.setPassword("password");
            user.save();

            // Reading the user back by id checks that the insert stored every field, the password
            // included, as text equal to what was set.
            user = ums.getUserById("testUser");
            assertNotNull(user);

            assertEquals("testUser", user.getId());
            assertEquals("Test", user.getFirstName());
            assertEquals("User", user.getLastName());
            assertEquals("password", user.getPassword());

            user.setFirstName("TestModified");
            user.setLastName("UserModified");
            // This second save on the reloaded user is expected to update the existing row rather
            // than insert another.
            user.save();

            user = ums.getUserById("testUser");

            assertEquals("TestModified", user.getFirstName());
            assertEquals("UserModified", user.getLastName());

            // Deleting testUser at the end removes what the test inserted, leaving the store as
            // before.
            user.delete();
        } catch (UMSException e) {
			e.printStackTrace();
			fail("Exception happened.");
		}
    }

}

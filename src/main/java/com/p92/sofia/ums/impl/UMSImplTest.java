/*
 * Tests for the user store loaded under the name defaultUMS from UMSImpl: each test fetches the
 * store from UMSFactory, reads users or roles by id or in bulk, and checks ids, labels and
 * collection membership. The tests only read existing data and need the store to hold users jdoe,
 * msmith, admin and anon and roles administrator, programmer and guest.
 */
package com.p92.sofia.ums.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSException;
import com.p92.sofia.ums.UMSFactory;
import com.p92.sofia.ums.User;

import java.util.Collection;
import java.util.Locale;

public class UMSImplTest extends SofiaTestCase {
	protected void setUp() {
		try{
			// setUp runs before every test, so this load is attempted once per test; whether it
			// fails or not, each test then asks getUMS for the same name.
			UMSFactory.loadUMS("defaultUMS", "com.p92.sofia.ums.impl.UMSImpl");
		} catch (UMSException e) {
			// Exception doesn't matter.
		}
	}

	public void testGetUserById(){
		UMS ums = null;

		try{
            ums = UMSFactory.getUMS("defaultUMS");
			assertNotNull(ums);

			User userJDoe = ums.getUserById("jdoe");
			assertNotNull(userJDoe);
			assertEquals("jdoe", userJDoe.getId());

			User userMSmith = ums.getUserById("msmith");
			assertNotNull(userMSmith);
			assertEquals("msmith", userMSmith.getId());
		} catch (UMSException e) {
			e.printStackTrace();
			fail("Exception occured.");
		}
	}

	public void testGetUsers(){
		UMS ums = null;

		try{
            ums = UMSFactory.getUMS("defaultUMS");
			assertNotNull(ums);

			Collection users = ums.getUsers();
			assertNotNull(users);

			User userJDoe = ums.getUserById("jdoe");
			assertNotNull(userJDoe);
			// contains matches by equals, so this passes only if the separately fetched user
			// equals the one in the collection.
			assertTrue(users.contains(userJDoe));

			User userMSmith = ums.getUserById("msmith");
			assertNotNull(userMSmith);
			assertTrue(users.contains(userMSmith));

			User userAdmin = ums.getUserById("admin");
			assertNotNull(userAdmin);
			assertTrue(users.contains(userAdmin));

			User userAnon = ums.getUserById("anon");
			assertNotNull(userAnon);
			assertTrue(users.contains(userAnon));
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

			Collection roles = ums.getRoles();
			assertNotNull(roles);

			Role roleAdministrator = ums.getRoleById("administrator");
			assertNotNull(roleAdministrator);
			// For RoleImpl objects equality compares ids, so a role fetched by id matches its copy
			// in the list.
			assertTrue(roles.contains(roleAdministrator));

			Role roleProgrammer = ums.getRoleById("programmer");
			assertNotNull(roleProgrammer);
			assertTrue(roles.contains(roleProgrammer));

			Role roleGuest = ums.getRoleById("guest");
			assertNotNull(roleGuest);
			assertTrue(roles.contains(roleGuest));
		} catch (UMSException e) {
			e.printStackTrace();
			fail("Exception occured.");
		}
	}

	public void testGetRoleById(){
		UMS ums = null;

		try{
            ums = UMSFactory.getUMS("defaultUMS");
			assertNotNull(ums);

			Role roleAdministrator = ums.getRoleById("administrator");
			assertNotNull(roleAdministrator);
			assertEquals("administrator", roleAdministrator.getId());
			// The label is read for the English locale, so the stored label text must carry an
			// English entry of Administrator.
			assertEquals("Administrator", roleAdministrator.getLabel().getLabel(new Locale("en")));


			Role roleGuest = ums.getRoleById("guest");
			assertNotNull(roleGuest);
			assertEquals("guest", roleGuest.getId());
			assertEquals("Guest", roleGuest.getLabel().getLabel(new Locale("en")));
		} catch (UMSException e) {
			e.printStackTrace();
			fail("Exception occured.");
		}
	}
}

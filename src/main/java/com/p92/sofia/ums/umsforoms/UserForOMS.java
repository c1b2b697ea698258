/*
 * Presents a user record stored as an OMObject through the User interface, with every attribute
 * getter and setter reading or writing one attribute of that object through the handles held by
 * the UMSForOMS instance. Role membership is not stored on the user: each grant is a separate link
 * object of ums.userRoleClass whose user attribute points at this object and whose role attribute
 * points at the role's object. getRoles, has, giveRole and revokeRole all find these links by
 * building criteria on those two attributes. Setters only call setValue, while save() is the
 * separate call that runs omObject.save().
 */
package com.p92.sofia.ums.umsforoms;

import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMSException;
import com.p92.sofia.ums.User;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Delegates all calls to a com.p92.sofia.oms.OMObject.
 */
public class UserForOMS implements User {
	/**
	 * Logger for this class
	 */
	private static final Logger log4j = Logger.getLogger(UserForOMS.class);
	/**
	 * Supplies the OMS, the user and link classes, and the attribute handles used by every method;
	 * the constructor rejects null for it and for omObject.
	 */
	protected UMSForOMS ums = null;
	protected OMObject omObject = null;

	protected UserForOMS(UMSForOMS ums, OMObject omObject) {
		if (ums == null) {
			throw new IllegalArgumentException("UMS must not be null.");
		}
		this.ums = ums;

		if (omObject == null) {
			throw new IllegalArgumentException("OMObject must not be null.");
		}
		this.omObject = omObject;
	}

	public void delete() throws UMSException {
		try {
			// Role links are deleted before the user object, so no link that points at this user
			// is left behind.
			Set roles = getRoles();
			Iterator iterator = roles.iterator();
			while (iterator.hasNext()) {
				Role role = (Role) iterator.next();
				revokeRole(role);
			}
			omObject.delete();
		} catch (OMSException e) {
			throw new UMSException("Unable to delete user.", e);
		}
	}

	public void save() throws UMSException {
		try {
			omObject.save();
		} catch (OMSException e) {
			throw new UMSException("Unable to save user.", e);
		}
	}

	public void revokeRole(Role role) {
		// A null role makes has() return false, so nothing happens; any other role type makes
		// has() throw, so the instanceof test only ever sees RoleForOMS here.
		if (has(role)) {
			if ((role instanceof RoleForOMS)) {
				RoleForOMS roleForOMS = (RoleForOMS) role;
				OMCriteria crit = ums.oms.createCriteria();
				crit.add(ums.attrUserRoleUser, null, "=", omObject);
				crit.add(ums.attrUserRoleRole, null, "=", roleForOMS.omObject);
				List omUserRoles = ums.userRoleClass.searchOMObjects(crit);
				// Every matching link is deleted, so duplicate links for the same role are removed
				// too.
				for (Iterator i = omUserRoles.iterator(); i.hasNext();) {
					OMObject omUserRole = (OMObject) i.next();
					try {
						omUserRole.delete();
					} catch (OMSException e) {
						throw new IllegalStateException("Unable to revoke role '" + roleForOMS.getId() +
								"' from user '" + getId() + "'.", e);
					}
				}
			}
		}
	}

	public void giveRole(Role role) {
		// A link is created only when none exists yet, which keeps grants from being duplicated.
		if (!has(role)) {
			if ((role instanceof RoleForOMS)) {
				RoleForOMS roleForOMS = (RoleForOMS) role;
				try {
					OMObject userRole = ums.userRoleClass.createObject();
					userRole.setValue(ums.attrUserRoleUser, omObject);
					userRole.setValue(ums.attrUserRoleRole, roleForOMS.omObject);
					userRole.save();
				} catch (OMSException e) {
					throw new IllegalStateException("Unable to give role '" + roleForOMS.getId() +
							"' to user '" + getId() + "'.", e);
				}
			}
		}
	}

	/**
	 * Builds one new RoleForOMS per link found, taking the role object from the link's role
	 * attribute; a user with no links gets an empty set.
	 */
	public Set getRoles() {
		OMCriteria crit = ums.oms.createCriteria();
		crit.add(ums.attrUserRoleUser, null, "=", omObject);
		List omRoles = ums.userRoleClass.searchOMObjects(crit);
		Set roles = new HashSet();
		for (Iterator i = omRoles.iterator(); i.hasNext();) {
			OMObject omUserRole = (OMObject) i.next();
			OMObject omRole = (OMObject) omUserRole.getValue(ums.attrUserRoleRole);
			roles.add(new RoleForOMS(ums, omRole));
		}
		return roles;
	}

	public boolean has(Role role) {
		if (role == null) {
			return false;
		}
		if (!(role instanceof RoleForOMS)) {
			throw new IllegalArgumentException("This method supports only RoleForOMS instances.");
		}
		RoleForOMS roleForOMS = (RoleForOMS) role;
		OMCriteria crit = ums.oms.createCriteria();
		crit.add(ums.attrUserRoleUser, null, "=", omObject);
		crit.add(ums.attrUserRoleRole, null, "=", roleForOMS.omObject);
		boolean result = false;
		try {
			// Any count above zero means granted, including duplicate links.
			int count = ums.userRoleClass.countOMObjects(crit);
			result = count > 0;
		} catch (OMSException e) {
			throw new IllegalStateException("Unable to decide whether user '" + getId() +
					"' has the role '" + roleForOMS.getId() + "' or not.", e);
		}
		return result;
	}

	public void setEmailAddress(String emailAddress) {
		omObject.setValue(ums.attrUserEmailAddress, emailAddress);
	}

	public String getEmailAddress() {
		return (String) omObject.getValue(ums.attrUserEmailAddress);
	}

	public void setLastName(String lastName) {
		omObject.setValue(ums.attrUserLastName, lastName);
	}

	public String getLastName() {
		return (String) omObject.getValue(ums.attrUserLastName);
	}

	public void setFirstName(String firstName) {
		omObject.setValue(ums.attrUserFirstName, firstName);
	}

	public String getFirstName() {
		return (String) omObject.getValue(ums.attrUserFirstName);
	}

	public boolean verifyPassword(String password) {
		// A null password matches only when the stored password is also null.
		if (password == null) {
			return omObject.getValue(ums.attrUserPassword) == null;
		}
		return password.equals(omObject.getValue(ums.attrUserPassword));
	}

	public void setPassword(String password) {
		omObject.setValue(ums.attrUserPassword, password);
	}

	public String getPassword() {
		return (String) omObject.getValue(ums.attrUserPassword);
	}

	public String getId() {
		// Drops the class name and one separator character from the object id, so with a
		// 4-character class name the first 5 characters are removed.
		return omObject.getId().substring(ums.userClass.getName().length() + 1);
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof UserForOMS)) return false;
		final UserForOMS userForOMS = (UserForOMS) o;
		// Two users are equal when their ids match; hashCode uses the same id.
		if (getId() != null ? !getId().equals(userForOMS.getId()) : userForOMS.getId() != null) return false;
		return true;
	}

	public int hashCode() {
		return (getId() != null ? getId().hashCode() : 0);
	}
}

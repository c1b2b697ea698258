/*
 * Updates an existing user from request parameters through the default user management service.
 * perform finds the user by the userId parameter, copies the form data in with setParameters and
 * saves it, turning any UMSException into an IOException; CreateUser also calls setParameters for
 * new and placeholder users.
 */
package com.p92.sofia.ums;

import com.p92.sofia.ams.BaseTransaction;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.velocity.context.Context;

/**
 * <p><b>Update User Transaction</b></p>
 *
 */
public class UpdateUser extends BaseTransaction implements UserConstants {

	/**
	 * <p>Logging utility.</p>
	 */
	private static Logger log4j = Logger.getLogger(UpdateUser.class);

	public void perform(HttpServletRequest request, Context velocityContext) throws IOException {
		try {
			UMS ums = UMSFactory.getUMS("defaultUMS");
			String id = request.getParameter(PARAM_OBJECT_ID);
			User user = ums.getUserById(id);
			setParameters(user, request, ums);
			user.save();
			if (log4j.isDebugEnabled()) {
				log4j.debug("Updated user id: " + user.getId());
			}

		} catch (UMSException ex) {
			log4j.error("UpdateUser, UMSexception. " + ex);
			throw new IOException("UpdateUser, UMSexception. " + ex);
		}

	}

	/**
	 * <p>Copies the user data and the selected roles from the request
	 * to the user; an empty password leaves the old one.</p>
	 */
	protected static void setParameters(User user, HttpServletRequest request, UMS ums) {
		user.setFirstName(request.getParameter(ATTR_FIRST_NAME));
		user.setLastName(request.getParameter(ATTR_LAST_NAME));
		String password = request.getParameter(ATTR_PASSWORD);
		if (password != null && password.length() > 0)
			user.setPassword(password);
		user.setEmailAddress(request.getParameter(ATTR_EMAIL));
		// Clearing every current role first makes the submitted list replace the old roles rather
		// than add to them.
		revokeRoles(user);

		// With no userroles parameter the user ends up with no roles, because the revoke above has
		// already run.
		String[] roles = request.getParameterValues(ATTR_ROLES);
		if (roles != null) {
			for (int i = 0; i < roles.length; i++) {
				String roleid = roles[i];
				Role role = ums.getRoleById(roleid);
				user.giveRole(role);
			}
		}
	}

	private static void revokeRoles(User user) {
		Set roles = user.getRoles();
		Iterator i = roles.iterator();
		while (i.hasNext())
			user.revokeRole((Role)i.next());
	}

}

/*
 * Sets, for one navigation node, which roles may use the ViewNavigation action. It reads the node
 * id and the chosen role ids from the request, then grants the action on the node's AMS context to
 * each chosen role. It denies the action to every other role that UMS returns. For example, with
 * roles A, B and C and a request naming only A, A is granted while B and C are denied. An NMX, AMS
 * or UMS exception ends the loop early. The error text and mode "update" are then placed in the
 * Velocity context, and grants or denials already made are not undone here.
 */
package com.p92.sofia.nmx.actions.access;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.BaseTransaction;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSException;
import com.p92.sofia.ums.UMSFactory;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

public class UpdateAccess extends BaseTransaction implements AccessConstants {
	public UpdateAccess() {
	}

	public void perform(HttpServletRequest request, Context velocityContext) {
		try {
			String navigationId = request.getParameter(ATTR_NAVIGATION_ID);
			// `getParameterValues` returns null when no roles were ticked, which is handled below
			// as "deny everyone".
			String[] accessRoles = request.getParameterValues(ATTR_ROLES);
			UMS ums = UMSFactory.getUMS("defaultUMS");
			AMS ams = AMSFactory.getAMS("defaultAMS");
			NMX nmx = NMXFactory.getNMX("defaultNMX");
			NavigationNode node = nmx.getNodeById(navigationId);
			Action actionView = ams.getActionByName(ACTION_VIEW_NAVIGATION);

			// Get list of all Roles
			Collection actors = ums.getRoles();
			// When the parameter is absent the grant loop is skipped, and every role from
			// `getRoles` is denied in the loop that follows.
			if (accessRoles != null) {
				// grant access for ViewNavigation for selected roles
				for (int i = 0; i < accessRoles.length; i++) {
					Role role = ums.getRoleById(accessRoles[i]);
					// Granting happens before removal. A duplicated role id is granted twice, and
					// its second removal has no effect.
					ams.grant(role, actionView, node.getAMSContext());
					// remove role from all roles to get all not-selected
					// At the end all not-selected roles will be denied.
					actors.remove(role);
				}
			}
			// This runs only after all grants, so a role is never both granted and denied in one
			// request, provided `remove` matches Role objects from `getRoleById` by equality.
			Iterator i = actors.iterator();
			while (i.hasNext()) {
				Role role = (Role) i.next();
				ams.deny(role, actionView, node.getAMSContext());
			}
		} catch (NMXException ne) {
			velocityContext.put(PARAM_MODE, "update");
			velocityContext.put("errormessage",
					"NMXException was generated while trying to grant access to a navigation element!");
		} catch (AMSException e) {
			velocityContext.put(PARAM_MODE, "update");
			velocityContext.put("errormessage",
					"AMSException was generated while trying to grant access to a navigation element!");
		} catch (UMSException e) {
			velocityContext.put(PARAM_MODE, "update");
			velocityContext.put("errormessage",
					"UMSException was generated while trying to grant access to a navigation element!");
		}
	}
}

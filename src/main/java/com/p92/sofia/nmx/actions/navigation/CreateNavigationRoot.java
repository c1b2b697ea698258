/*
 * Creates a new top-level navigation node named from the request. A missing or empty name stops
 * the action before NMX is contacted, and mode "newroot" plus a message are put in the Velocity
 * context. Otherwise a node is created, labelled in the locale taken from the context attribute
 * "attributelocale", and given a null parent. An NMXException leads to the same mode and a
 * different message.
 */
package com.p92.sofia.nmx.actions.navigation;

import com.p92.sofia.ams.BaseTransaction;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

public class CreateNavigationRoot extends BaseTransaction implements NavigationConstants
{
	public CreateNavigationRoot()
	{
	}

	public void perform(HttpServletRequest request, Context velocityContext)
	{
		try
		{
			String navigationName = request.getParameter(ATTR_NAVIGATION_NAME);
			// A name of only spaces is not empty, so it passes this check.
			if (navigationName == null || navigationName.equals(""))
			{
				velocityContext.put(PARAM_MODE, PARAM_MODE_NEW_ROOT);
				velocityContext.put("errormessage", "Please enter a valid name!");
				return;
			}

			NMX nmx = NMXFactory.getNMX("defaultNMX");
			Locale locale = (Locale) velocityContext.get("attributelocale");
			NavigationNode node = nmx.createNode();
			node.setLabel(navigationName, locale);
			// A null parent is what the move actions treat as a root ("Cannot change root
			// position!").
			node.setParent(null);
		} catch (NMXException ne)
		{
			velocityContext.put(PARAM_MODE, PARAM_MODE_NEW_ROOT);
			velocityContext.put("errormessage",
					"NMXException was generated while trying to create a navigation root!");
		}
	}
}

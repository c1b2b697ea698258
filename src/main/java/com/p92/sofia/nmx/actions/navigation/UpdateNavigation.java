/*
 * Renames an existing navigation node in the locale held in the Velocity context attribute
 * "attributelocale". A missing or empty name is rejected before NMX is contacted, setting mode
 * "update" and a message. Otherwise the node is fetched by its "navigationid" request parameter
 * and its label is set. An NMXException sets mode "update" and a separate message.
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

public class UpdateNavigation extends BaseTransaction implements NavigationConstants
{
	public UpdateNavigation()
	{
	}

	public void perform(HttpServletRequest request, Context velocityContext)
	{
		try
		{
			String navigationId = request.getParameter(ATTR_NAVIGATION_ID);
			String navigationName = request.getParameter(ATTR_NAVIGATION_NAME);
			if (navigationName == null || navigationName.equals(""))
			{
				velocityContext.put(PARAM_MODE, PARAM_MODE_UPDATE);
				velocityContext.put("errormessage", "Please enter a valid name!");
				return;
			}

			Locale locale = (Locale) velocityContext.get("attributelocale");
			NMX nmx = NMXFactory.getNMX("defaultNMX");
			NavigationNode node = nmx.getNodeById(navigationId);
			// Only the label for this one locale is written; labels stored for other locales are
			// not changed by this call.
			node.setLabel(navigationName, locale);
		} catch (NMXException ne)
		{
			velocityContext.put(PARAM_MODE, PARAM_MODE_UPDATE);
			velocityContext.put("errormessage",
					"NMXException was generated while trying to update a navigation element!");
		}
	}
}

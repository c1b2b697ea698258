/*
 * Adds a child under the node named by the "navigationid" request parameter. The name is checked
 * first, so a missing or empty name sets mode "insert" and a message without touching NMX. The
 * parent is looked up before the new node is created, so a failed lookup throws before anything is
 * created. The new node is labelled in the context's "attributelocale" locale and then attached to
 * the parent. An NMXException at any step sets mode "insert" and its own message.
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

public class InsertNavigation extends BaseTransaction implements NavigationConstants
{
	public InsertNavigation()
	{
	}

	public void perform(HttpServletRequest request, Context velocityContext)
	{
		try
		{
			// Here "navigationid" carries the parent's id, not the id of the node being created.
			String parentId = request.getParameter(ATTR_NAVIGATION_ID);
			String navigationName = request.getParameter(ATTR_NAVIGATION_NAME);
			if (navigationName == null || navigationName.equals(""))
			{
				velocityContext.put(PARAM_MODE, PARAM_MODE_INSERT);
				velocityContext.put("errormessage", "Please enter a valid name!");
				return;
			}

			Locale locale = (Locale) velocityContext.get("attributelocale");
			NMX nmx = NMXFactory.getNMX("defaultNMX");
			NavigationNode parentNode = nmx.getNodeById(parentId);
			NavigationNode node = nmx.createNode();
			node.setLabel(navigationName, locale);
			node.setParent(parentNode);
		} catch (NMXException ne)
		{
			velocityContext.put(PARAM_MODE, PARAM_MODE_INSERT);
			velocityContext.put("errormessage",
					"NMXException was generated while trying to create a navigation element!");
		}
	}
}

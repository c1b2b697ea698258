/*
 * Moves a navigation node one place later among its siblings by passing its next sibling to
 * `changePosition`. Nodes without a parent are refused with "Cannot change root position!". When
 * there is no next sibling the request does nothing and sets no message. Unlike the create,
 * insert, update and delete actions, neither error path here writes a mode into the Velocity
 * context.
 */
package com.p92.sofia.nmx.actions.navigation;

import com.p92.sofia.ams.BaseTransaction;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

public class MoveDownNavigation extends BaseTransaction implements NavigationConstants
{
	public MoveDownNavigation()
	{
	}

	public void perform(HttpServletRequest request, Context velocityContext)
	{
		try
		{
			NMX nmx = NMXFactory.getNMX("defaultNMX");
			String navigationId = request.getParameter(NavigationConstants.ATTR_NAVIGATION_ID);
			NavigationNode node = nmx.getNodeById(navigationId);
			NavigationNode parentNode = node.getParent();
			if (parentNode == null)
			{
				velocityContext.put("errormessage", "Cannot change root position!");
				return;
			}
			NavigationNode nextSister = node.getNextSibling();
			// A null next sibling means the node is already last, so this case is quietly skipped
			// rather than reported.
			if (nextSister != null)
				node.changePosition(nextSister);
		} catch (NMXException ne)
		{
			velocityContext.put("errormessage",
					"NMXException was generated while trying to move down a navigation element!");
		}
	}
}

/*
 * Deletes the navigation node whose id arrives in the "navigationid" request parameter, using the
 * default NMX. An NMXException from the lookup or the deletion sets mode "delete" and an error
 * message in the Velocity context. No message is set on success.
 */
package com.p92.sofia.nmx.actions.navigation;

import com.p92.sofia.ams.BaseTransaction;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

public class DeleteNavigation extends BaseTransaction implements NavigationConstants
{
	public DeleteNavigation()
	{
	}

	public void perform(HttpServletRequest request, Context velocityContext)
	{
		try
		{
			String navigationId = request.getParameter(ATTR_NAVIGATION_ID);

			NMX nmx = NMXFactory.getNMX("defaultNMX");
			NavigationNode node = nmx.getNodeById(navigationId);
			node.delete();
		} catch (NMXException ne)
		{
			velocityContext.put(PARAM_MODE, PARAM_MODE_DELETE);
			velocityContext.put("errormessage",
					"NMXException was generated while trying to delete a navigation element!");
		}
	}
}

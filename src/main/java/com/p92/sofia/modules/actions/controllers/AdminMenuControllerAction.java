package com.p92.sofia.modules.actions.controllers;

import java.util.Enumeration;

import org.apache.jetspeed.modules.actions.controllers.PanedControllerAction;
import org.apache.jetspeed.om.security.JetspeedUser;
import org.apache.jetspeed.portal.PanedPortletController;
import org.apache.jetspeed.portal.Portlet;
import org.apache.jetspeed.portal.PortletController;
import org.apache.jetspeed.portal.PortletSet;
import org.apache.jetspeed.services.security.PortalAccessController;
import org.apache.turbine.services.TurbineServices;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

public class AdminMenuControllerAction extends PanedControllerAction
{
	protected void buildNormalContext( PortletController controller, Context context, RunData rundata ) 
	{
		super.buildNormalContext(controller, context, rundata);
		
		// filter out the context if the user doesn't have access to 
		// default ('pane'-specified) portlet
		Portlet p = (Portlet)context.get("pane");
		
		if (p != null &&
		    p.getPortletConfig() != null &&
		    p.getPortletConfig().getSecurityRef() != null)
		{
		    PortalAccessController pac = (PortalAccessController)TurbineServices.getInstance().getService("PortalAccessController");
		    if (!pac.checkPermission((JetspeedUser)rundata.getUser(), p, "view"))
		    {
		        // if we don't we need to change the pane to another one
		        // the context needs to place a pane value which is the id of the active portlet
		        
		        // Portlets whose menu state is "closed" are skipped; the first
		        // other portlet the user may view is shown instead.
		        PortletSet portlets = controller.getPortlets();
		        
		        // get the first portlet that is not closed and visible
		        // for the user with appropriate rights
		        Portlet thePortlet = null;
		        Enumeration en = portlets.getPortlets();
		        while (en.hasMoreElements() && thePortlet == null)
		        {
		            Portlet tp = (Portlet)en.nextElement();
		            
		            if (pac.checkPermission((JetspeedUser)rundata.getUser(), tp, "view"))
		            {
		                String mstate = tp.getAttribute("_menustate", "open", rundata);
		                if ( mstate.equals("closed"))
		                    continue;

		                thePortlet = tp;
		            }
		        }
		        
		        // perform only when it's possible to show some other portlet
		       	if (thePortlet != null)
		       	{
		       		((PanedPortletController)controller).savePaneID( rundata, thePortlet.getID() );
		       		context.put( "pane", thePortlet );
		       	}
		       	else
		       		context.remove( "pane" );
		    }
		}
     }
 }

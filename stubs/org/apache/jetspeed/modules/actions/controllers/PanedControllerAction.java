package org.apache.jetspeed.modules.actions.controllers;

import java.util.Enumeration;

import org.apache.jetspeed.portal.PanedPortletController;
import org.apache.jetspeed.portal.Portlet;
import org.apache.jetspeed.portal.PortletController;
import org.apache.turbine.modules.Action;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * Plain stand-in for Jetspeed 1: the Turbine action behind a paned controller.
 * <p>
 * The host that renders a controller calls
 * {@link #perform(PortletController, Context, RunData)} with the Velocity
 * context of the controller's template; it puts the chosen pane as
 * <code>pane</code>.
 */
public class PanedControllerAction extends Action
{
    /**
     * Builds the context of the controller's template.
     *
     * @param controller the controller being rendered
     * @param context the Velocity context of the controller's template
     * @param rundata Turbine's RunData instance
     */
    public void perform( PortletController controller, Context context, RunData rundata )
        throws Exception
    {
        buildNormalContext( controller, context, rundata );
    }

    /**
     * Called by Turbine when the action is run as a page action: there is no
     * controller then, so nothing is done.
     *
     * @param rundata Turbine's RunData instance
     */
    public void doPerform( RunData rundata )
        throws Exception
    {
    }

    /**
     * Puts the chosen pane as <code>pane</code>: the selected portlet of a paned
     * controller, else the first portlet of the controller's set. Nothing is put
     * when the set is empty.
     */
    protected void buildNormalContext( PortletController controller, Context context, RunData rundata )
    {
        Portlet pane = null;
        if (controller instanceof PanedPortletController)
        {
            pane = ((PanedPortletController) controller).getSelectedPortlet( rundata );
        }
        else if (controller.getPortlets() != null)
        {
            Enumeration en = controller.getPortlets().getPortlets();
            if (en.hasMoreElements())
            {
                pane = (Portlet) en.nextElement();
            }
        }
        if (pane != null)
        {
            context.put( "pane", pane );
        }
    }
}

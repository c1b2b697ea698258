package org.apache.jetspeed.modules.actions.portlets;

import org.apache.jetspeed.portal.portlets.VelocityPortlet;
import org.apache.turbine.util.RunData;
import org.apache.turbine.util.velocity.VelocityActionEvent;
import org.apache.velocity.context.Context;

/**
 * Plain stand-in for Jetspeed 1: the Turbine action behind a Velocity portlet.
 * <p>
 * The host that renders a portlet loads the action named by the portlet's
 * <code>action</code> init parameter (e.g. through Turbine's ActionLoader) and
 * calls {@link #perform(VelocityPortlet, Context, RunData)} with the Velocity
 * context of the portlet's template. A request parameter
 * <code>eventSubmit_do&lt;Name&gt;</code> reaches the subclass's public method
 * <code>do&lt;Name&gt;(RunData, Context)</code> the way Turbine's
 * VelocityActionEvent dispatches it (the parameter is then removed, so one
 * action handles the event); otherwise
 * {@link #buildNormalContext(VelocityPortlet, Context, RunData)} runs.
 */
public abstract class VelocityPortletAction extends VelocityActionEvent
{
    /**
     * Runs the event named by the request, or builds the portlet's context.
     *
     * @param portlet the portlet being rendered
     * @param context the Velocity context of the portlet's template
     * @param rundata Turbine's RunData instance
     */
    public void perform( VelocityPortlet portlet, Context context, RunData rundata )
        throws Exception
    {
        try
        {
            executeEvents( rundata, context );
        }
        catch( NoSuchMethodException e )
        {
            buildNormalContext( portlet, context, rundata );
        }
    }

    /**
     * Called by Turbine when the action is run as a page action without an
     * event: there is no portlet then, so nothing is done.
     *
     * @param rundata Turbine's RunData instance
     */
    public void doPerform( RunData rundata )
        throws Exception
    {
    }

    /**
     * Builds the Velocity context of the portlet when no event is requested.
     */
    protected abstract void buildNormalContext( VelocityPortlet portlet, Context context, RunData rundata )
        throws Exception;
}

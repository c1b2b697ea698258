package org.apache.jetspeed.util.template;

import org.apache.jetspeed.modules.actions.controllers.PanedControllerAction;
import org.apache.jetspeed.modules.actions.portlets.VelocityPortletAction;
import org.apache.jetspeed.om.security.JetspeedUser;
import org.apache.jetspeed.portal.Portlet;
import org.apache.jetspeed.portal.PortletConfig;
import org.apache.jetspeed.portal.PortletController;
import org.apache.jetspeed.portal.PortletSet;
import org.apache.jetspeed.portal.controls.VelocityPortletControl;
import org.apache.jetspeed.portal.portlets.VelocityPortlet;
import org.apache.jetspeed.services.Registry;
import org.apache.jetspeed.services.rundata.JetspeedRunData;
import org.apache.jetspeed.services.security.PortalAccessController;
import org.apache.turbine.modules.ActionLoader;
import org.apache.turbine.services.TurbineServices;
import org.apache.turbine.services.velocity.TurbineVelocity;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * Plain stand-in for Jetspeed 1: the <code>$jetspeed</code> tool of the
 * templates (put in the page context by
 * {@link org.apache.jetspeed.modules.actions.JetspeedSessionValidator}),
 * rendering the portlets of the page profile as the {@link Registry} describes
 * them.
 * <p>
 * A portlet that the user may not view renders as nothing.
 * A portlet: its action (init parameter <code>action</code>) builds a new
 * Velocity context through {@link VelocityPortletAction#perform}, then
 * <code>portlets/html/&lt;template&gt;.vm</code> is rendered with it. A set: the
 * action of its controller, if any, builds the context through
 * {@link PanedControllerAction#perform}, then
 * <code>controllers/html/&lt;template&gt;.vm</code> is rendered with the controller
 * as <code>controller</code>. Either is then wrapped in its control, if any: the
 * control's <code>buildContext</code> fills a new context holding the rendered
 * portlet as <code>content</code>, and <code>controls/html/&lt;template&gt;.vm</code>
 * is rendered. Every context holds <code>data</code>, <code>jetspeed</code> and
 * <code>portlet</code>.
 */
public class JetspeedTool
{
    private RunData rundata = null;

    public JetspeedTool( RunData rundata )
    {
        this.rundata = rundata;
    }

    /**
     * Renders the portlet of the page profile with the given id; an empty string
     * when there is none.
     */
    public String getPortlet( String id )
        throws Exception
    {
        Portlet portlet = ((JetspeedRunData) rundata).getProfile().getRootSet().getPortletByID( id );
        return portlet == null ? "" : render( portlet );
    }

    /**
     * Renders the portlet, wrapped in its control; an empty string when the
     * {@link PortalAccessController} does not let the user "view" it.
     */
    public String render( Portlet portlet )
        throws Exception
    {
        PortalAccessController access = (PortalAccessController)
            TurbineServices.getInstance().getService( PortalAccessController.SERVICE_NAME );
        if (!access.checkPermission( (JetspeedUser) rundata.getUser(), portlet, "view" ))
        {
            return "";
        }
        String prefix = "portlet." + portlet.getID();
        Context context = newContext( portlet );
        String content;
        if (portlet instanceof PortletSet)
        {
            PortletController controller = ((PortletSet) portlet).getController();
            String controllerId = Registry.getString( prefix + ".controller" );
            String action = Registry.getString( "controller." + controllerId + ".action" );
            if (action != null)
            {
                ((PanedControllerAction) ActionLoader.getInstance().getInstance( action ))
                    .perform( controller, context, rundata );
            }
            context.put( "controller", controller );
            content = TurbineVelocity.handleRequest( context,
                "controllers/html/" + Registry.getString( "controller." + controllerId + ".template" ) + ".vm" );
        }
        else
        {
            PortletConfig config = portlet.getPortletConfig();
            String action = config.getInitParameter( "action" );
            if (action != null)
            {
                ((VelocityPortletAction) ActionLoader.getInstance().getInstance( action ))
                    .perform( (VelocityPortlet) portlet, context, rundata );
            }
            content = TurbineVelocity.handleRequest( context,
                "portlets/html/" + config.getInitParameter( "template" ) + ".vm" );
        }
        String controlId = Registry.getString( prefix + ".control" );
        if (controlId == null)
        {
            return content;
        }
        String controlPrefix = "control." + controlId;
        VelocityPortletControl control = (VelocityPortletControl)
            Class.forName( Registry.getString( controlPrefix + ".class" ) ).newInstance();
        control.setPortlet( portlet );
        control.setConfig( Registry.getConfig( controlPrefix ) );
        Context controlContext = newContext( portlet );
        controlContext.put( "content", content );
        control.buildContext( rundata, controlContext );
        return TurbineVelocity.handleRequest( controlContext,
            "controls/html/" + Registry.getString( controlPrefix + ".template" ) + ".vm" );
    }

    private Context newContext( Portlet portlet )
    {
        Context context = TurbineVelocity.getContext();
        context.put( "data", rundata );
        context.put( "jetspeed", this );
        context.put( "portlet", portlet );
        return context;
    }
}

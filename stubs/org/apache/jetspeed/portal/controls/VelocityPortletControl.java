package org.apache.jetspeed.portal.controls;

import java.util.List;
import java.util.Vector;

import org.apache.jetspeed.portal.Portlet;
import org.apache.jetspeed.portal.PortletConfig;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * Plain stand-in for Jetspeed 1: the control that decorates a portlet through a
 * Velocity template.
 * <p>
 * The host that renders a control sets its portlet and its own configuration,
 * then calls {@link #buildContext(RunData, Context)} with the Velocity context of
 * the control's template.
 */
public class VelocityPortletControl
{
    private Portlet portlet = null;

    private PortletConfig config = new PortletConfig();

    /**
     * Gives the portlet this control decorates.
     */
    public Portlet getPortlet()
    {
        return portlet;
    }

    public void setPortlet( Portlet portlet )
    {
        this.portlet = portlet;
    }

    /**
     * Gives the configuration of this control (not of its portlet).
     */
    public PortletConfig getConfig()
    {
        return config;
    }

    public void setConfig( PortletConfig config )
    {
        this.config = config;
    }

    /**
     * Fills the context of the control's template; subclasses put what their
     * template reads. Puts nothing here.
     */
    public void buildContext( RunData rundata, Context context )
    {
    }

    /**
     * Gives the actions (minimize, close, ...) offered on the portlet. This
     * stand-in offers none: the list is empty.
     */
    protected List buildActionList( RunData rundata, Portlet portlet )
    {
        return new Vector();
    }
}

package org.apache.jetspeed.portal;

/**
 * Plain stand-in for Jetspeed 1: the controller that lays out the portlets of a
 * {@link PortletSet}.
 */
public class PortletController
{
    private PortletSet portlets = null;

    /**
     * Gives the set this controller lays out.
     */
    public PortletSet getPortlets()
    {
        return portlets;
    }

    public void setPortlets( PortletSet portlets )
    {
        this.portlets = portlets;
    }
}

package org.apache.jetspeed.portal;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Plain stand-in for Jetspeed 1: a portlet holding other portlets in order,
 * laid out by its controller.
 */
public class PortletSet extends BasePortlet
{
    private Vector portlets = new Vector();

    private PortletController controller = null;

    /**
     * Gives the portlets of this set in order.
     */
    public Enumeration getPortlets()
    {
        return portlets.elements();
    }

    public void addPortlet( Portlet portlet )
    {
        portlets.addElement( portlet );
    }

    public PortletController getController()
    {
        return controller;
    }

    /**
     * Sets the controller of this set; the controller gets this set as its
     * portlets.
     */
    public void setController( PortletController controller )
    {
        this.controller = controller;
        if (controller != null)
        {
            controller.setPortlets( this );
        }
    }

    /**
     * Gives the portlet with the given id, searched in this set and in the sets
     * it holds (depth first, in order), or null.
     */
    public Portlet getPortletByID( String id )
    {
        for (Enumeration en = portlets.elements(); en.hasMoreElements(); )
        {
            Portlet portlet = (Portlet) en.nextElement();
            if (id != null && id.equals( portlet.getID() ))
            {
                return portlet;
            }
            if (portlet instanceof PortletSet)
            {
                Portlet found = ((PortletSet) portlet).getPortletByID( id );
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}

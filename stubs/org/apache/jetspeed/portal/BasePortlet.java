/*
 * Holds a portlet's id, title, configuration and a map of attributes; getAttribute ignores its
 * RunData and gives the default for any unset name.
 */
package org.apache.jetspeed.portal;

import java.util.HashMap;
import java.util.Map;

import org.apache.turbine.util.RunData;

/**
 * Plain stand-in for Jetspeed 1: a portlet holding its id, title, configuration
 * and attributes. The attributes are the same for every request and user.
 */
public class BasePortlet implements Portlet
{
    private String id = null;

    private String title = null;

    private PortletConfig portletConfig = new PortletConfig();

    private Map attributes = new HashMap();

    public String getID()
    {
        return id;
    }

    public void setID( String id )
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    public PortletConfig getPortletConfig()
    {
        return portletConfig;
    }

    public void setPortletConfig( PortletConfig portletConfig )
    {
        this.portletConfig = portletConfig;
    }

    public String getAttribute( String name, String defaultValue, RunData rundata )
    {
        String value = (String) attributes.get( name );
        return value == null ? defaultValue : value;
    }

    public void setAttribute( String name, String value )
    {
        attributes.put( name, value );
    }
}

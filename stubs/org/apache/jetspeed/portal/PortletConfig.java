package org.apache.jetspeed.portal;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for Jetspeed 1: the configuration of a portlet or a portlet
 * control, holding its init parameters and its security reference.
 */
public class PortletConfig
{
    private Map initParameters = new HashMap();

    private String securityRef = null;

    /**
     * Gives the security reference of the portlet, or null when anybody may use
     * it. {@link org.apache.jetspeed.services.security.PortalAccessController}
     * reads it.
     */
    public String getSecurityRef()
    {
        return securityRef;
    }

    public void setSecurityRef( String securityRef )
    {
        this.securityRef = securityRef;
    }

    /**
     * Gives the init parameter <code>name</code>, or null when it is not set.
     */
    public String getInitParameter( String name )
    {
        return (String) initParameters.get( name );
    }

    /**
     * Gives the init parameter <code>name</code>, or <code>defaultValue</code>
     * when it is not set.
     */
    public String getInitParameter( String name, String defaultValue )
    {
        String value = getInitParameter( name );
        return value == null ? defaultValue : value;
    }

    public void setInitParameter( String name, String value )
    {
        initParameters.put( name, value );
    }
}

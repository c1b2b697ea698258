package org.apache.jetspeed.portal;

import org.apache.turbine.util.RunData;

/**
 * Plain stand-in for Jetspeed 1: a portlet as the portal code sees it.
 * {@link BasePortlet} is the plain implementation.
 */
public interface Portlet
{
    /** The portlet's id, unique in the page; panes and lookups use it. */
    String getID();

    /** The portlet's title. */
    String getTitle();

    /** The portlet's configuration (init parameters, security reference). */
    PortletConfig getPortletConfig();

    /**
     * Gives the portlet's attribute <code>name</code>, or <code>defaultValue</code>
     * when it is not set.
     */
    String getAttribute( String name, String defaultValue, RunData rundata );
}

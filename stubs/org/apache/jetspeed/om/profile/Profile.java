package org.apache.jetspeed.om.profile;

import org.apache.jetspeed.portal.PortletSet;

/**
 * Plain stand-in for Jetspeed 1: the page profile of a request, holding the root
 * set of the page's portlets.
 */
public class Profile
{
    private PortletSet rootSet = null;

    /**
     * Gives the set holding all portlets of the page.
     */
    public PortletSet getRootSet()
    {
        return rootSet;
    }

    public void setRootSet( PortletSet rootSet )
    {
        this.rootSet = rootSet;
    }
}

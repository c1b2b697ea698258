package org.apache.jetspeed.portal;

import org.apache.turbine.util.RunData;

/**
 * Plain stand-in for Jetspeed 1: implemented by portlets that can be closed.
 */
public interface PortletState
{
    /**
     * Tells whether the portlet is closed for this request.
     */
    boolean isClosed( RunData rundata );
}

package org.apache.jetspeed.modules.actions;

import org.apache.turbine.modules.Action;
import org.apache.turbine.util.RunData;

/**
 * Plain stand-in for Jetspeed 1: Turbine's access controller action
 * (<code>action.accesscontroller</code>). It does nothing: who may use a
 * portlet is decided by the
 * {@link org.apache.jetspeed.services.security.PortalAccessController}.
 */
public class JetspeedAccessController extends Action
{
    public void doPerform( RunData rundata )
        throws Exception
    {
    }
}

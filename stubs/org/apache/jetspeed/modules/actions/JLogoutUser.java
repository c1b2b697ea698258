package org.apache.jetspeed.modules.actions;

import org.apache.turbine.modules.ActionEvent;
import org.apache.turbine.modules.actions.LogoutUser;
import org.apache.turbine.util.RunData;

/**
 * Plain stand-in for Jetspeed 1: the logout action. It logs the Turbine user out
 * the plain Turbine way (Turbine's LogoutUser).
 */
public class JLogoutUser extends ActionEvent
{
    /**
     * Logs the current user out; the run data gets the anonymous user.
     *
     * @param rundata Turbine's RunData instance
     */
    public void doPerform( RunData rundata )
        throws Exception
    {
        new LogoutUser().doPerform( rundata );
    }
}

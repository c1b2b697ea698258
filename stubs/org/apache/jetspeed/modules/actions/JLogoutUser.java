package org.apache.jetspeed.modules.actions;

import org.apache.jetspeed.om.security.BaseJetspeedUser;
import org.apache.turbine.modules.ActionEvent;
import org.apache.turbine.om.security.User;
import org.apache.turbine.util.RunData;

/**
 * Plain stand-in for Jetspeed 1: the logout action. The user leaves the session
 * and the run data gets an anonymous {@link BaseJetspeedUser}.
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
        rundata.getSession().removeAttribute( User.SESSION_KEY );
        rundata.setUser( new BaseJetspeedUser() );
    }
}

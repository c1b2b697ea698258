package org.apache.jetspeed.modules.actions;

import org.apache.jetspeed.om.security.BaseJetspeedUser;
import org.apache.turbine.modules.ActionEvent;
import org.apache.turbine.util.RunData;

/**
 * Plain stand-in for Jetspeed 1: the login action. Jetspeed's own sign-in is not
 * part of it: a non-empty <code>username</code> parameter logs a
 * {@link BaseJetspeedUser} of that name in (kept in the session by the run
 * data); an empty user name logs nobody in.
 */
public class JLoginUser extends ActionEvent
{
    /**
     * Logs the user named by the <code>username</code> parameter in.
     *
     * @param rundata Turbine's RunData instance
     */
    public void doPerform( RunData rundata )
        throws Exception
    {
        String username = rundata.getParameters().getString( "username", "" );
        if (username.length() == 0)
        {
            return;
        }
        BaseJetspeedUser user = new BaseJetspeedUser();
        user.setUserName( username );
        user.setHasLoggedIn( Boolean.TRUE );
        rundata.setUser( user );
        rundata.save();
    }

    /**
     * Reached by an <code>eventSubmit_doReminder</code> parameter. The password
     * reminder of Jetspeed is not part of this stand-in: does nothing.
     *
     * @param rundata Turbine's RunData instance
     */
    public void doReminder( RunData rundata )
        throws Exception
    {
    }
}

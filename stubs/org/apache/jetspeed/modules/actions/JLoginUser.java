package org.apache.jetspeed.modules.actions;

import org.apache.jetspeed.om.security.BaseJetspeedUser;
import org.apache.turbine.Turbine;
import org.apache.turbine.modules.ActionEvent;
import org.apache.turbine.util.RunData;

/**
 * Plain stand-in for Jetspeed 1: the login action. The accounts are those of
 * Turbine's settings, <code>jetspeed.user.&lt;name&gt;.password</code>: a
 * <code>username</code> and <code>password</code> that match one log a
 * {@link BaseJetspeedUser} of that name in (kept in the session by the run
 * data); any other pair logs nobody in.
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
        String password = Turbine.getConfiguration().getString( "jetspeed.user." + username + ".password" );
        if (username.length() == 0 || password == null
            || !password.equals( rundata.getParameters().getString( "password", "" ) ))
        {
            return;
        }
        BaseJetspeedUser user = new BaseJetspeedUser();
        user.setUserName( username );
        user.setHasLoggedIn( Boolean.TRUE );
        rundata.setUser( user );
        rundata.save();
    }
}

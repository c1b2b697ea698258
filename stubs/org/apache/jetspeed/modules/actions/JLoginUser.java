package org.apache.jetspeed.modules.actions;

import org.apache.turbine.modules.ActionEvent;
import org.apache.turbine.modules.actions.LoginUser;
import org.apache.turbine.util.RunData;

/**
 * Plain stand-in for Jetspeed 1: the login action. It logs the Turbine user in
 * the plain Turbine way (Turbine's LoginUser with the <code>username</code> and
 * <code>password</code> parameters); an empty user name logs nobody in.
 */
public class JLoginUser extends ActionEvent
{
    /**
     * Logs the user named by the <code>username</code> and <code>password</code>
     * parameters in.
     *
     * @param rundata Turbine's RunData instance
     */
    public void doPerform( RunData rundata )
        throws Exception
    {
        new LoginUser().doPerform( rundata );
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

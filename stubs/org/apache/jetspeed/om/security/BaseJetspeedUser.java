package org.apache.jetspeed.om.security;

import javax.servlet.http.HttpSessionBindingEvent;

import org.apache.turbine.om.security.TurbineUser;

/**
 * Plain stand-in for Jetspeed 1: the portal user, held in the session only. It
 * is not kept in any store: {@link org.apache.jetspeed.modules.actions.JLoginUser}
 * makes it with the user name it logs in, and a new one with an empty user name
 * stands for the anonymous user.
 */
public class BaseJetspeedUser extends TurbineUser implements JetspeedUser
{
    /**
     * Does nothing: there is no store to save the user to when the session ends.
     */
    public void valueUnbound( HttpSessionBindingEvent event )
    {
    }
}

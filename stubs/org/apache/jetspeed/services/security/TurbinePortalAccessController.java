package org.apache.jetspeed.services.security;

import org.apache.jetspeed.om.security.JetspeedUser;
import org.apache.jetspeed.portal.Portlet;
import org.apache.turbine.services.TurbineBaseService;

/**
 * Plain stand-in for Jetspeed 1: the portal access controller. A portlet without
 * a security reference may be used by anybody; the security reference of any
 * other portlet names the user who may use it once logged in, whatever the
 * action.
 */
public class TurbinePortalAccessController extends TurbineBaseService
    implements PortalAccessController
{
    public boolean checkPermission( JetspeedUser user, Portlet portlet, String action )
    {
        String securityRef = portlet.getPortletConfig() == null
            ? null : portlet.getPortletConfig().getSecurityRef();
        if (securityRef == null)
        {
            return true;
        }
        return user != null && user.hasLoggedIn() && securityRef.equals( user.getUserName() );
    }
}

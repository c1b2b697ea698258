package org.apache.jetspeed.services.security;

import org.apache.jetspeed.om.security.JetspeedUser;
import org.apache.jetspeed.portal.Portlet;
import org.apache.turbine.services.TurbineBaseService;
import org.apache.turbine.services.security.TurbineSecurity;
import org.apache.turbine.util.security.DataBackendException;
import org.apache.turbine.util.security.UnknownEntityException;

/**
 * Plain stand-in for Jetspeed 1: the portal access controller on Turbine's
 * security. A portlet without a security reference may be used by anybody; the
 * security reference of any other portlet names the Turbine role a user must
 * hold to use it, whatever the action.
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
        try
        {
            return TurbineSecurity.getACL( user ).hasRole( securityRef );
        }
        catch( DataBackendException e )
        {
            return false;
        }
        catch( UnknownEntityException e )
        {
            return false;
        }
    }
}

package org.apache.jetspeed.services.security;

import org.apache.jetspeed.om.security.JetspeedUser;
import org.apache.jetspeed.portal.Portlet;
import org.apache.turbine.services.Service;

/**
 * Plain stand-in for Jetspeed 1: the Turbine service that decides whether a user
 * may use a portlet. It is looked up by the name {@link #SERVICE_NAME};
 * {@link TurbinePortalAccessController} is the plain implementation
 * (<code>services.PortalAccessController.classname</code>).
 */
public interface PortalAccessController extends Service
{
    /** The name of the service. */
    String SERVICE_NAME = "PortalAccessController";

    /**
     * Tells whether the user may perform the action (e.g. "view") on the portlet.
     */
    boolean checkPermission( JetspeedUser user, Portlet portlet, String action );
}

package org.apache.jetspeed.om.security;

import org.apache.turbine.om.security.User;

/**
 * Plain stand-in for Jetspeed 1: the portal user, a Turbine user. Turbine's
 * configured user class (<code>services.SecurityService.user.class</code>) must
 * implement it.
 */
public interface JetspeedUser extends User
{
}

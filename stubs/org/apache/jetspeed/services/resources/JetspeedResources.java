package org.apache.jetspeed.services.resources;

import org.apache.turbine.Turbine;

/**
 * Plain stand-in for Jetspeed 1: the portal's configuration, read from Turbine's
 * configuration.
 */
public class JetspeedResources
{
    /**
     * Gives the values of the key (an empty array when it is missing).
     */
    public static String[] getStringArray( String key )
    {
        return Turbine.getConfiguration().getStringArray( key );
    }
}

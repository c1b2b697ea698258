package org.apache.jetspeed.services.rundata;

import org.apache.jetspeed.om.profile.Profile;
import org.apache.turbine.services.rundata.DefaultTurbineRunData;

/**
 * Plain stand-in for Jetspeed 1: Turbine's run data with the page profile of the
 * request. Configure it as Turbine's run data class
 * (<code>services.RunDataService.default.run.data</code>); the host sets the
 * profile before the page is built.
 */
public class JetspeedRunData extends DefaultTurbineRunData
{
    private Profile profile = null;

    /**
     * Gives the page profile of this request, or null when none is set.
     */
    public Profile getProfile()
    {
        return profile;
    }

    public void setProfile( Profile profile )
    {
        this.profile = profile;
    }

    /**
     * Clears the run data for reuse from the pool.
     */
    public void dispose()
    {
        profile = null;
        super.dispose();
    }
}

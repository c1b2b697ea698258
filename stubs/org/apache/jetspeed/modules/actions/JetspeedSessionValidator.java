package org.apache.jetspeed.modules.actions;

import org.apache.jetspeed.om.security.BaseJetspeedUser;
import org.apache.jetspeed.services.Registry;
import org.apache.jetspeed.services.rundata.JetspeedRunData;
import org.apache.jetspeed.util.template.JetspeedTool;
import org.apache.turbine.Turbine;
import org.apache.turbine.modules.Action;
import org.apache.turbine.services.velocity.TurbineVelocity;
import org.apache.turbine.util.RunData;

/**
 * Plain stand-in for Jetspeed 1: Turbine's session validator action
 * (<code>action.sessionvalidator</code>). It takes the user from the session, or
 * gives the run data an anonymous {@link BaseJetspeedUser}, and sets the page
 * profile from the {@link Registry}; the page context gets the
 * <code>$jetspeed</code> tool that renders it ({@link JetspeedTool}). A request
 * naming no screen template gets Turbine's <code>template.homepage</code>. No
 * page needs a login.
 */
public class JetspeedSessionValidator extends Action
{
    public void doPerform( RunData rundata )
        throws Exception
    {
        rundata.populate();
        if (rundata.getUser() == null)
        {
            rundata.setUser( new BaseJetspeedUser() );
        }
        if (rundata.getTemplateInfo().getScreenTemplate() == null)
        {
            rundata.getTemplateInfo().setScreenTemplate(
                Turbine.getConfiguration().getString( "template.homepage" ) );
        }
        ((JetspeedRunData) rundata).setProfile( Registry.getProfile() );
        TurbineVelocity.getContext( rundata ).put( "jetspeed", new JetspeedTool( rundata ) );
    }
}

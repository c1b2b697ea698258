/*
 * Runs the Jetspeed logout, then removes the Sofia user that SLoginUser's login stored in the
 * session.
 */
package com.p92.sofia.modules.actions;

import org.apache.jetspeed.modules.actions.JLogoutUser;
import org.apache.turbine.util.RunData;

public class SLogoutUser extends JLogoutUser
{

	public void doPerform( RunData runData )
		throws Exception
	{
		super.doPerform(runData);
		
		//Removing Sofia user from session
		runData.getSession().removeAttribute(SLoginUser.SOFIA_USER);		
	}
}

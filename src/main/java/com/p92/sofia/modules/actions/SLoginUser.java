package com.p92.sofia.modules.actions;

import com.arvato.common.properties.Properties;
import com.p92.sofia.Sofia;
import com.p92.sofia.ums.Role;
import com.p92.sofia.ums.UMS;
import com.p92.sofia.ums.UMSFactory;
import com.p92.sofia.ums.User;

import org.apache.jetspeed.modules.actions.JLoginUser;
import org.apache.log4j.Logger;
import org.apache.turbine.util.parser.ParameterParser;
import org.apache.turbine.util.RunData;

/**
 * Sofia Login User Action. Verifies the user against the UMS and replaces the
 * submitted credentials with the configured admin or member credentials.
 */

public class SLoginUser extends JLoginUser
{
	private static Logger log4j = Logger.getLogger(SLoginUser.sLoginUserClass == null
			? (SLoginUser.sLoginUserClass = classForName("com.p92.sofia.modules.actions.SLoginUser"))
			: SLoginUser.sLoginUserClass);

	public static final String SOFIA_USER = "sofiauser";

	protected final static String UMS_NAME = "defaultUMS";
	protected final static String ADMIN_ROLE_ID_PROP = "sofia.admin.roleid";
	protected static final String ADMIN_USERNAME_PROP = "sofia.admin.username";
	protected static final String ADMIN_PWD_PROP = "sofia.admin.password";
	protected static final String MEMBER_USERNAME_PROP = "sofia.member.username";
	protected static final String MEMBER_PWD_PROP = "sofia.member.password";

	protected static String adminRoleId;
	protected static String adminUserName;
	protected static String adminPwd;
	protected static String memberUserName;
	protected static String memberPwd;
	
	static {
		Properties properties = Sofia.getProperties();
		adminRoleId = properties.getString(ADMIN_ROLE_ID_PROP);
		adminUserName = properties.getString(ADMIN_USERNAME_PROP);
		adminPwd = properties.getString(ADMIN_PWD_PROP);
		memberUserName = properties.getString(MEMBER_USERNAME_PROP);
		memberPwd = properties.getString(MEMBER_PWD_PROP);
	}


	/**
	 * doReminder - prepares the login credentials and then performs the login.
	 *
	 * @param rundata      Turbine's RunData instance
	 */
	public void doReminder( RunData rundata )
	    throws Exception
	{
		doPrepareLogin( rundata );
		super.doPerform( rundata );
	}


	/**
	 * The stateless perform - all that is required for most applications to
	 * authenticate a user to the system.
	 *
	 * @param rundata Turbine's RunData instance
	 */
	public void doPerform( RunData rundata )
	    throws Exception
	{
		doPrepareLogin( rundata );
		super.doPerform (rundata);	
	}

	public static void doPrepareLogin(RunData rundata) throws Exception {
		
		//Getting the parameters.
		String userName = rundata.getParameters().getString("username", "");
		String password = rundata.getParameters().getString("password", "");

			UMS ums = UMSFactory.getUMS(UMS_NAME);
			
			//Getting the user.
			User user = ums.getUserById(userName);
			
			//Checking user and password.
			if (user != null && user.verifyPassword(password)) {
				
				//Setting user in session 
				rundata.getSession().setAttribute(SOFIA_USER, user);
				
				//User is authenticated.
				//Now we check user whether he has admin role or not.

				Role adminRole = ums.getRoleById(adminRoleId);
				
				//The user password is always overwritten by one of the user
				//names and passwords read from the properties.
				
				//Checking admin role.
				if (adminRole != null && user.has(adminRole)) {
					userName = adminUserName;
					password = adminPwd;
				} else {
					if (adminRole == null) {
						log4j.error("Admin role is missing. Admin role id : "+adminRoleId);
					}
					userName = memberUserName;
					password = memberPwd;
				}
		} else {
			userName = "";
			password = "";
		}

		//Overwriting user name and password.
		ParameterParser params = rundata.getParameters();
		params.setString("username", userName);
		params.setString("password", password);
	}

	static Class sLoginUserClass;
	static Class classForName( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}

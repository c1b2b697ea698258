/*
 * Deletes the user whose id comes in the listedid request parameter, using the default user
 * management service. Any UMSException from the lookup or the delete is logged and rethrown as an
 * IOException.
 */
package com.p92.sofia.ums;

import com.p92.sofia.ams.BaseTransaction;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.velocity.context.Context;

/**
 * <p><b>Delete User Transaction</b></p>
 *
 */
public class DeleteUser extends BaseTransaction implements UserConstants {

	/**
	 * <p>Logging utility.</p>
	 */
	private static Logger log4j = Logger.getLogger(DeleteUser.class);

	/**
	 * <p>Implementation of the interface method.</p>
	 * @param request HttpServletRequest object.
	 * @param velocityContext Velocity context object.
	 */
	public void perform(HttpServletRequest request, Context velocityContext) throws IOException {
		try {
			UMS ums = UMSFactory.getUMS("defaultUMS");
			String id = request.getParameter(PARAM_LISTED_ID);
			User user = ums.getUserById(id);
			user.delete();
			if (log4j.isDebugEnabled()) {
				log4j.debug("Deleted user id: " + id);
			}
		} catch (UMSException ex) {
			log4j.error("DeleteUser, UMSexception. " + ex);
			// perform declares only IOException, so the service failure is wrapped with its text
			// in the message.
			throw new IOException("DeleteUser, UMSexception. " + ex);
		}
	}

}

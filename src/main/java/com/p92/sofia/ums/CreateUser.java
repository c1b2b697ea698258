package com.p92.sofia.ums;

import com.p92.sofia.ams.BaseTransaction;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * <p>A class for creating a new user based on
 * request parameters. The implementation of the
 * {@link com.p92.sofia.ams.Transaction Transaction} interface,
 * allowing the class to be used in application scripts.</p>
 *
 */
public class CreateUser extends BaseTransaction implements UserConstants {

	/**
	 * <p>The Log4J logging utility.</p>
	 */
	private static Logger log4j = Logger.getLogger(CreateUser.class);

	/**
	 * <p>The implementation of the perform
	 * method in the interface.</p>
	 * @param request An HttpServletRequest object.
	 * @param context A Velocity context object.
	 * @throws java.io.IOException when input/output errors occur.
	 */
	public void perform(HttpServletRequest request, Context context) throws IOException {
		try {
			String errorLabel = null;
			UMS ums = UMSFactory.getUMS("defaultUMS");
			// Test password null and user id
			String id = request.getParameter(PARAM_OBJECT_ID);
			String password = request.getParameter(ATTR_PASSWORD);
			if (id == null || id.length() < 4) {
				errorLabel = "SF_LABEL_INVALID_USER_ID";
			} else if (password == null || password.length() == 0) {
				errorLabel = "SF_LABEL_INVALID_USER_PASSWORD";
			} else {
				try {
					User user = ums.createUser(id);
					UpdateUser.setParameters(user, request, ums);
					user.save();
					if (log4j.isDebugEnabled()) {
						log4j.debug("Created user id: " + user.getId());
					}
				} catch (UMSException ex2) {
					errorLabel="SF_LABEL_USER_ID_IS_USED";
				}
			}
			if (errorLabel != null) {
				context.put("errormessage", errorLabel);
				User user = ums.createDummyUser(id);
				UpdateUser.setParameters(user, request, ums);
				RunData rundata = (RunData)request.getAttribute("turbineRundata");
				rundata.getSession().setAttribute("user", user);
			}
		} catch (UMSException ex) {
			log4j.error("CreateUser, UMSexception. " + ex);
			throw new IOException("CreateUser, UMSexception. " + ex);
		}
	}
}

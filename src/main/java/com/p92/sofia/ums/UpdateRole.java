package com.p92.sofia.ums;

import com.p92.sofia.ams.BaseTransaction;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.velocity.context.Context;

/**
 * <p>A class for modification of the role parameters. The implementation 
 * of the {@link com.p92.sofia.ams.Transaction Transaction} interface, allowing 
 * the class to be used in application scripts.</p>
 *
 */
public class UpdateRole extends BaseTransaction implements UserConstants {

	/**
	 * <p>The Log4J logging utility.</p>
	 */
	private static Logger log4j = Logger.getLogger(CreateRole.class);

	/**
	 * <p>The implementation of the perform
	 * method in the interface.</p>
	 * @param request An HttpServletRequest object.
	 * @param context A Velocity context object.
	 */
	public void perform(HttpServletRequest request, Context context) throws IOException {
		try {
			UMS ums = UMSFactory.getUMS("defaultUMS");
			String id = request.getParameter(PARAM_ROLE_OBJECT_ID);
			Role role = ums.getRoleById(id);
			role.getLabel().setLabel((Locale)context.get("attributelocale"), request.getParameter(ATTR_LABEL));
			role.save();
			if (log4j.isDebugEnabled()) {
				log4j.debug("Updated role id: " + role.getId());
			}
		} catch (UMSException ex) {
			log4j.error("UpdateRole, UMSexception. " + ex);
			throw new IOException("UpdateRole, UMSexception. " + ex);
		}
		
	}
}

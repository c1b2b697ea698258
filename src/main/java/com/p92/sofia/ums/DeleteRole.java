package com.p92.sofia.ums;

import com.p92.sofia.ams.BaseTransaction;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.velocity.context.Context;

public class DeleteRole extends BaseTransaction implements UserConstants {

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
			String id = request.getParameter(PARAM_LISTED_ID);
			Role role = ums.getRoleById(id);
			role.delete();
			if (log4j.isDebugEnabled()) {
				log4j.debug("Deleted role id: " + id);
			}
		} catch (UMSException ex) {
			log4j.error("DeleteRole, UMSexception. " + ex);
			throw new IOException("DeleteRole, UMSexception. " + ex);
		}
	}
}

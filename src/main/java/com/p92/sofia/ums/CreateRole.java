package com.p92.sofia.ums;

import com.p92.sofia.ams.BaseTransaction;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * <p>A class for creating a new role based on
 * request parameters. The implementation of the
 * {@link com.p92.sofia.ams.Transaction Transaction} interface,
 * allowing the class to be used in application scripts.</p>
 *
 */
public class CreateRole extends BaseTransaction implements UserConstants {

	/**
	 * <p>The Log4J logging utility.</p>
	 */
	private static Logger log4j = Logger.getLogger(CreateRole.class);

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
			String id = request.getParameter(PARAM_ROLE_OBJECT_ID);
			if (id == null || id.length() == 0) {
				errorLabel = "SF_LABEL_INVALID_ROLE_ID";
			} else {
				try {
					Role role = ums.createRole(id);
					Label label = new GenericLabel();
					label.setLabel((Locale)context.get("attributelocale"), request.getParameter(ATTR_LABEL));
					role.setLabel(label);
					role.save();
					if (log4j.isDebugEnabled()) {
						log4j.debug("Created user id: " + role.getId());
					}
				} catch (UMSException ex2) {
					errorLabel="SF_LABEL_ROLE_ID_IS_USED";
				}
			}
			if (errorLabel != null) {
				context.put("errormessage", errorLabel);
				Role role = ums.createDummyRole(id);
				Label label = new GenericLabel();
				label.setLabel((Locale)context.get("attributelocale"), request.getParameter(ATTR_LABEL));
				role.setLabel(label);
				RunData rundata = (RunData)request.getAttribute("turbineRundata");
				rundata.getSession().setAttribute("role", role);
			}
		} catch (UMSException ex) {
			log4j.error("CreateRole, UMSexception. " + ex);
			throw new IOException("CreateRole, UMSexception. " + ex);
		}
	}
}

package com.p92.sofia.modules.actions.portlets;

import com.p92.sofia.Sofia;
import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Transaction;
import com.p92.sofia.lms.LMS;
import com.p92.sofia.lms.LMSException;
import com.p92.sofia.lms.LMSFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.jetspeed.modules.actions.portlets.VelocityPortletAction;
import org.apache.jetspeed.portal.portlets.VelocityPortlet;
import org.apache.log4j.Logger;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * GeneralPortletAction is an easy base for implementing a
 * VelocityPortletAction (see Jetspeed Portlets) with Sofia components in mind.
 *
 * <DL>
 * <DT><B>Usage and Parameters</B></DT>
 * <DL>
 * <DD>This class defines parameter to be able to use some Sofia components.
 * </DL>
 */
public abstract class GeneralPortletAction extends VelocityPortletAction {
	/** Logger */
	private static final Logger log4j = Logger.getLogger(GeneralPortletAction.generalPortletActionClass == null
        ? (GeneralPortletAction.generalPortletActionClass = classForName("com.p92.sofia.modules.actions.portlets.GeneralPortletAction"))
        : GeneralPortletAction.generalPortletActionClass);

	//REQUEST PARAMETERS
	/** Parameter: action */
	public static final String PARAM_ACTION = "sofiaAction";

	/** Parameter: referrer */
	public static final String PARAM_REFERRER = "referrer";

    /** Parameter: language.  It determines language to pick out */
    public static final String PARAM_LANGUAGE = "sofiaLanguage";

    /** Parameter: constants. */
    public static final String PARAM_CONSTANTS = "constants";

    /** Parameter: locale (request param). */
    public static final String PARAM_LOCALE = "locale";

	/** Parameter: attributelocale (request param). */
	public static final String PARAM_ATTRIBUTE_LOCALE = "attributelocale";

	/** Parameter: locales (request param). */
	public static final String PARAM_LOCALES = "locales";

	/** Parameter: attributelocales (request param). */
	public static final String PARAM_ATTRIBUTE_LOCALES = "attributelocales";

    /** Parameter: lms (request param). */
    public static final String PARAM_LMS = "lms";

	/** Parameter: errormessage. It makes possible to pass erroneous message */
	public static final String ERROR_MESSAGE = "errormessage";

	//REQUEST ATTRIBUTES
	/** Attribute: turbineRundata.  It sets Turbine Rundata as request attribute */
	public static final String ATTR_TURBINE_RUNDATA = "turbineRundata";

	/** Attribute: velocityPortlet.  It sets VelocityPortlet as request attribute */
	public static final String ATTR_VELOCITY_PORTLET = "velocityPortlet";

    // SOFIA PROPERTIES //
	/** Sofia property listing the available locales */
    public static final String PROPERTY_LOCALES = "sofia.locales";

	/** Sofia property listing the available attribute locales */
	public static final String PROPERTY_ATTRIBUTE_LOCALES = "sofia.attribute.locales";

	public static final String REDIRECTION_HAPPENED = "redirectionHappened";

	// AMS
	protected static AMS ams = null;

	// LMS
	protected static LMS lms = null;

	// LOCALE
	protected static Locale defaultLocale = null;

	protected static Locale defaultAttributeLocale = null;

    protected static Collection locales = new HashSet();

	protected static Collection attributeLocales = new HashSet();

	static {
		try {
			ams = AMSFactory.getAMS("defaultAMS");
			lms = LMSFactory.getLMS("defaultLMS");
			defaultLocale = getLocales(PROPERTY_LOCALES, locales);
			defaultAttributeLocale = getLocales(PROPERTY_ATTRIBUTE_LOCALES, attributeLocales);
		} catch (AMSException e) {
			log4j.error("Unable to get AMS: " + "defaultAMS", e);
			throw new IllegalStateException("Unable to get AMS: " + "defaultAMS");
		} catch (LMSException e) {
			log4j.error("Unable to get LMS: " + "defaultLMS", e);
			throw new IllegalStateException("Unable to get LMS: " + "defaultLMS");
		}
	}

	protected void buildNormalContext(VelocityPortlet velocityPortlet,
			Context context, RunData rundata) throws Exception {
		HttpServletRequest request = getRequestFromRundata(rundata);
		request.setAttribute(ATTR_VELOCITY_PORTLET, velocityPortlet);
		setParamsToContext(request, context);

		try {
			populateContext(request, context);
		} catch (Exception e) {
			log4j.error("A problem occured during populating context.", e);
		}
	}

	/**
	 * Gets the request from the rundata and stores the rundata on it
	 * as a request attribute.
	 * @param rundata
	 * @return request Http Servlet Request
	 */
	private HttpServletRequest getRequestFromRundata(RunData rundata) {
		HttpServletRequest request = rundata.getRequest();
		request.setAttribute(ATTR_TURBINE_RUNDATA, rundata);
		return request;
	}

	/**
	 * Inheritor classes must implement this.
	 * @param request
	 * @param context
	 */
	public abstract void populateContext(HttpServletRequest request, Context context) throws Exception;

	/**
	 * Gets locales from system properties.
     *
     * @param property the Sofia property to get locales from.
     * @param locales the List where to save the found locales.
     *
     * @return the Locale what is marked as default in the given list.
	 */
	private static Locale getLocales(String property, Collection locales) {
		if (locales == null) {
			throw new IllegalArgumentException("Parameter locales must not be null.");
		}
        String[] L = Sofia.getProperties().getStringArray(property); 
		Locale defLocale = null;
		for (int i = 0; i < L.length; i++) {
    		StringTokenizer st = new StringTokenizer(L[i], ";");
    		String languageCode = "";
			String countryCode = "";
			Locale locale = null;
			boolean isDefault = false;
			while (st.hasMoreTokens()) {
        		String token = st.nextToken();
				if ("default".equals(token)) {
					isDefault = true;
				} else if (token.equals(token.toLowerCase())) {
					languageCode = token;
				} else if (token.equals(token.toUpperCase())) {
					countryCode = token;
				}
    		}

			locale = new Locale(languageCode, countryCode);
			if (isDefault) {
				defLocale = locale;
			}
    		locales.add(locale);
		}
		return defLocale;
    }

	/**
	 * Sets commonly used parameters to context.
	 * @param request
	 * @param context
	 */
	public static void setParamsToContext(HttpServletRequest request, Context context) {
		context.put(PARAM_LOCALES, locales);
		setLangToContext(request, context, PARAM_LOCALE, defaultLocale);
		context.put(PARAM_ATTRIBUTE_LOCALES, attributeLocales);
		setLangToContext(request, context, PARAM_ATTRIBUTE_LOCALE, defaultAttributeLocale);
		context.put(PARAM_LMS, lms);
		copyErrorMessageToContext(request, context);
	}

	/**
	 * Copies the error message request parameter to the context
	 *@param request
	 *@param context
	 */
	protected static void copyErrorMessageToContext(HttpServletRequest request, Context context) {
		String errorMessage = request.getParameter(ERROR_MESSAGE);
		if (errorMessage != null) {
			context.put(ERROR_MESSAGE, errorMessage);
		}
	}

	/**
	 * Handles language parameter.
	 * @param request
	 * @param context
	 * @param param
	 * @param defaultLocale
	 */
	protected static void setLangToContext(HttpServletRequest request, Context context, String param, Locale defaultLocale) {
		HttpSession session = request.getSession();
		String locale = request.getParameter(param);
		if (locale != null) {
			int sep = locale.indexOf("_");
			Locale newLocale;
			if (sep == -1) {
				newLocale = new Locale(locale);
			} else {
				String language = locale.substring(0, sep);
				String country = locale.substring(sep+1);
				newLocale = new Locale(language, country);
			}
			session.setAttribute(param, newLocale);
		} else if (session.getAttribute(param) == null) {
				session.setAttribute(param, defaultLocale);
		}
		context.put(param, session.getAttribute(param));
	}

    /**
     * Performs the requested action and then populates the context unless
     * a redirection happened.
     *
     * @param rundata
     * @param context Velocity's context.
     */
    public void doTransaction(RunData rundata, Context context) {
		HttpServletRequest request = getRequestFromRundata(rundata);
		setParamsToContext(request, context);
		performAction(request, context);

		try {
			// context population has to be skipped when a redirection happened
			// so that we don't build the context for the wrong template
			if (request.getAttribute(REDIRECTION_HAPPENED) == null) {
				populateContext(request, context);
			}
		} catch (Exception e) {
			log4j.error("A problem occured during populating context.", e);
		}
    }

	/**
	 * Performs the action which is registered for this portlet.
	 * @param request servlet request
	 * @param context Velocity's context.
	 */
	protected void performAction(HttpServletRequest request, Context context) {
        //Getting action name.
		String actionName = request.getParameter(PARAM_ACTION);

		//Checking action name.
        if (actionName == null) {
        	return;		
        }

		//Getting action from AMS.
		Action action = ams.getActionByName(actionName);

		//Checking action.
		if (action == null) {
			throw new IllegalArgumentException("There is no such an action in AMS: " + actionName);
		}

		//Getting transaction.
		Transaction transaction = action.getTransaction();

		//We have all we need to perform the transaction.
		try {
			transaction.perform(request, context);
		} catch (Exception e) {
			log4j.error("There was a problem during executing transaction. Transaction: " + transaction.getName(), e);
			context.put(ERROR_MESSAGE, "The requested action could not be performed: " + actionName);
		}
	}

	static Class generalPortletActionClass;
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

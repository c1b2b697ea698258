package com.p92.portal.modules.actions.portlets;

import com.p92.portal.util.SofiaPortalLink;
import com.p92.sofia.lms.LMS;
import com.p92.sofia.lms.LMSException;
import com.p92.sofia.lms.LMSFactory;
import com.p92.sofia.modules.actions.portlets.GeneralPortletAction;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * This class represents the main page layout of the portal. Basically this is
 * wraps the templates, to ensure the template will not need to call any
 * transaction.
 *
 */
public class GeneralPortalAction extends GeneralPortletAction
{
   /**
    * The name of the context parameter that selects the corresponding locale to be
    * used by the application.
    */
   public static final String PORTAL_PARAM_LOCALE = "locale";

   /**
    * The name of the session parameter that selects the corresponding locale to
    * be used by the application.
    */
   public static final String SESSION_PARAM_LOCALE = "locale";

   /**
    * The name of the cookie parameter from which selects the corresponding
    * locale to be used by the application.
    */
   public static final String COOKIE_PARAM_LOCALE = "locale";

   /**
    * The name of the context parameter which stores the reference of the
    * Localization Manager.
    */
   public static final String PORTAL_PARAM_LMS = "lms";

   /**
    * The name of the context parameter which stores the Sofia Portal Link.
    */
   public static final String PARAM_SPLINK = "splink";

   /**
    * Place the portals as needed in the context.
    */
   public void populateContext(HttpServletRequest request, Context context)
         throws Exception
   {
      // Sofia context is initiated here
      RunData rundata = (RunData) request.getAttribute("turbineRundata");
      // Rundata is available in the init
      // only to set up some parameters.
      addPortalParams(context, rundata);
   }

   /**
    * Give a default method for implementations in the child classes.
    */
   protected void performAction(HttpServletRequest request, Context context)
   {
      // do nothing
   }

   /**
    * Adds the portal parameters to the context.
    * @param context is the velocity/jetspeed context
    */
   public static void addPortalParams(Context context,
         RunData rundata) throws LMSException
   {

      // putting localization manager
      LMS lms = LMSFactory.getLMS("defaultLMS");
      context.put(PORTAL_PARAM_LMS, lms);

      // putting locale object
      HttpSession session = rundata.getSession();
      Locale theLocale = null;
      // Checking the localization parameter and sets up the
      // appropriate locale
      String localeString = rundata.getParameters().getString(PORTAL_PARAM_LOCALE);
      if (localeString != null) {
         // Checking the value of the request parameter. (this is optional, can be
         // omitted)
         // This is useful when starting with a link in a normal session to use
         // another
         // service with a different language.
         theLocale = toLocale(localeString);
      }
      else if (session.getAttribute(SESSION_PARAM_LOCALE) != null) {
         // the locale was already used, we do not change the value from previous cookie
         // or default.
         theLocale = (Locale)session.getAttribute(SESSION_PARAM_LOCALE);
      }
      else {
         // if there was no URL or Session based selection and there are any cookies
         Cookie[] cookies = rundata.getRequest().getCookies();
         if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
               if (cookies[i].getName().equals(COOKIE_PARAM_LOCALE)) {
                  // Checking the value of the request parameter. (this is optional,
                  // can be
                  // omitted) The selection can be useful from cookie when no
                  // language is
                  // specified in the link.
                  theLocale = toLocale(cookies[i].getValue());
               }
            }
         }
      }
      if (theLocale == null) {
         // if there was no URL, Session or Cookie based selection we use the
         // default locale
         theLocale = defaultAttributeLocale;
      }
      // setting up the locale to the session
      session.setAttribute(SESSION_PARAM_LOCALE, theLocale);

      // setting up the locale to the cookie
      Cookie cookie = new Cookie(COOKIE_PARAM_LOCALE, theLocale.toString());
      rundata.getResponse().addCookie(cookie);

      // insert the selected locale to the context
      context.put(PORTAL_PARAM_LOCALE, theLocale);
      
      // Putting the splink to the context
      context.put(PARAM_SPLINK, new SofiaPortalLink(rundata));      
   }

   /**
    * Converts a string to a Locale object.
    *
    * @return the Locale object
    */
   private static Locale toLocale(String localeString)
   {
      Locale result = null;
      if (localeString != null) {
         int sep = localeString.indexOf("_");
         if (sep == -1) {
            result = new Locale(localeString);
         }
         else {
            String language = localeString.substring(0, sep);
            String country = localeString.substring(sep + 1);
            result = new Locale(language, country);
         }
      }
      return result;

   }
   
}

package com.p92.portal.modules.actions.portlets;

import com.p92.portal.util.PortalGateway;
import com.p92.portal.util.SofiaPortalLink;
import com.p92.sofia.Sofia;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.Portlet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.ecs.ConcreteElement;
import org.apache.jetspeed.services.resources.JetspeedResources;
import org.apache.jetspeed.services.rundata.JetspeedRunData;
import org.apache.log4j.Logger;
import org.apache.turbine.modules.screens.VelocityDirectScreen;
import org.apache.turbine.services.velocity.TurbineVelocity;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * This class bridges Jetspeed with Sofia. A template is a layout without
 * screen. A screen is an abstraction of the "page with browser look".
 * A template can be parameterized, so it can adapt to various different look
 * and feel.
 *
 */
public class GeneralNMXScreenAction extends VelocityDirectScreen
{
   /**
    * The name of the context parameter which stores the name of the layout
    * (in fact a jetspeed fragment) to be displayed.
    */
   public static final String PARAM_NMX_LAYOUT = "nmxlayout";

   /**
    * The name of the property of the entry point gateway.
    */
   public static final String PROPERTY_ENTRY_GATEWAY = "portal.gateway";

   /**
    * The default entry point gateway.
    */
   public static final String DEFAULT_ENTRY_GATEWAY =
         "com.p92.portal.util.GeneralAccessGateway";

   /**
    * The name of the property of default layout. This is a layout without
    * navigation node, when parameter is given as pid only.
    */
   public static final String PROPERTY_DEFAULT_NMX_LAYOUT =
         "defaultLayout";

   /**
    * The name of the function called on each portlet before rendering.
    * The function must me implemented in the 'action' class belonging to
    * the portlet class. (Module specific action).
    */
   public static final String PRE_BUILD_PORTAL_FUNCTION = "preBuildPortlet";

   private static Logger log4j =
         Logger.getLogger(GeneralNMXScreenAction.class);

   /**
    * Place the layout in the context.
    */
   @Override
   public ConcreteElement buildTemplate(RunData rundata)
      throws Exception
   {

      Context context = TurbineVelocity.getContext(rundata);
      SofiaPortalLink splink = new SofiaPortalLink(rundata);
      Layout layout = null;
      HttpServletRequest request = rundata.getRequest();

      // Checking the localization parameter and sets up the appropriate locale
      GeneralPortalAction.addPortalParams(context, rundata);

      // performing AMS transaction
      GeneralPortalTransactionAction.callPerformAction(request, context);

      try {
         layout = getPublishedLayout(splink);
      }
      catch (NMXException e) {
         log4j.error("buildTemplate: Unable to get the published layout.", e);
      }

      String lid = "";
      if (layout != null)
         lid = layout.getJetspeedPortletName();
      context.put(PARAM_NMX_LAYOUT, lid);

      // executing super build template
      return super.buildTemplate(rundata);
   }

   /**
    * Gets the published layout.
    * @param splink is the portal unpacked link
    */
   public static Layout getPublishedLayout(SofiaPortalLink splink) throws NMXException
   {
      Layout layout = null;

      NMX nmx = NMXFactory.getNMX("defaultNMX");
      if (splink.getLayoutId() != null) {
         // layout is defined, use that one
         layout = nmx.getLayoutById(splink.getLayoutId());
      }
      else if (splink.getPortletId() != null) {
         // we watch the defaultLayout property and initiate it.
         String proplid = nmx.getContext().getString(PROPERTY_DEFAULT_NMX_LAYOUT, "");
         if ("".equals(proplid)) {
            // normally there should be no such cases.
            // but if something happens, lets add nice log entry.
            log4j.error("getPublishedLayout: "+PROPERTY_DEFAULT_NMX_LAYOUT+" property is missing.");
         }
         layout = nmx.getLayoutById(proplid);
      }
      else {
         // use navigation node layout
         NavigationNode node = nmx.getNodeById(splink.getNavigationId());
         layout = node.getLayout();
      }
      return layout;
   }

   /**
    * Gives an entry point with only RunData, where we can call all pre-buildportlets.
    */
   public static void invokePreBuildPortlets(RunData rundata)
   {
      if (!(rundata instanceof JetspeedRunData))
         return;
      JetspeedRunData data = (JetspeedRunData)rundata;
      SofiaPortalLink splink = new SofiaPortalLink(rundata);
      List portlets = null;
      try {
         portlets = GeneralNMXLayoutAction
               .getPublishedPortlets(splink);
      }
      catch (NMXException e) {
         log4j.error("invokePreBuildPortlets: Unable to get the published portlets.", e);
      }
      if (portlets == null) {
         // nothing to process
         return;
      }

      int portletPos = 0;
      Iterator i = portlets.iterator();
      while (i.hasNext()) {
         Portlet portlet = (Portlet)i.next();
         org.apache.jetspeed.portal.Portlet jsPortlet =
               data.getProfile().getRootSet().getPortletByID(portlet.getJetspeedPortletName());
         if (jsPortlet != null) {
            // reflection
            try {
               // getting the class name
               String actionClassName = jsPortlet.getPortletConfig().getInitParameter("action", null);
               String [] modulepackages =
                  JetspeedResources.getStringArray("module.packages");
               if (modulepackages == null) {
                  log4j.warn("invokePreBuildPortlets: Turbine module package not found.");
                  return;
               }
               Class actionClass = null;
               for (int mpi = 0; mpi < modulepackages.length; mpi++) {
                  try {
                     if (actionClass == null) {
                        StringBuffer sb = new StringBuffer(modulepackages[mpi]);
                        sb.append(".actions.");
                        sb.append(actionClassName);
                        actionClass = Class.forName(sb.toString());
                     }
                     // else if the action class is already found, don't do anything.
                  }
                  catch (ClassNotFoundException e) {
                     // nothing to do
                  }
               }
               if (actionClass == null) {
                  log4j.warn("invokePreBuildPortlets: Action class not found.");
                  portletPos++;
                  continue;
               }

               HttpServletRequest request = rundata.getRequest();
               request.setAttribute("turbineRundata", rundata);
               Context context = TurbineVelocity.getContext(rundata);

               Class[] params = { HttpServletRequest.class, Context.class, Integer.class };
               Object[] args = { request, context, new Integer(portletPos) };

               Method method = actionClass.getMethod(PRE_BUILD_PORTAL_FUNCTION, params);
               method.invoke(null, args);
            }
            catch (NoSuchMethodException e) {
               log4j.error("invokePreBuildPortlets: Invocation of preBuildPortlet has been failed.", e);
            }
            catch (IllegalAccessException e) {
               log4j.error("invokePreBuildPortlets: Invocation of preBuildPortlet has been failed.", e);
            }
            catch (InvocationTargetException e) {
               log4j.error("invokePreBuildPortlets: Invocation of preBuildPortlet has been failed.", e);
            }
         }
         else {
            log4j.error("invokePreBuildPortlets: Portlet not found.");
         }
         portletPos++;
      }
   }

   /**
    * Calls the gateway.
    */
   public static void invokeGateway(RunData rundata)
   {
      // getting the gateway object
      try {
         String gatewayClassName =
               Sofia.getProperties().getString(PROPERTY_ENTRY_GATEWAY, DEFAULT_ENTRY_GATEWAY);
         Class gatewayClass = Class.forName(gatewayClassName);
         Object obpeg = gatewayClass.newInstance();
         if (obpeg instanceof PortalGateway)
            ((PortalGateway)obpeg).gateway(rundata);
         else {
            log4j.error("GeneralNMXScreenAction: Illegal gateway class.");
         }
      }
      catch (ClassNotFoundException e) {
         log4j.error("GeneralNMXScreenAction: Gateway class not found.");
      }
      catch (InstantiationException e) {
         log4j.error("GeneralNMXScreenAction: Unable to instantiate the gateway.");
      }
      catch (IllegalAccessException e) {
         log4j.error("GeneralNMXScreenAction: Unable to access the gateway.");
      }
   }
}

package com.p92.portal.modules.actions.portlets;

import com.p92.portal.util.SofiaPortalLink;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * This class represents the portlets of Portal pages. A portlet is a visualization
 * of objects, according to a specific NMX rule.
 */
public class GeneralNMXPortletAction extends GeneralPortalAction
{
   private static final Logger log4j = Logger.getLogger(GeneralNMXPortletAction.class);

   /**
    * The name of the context parameter which stores the objects to be displayed.
    */
   public static final String PARAM_NMX_OBJECTS = "nmxobjects";

   /**
    * The name of the request parameter which holds the number of the portlet.
    */
   public static final String PARAM_NMX_PORTLET_NUMBER = "nmxportletnum";

   /**
    * Place the portlets data in the context.
    */
   @Override
   public void populateContext(HttpServletRequest request, Context context)
      throws Exception
   {
      super.populateContext(request, context);
      RunData rundata = (RunData) request.getAttribute("turbineRundata");
      SofiaPortalLink splink =  new SofiaPortalLink(rundata);
      List objects = null;
      try {
         // getting portlet parameter
         String numString = rundata.getParameters().getString(PARAM_NMX_PORTLET_NUMBER);
         objects = getPublishedObjects(splink, numString == null ? null : new Integer(numString));
      }
      catch (NumberFormatException e) {
         log4j.error("Invalid portlet number parameter.", e);
      }
      catch (NMXException e) {
         log4j.error("Unable to get the published objects.", e);
      }
      catch (OMSException e) {
         log4j.error("Unable to get the published objects.", e);
      }
      context.put(PARAM_NMX_OBJECTS, objects);
 }

   /**
    * Gets the published objects.
    * @param splink is the portal unpacked link
    */
   public static List getPublishedObjects(SofiaPortalLink splink, Integer portletNumber)
      throws NMXException, OMSException
   {
      List objects = null;
      if (splink.getPortletId() != null) {
         // portlet layout
         if (splink.getObjectId() != null) {
            // single object
            OMS oms = OMSFactory.getOMS("defaultOMS");
            OMObject obj = oms.getOMObjectById(splink.getObjectId());
            if (obj != null) {
               objects = new Vector();
               objects.add(obj);
            }
         }
         // even if not found, return with null
      }
      else {
         // normal layout
         if (portletNumber != null) {
            NMX nmx = NMXFactory.getNMX("defaultNMX");
            NavigationNode node = nmx.getNodeById(splink.getNavigationId());
            objects = node.getObjects(portletNumber);
         }
         // even if not found, return with null
      }
      return objects;
   }


   /**
    * Give a default method for implementations. This function is designed to be
    * called from a list of portlets.
    * @param request a servlet requestg
    * @param context a Jetspeed context
    * @param portletPos is the position of the portlet in the layout (starting
    *                   from 0
    */
   public static void preBuildPortlet(HttpServletRequest request, Context context,
         Integer portletPos)
   {
      // do nothing
   }

   /**
    * Forwards the request to an alternative URL, keeping the request parameters. The
    * transaction must be unaltered, otherwise the behavior is undefined.
    *
    * @param request is the servlet request
    * @param URL is the new target of the call. It overrides the existing one.
    */
   public static void forward(HttpServletRequest request,
         String URL)
   {
      RunData rundata = (RunData) request.getAttribute("turbineRundata");
      if (rundata == null) {
         log4j.error("Unable to forward. Rundata is not available.");
         return; // TODO throw exception?
      }

      HttpServletResponse response = rundata.getResponse();
      // creating a request dispatcher
      RequestDispatcher rd = request.getRequestDispatcher(URL);
      try {
         rd.forward(request, response);
         request.setAttribute("redirectionHappened", "redirectionHappened");
      } catch (ServletException e) {
         log4j.error("Unable to forward. Exception happened.", e);
         // TODO throw exception?
      } catch (IOException e) {
         log4j.error("Unable to forward. Exception happened.", e);
         // TODO throw exception?
      }
   }

   /**
    * Forwards the request to an alternative object managed by the portal.
    * The transaction must be unaltered, otherwise the behavior is undefined.
    *
    * @param request is the servlet request
    * @param splink is the portal unpacked link to the alternative object
    */
   public static void forward(HttpServletRequest request,
         SofiaPortalLink splink)
   {
      RunData rundata = (RunData) request.getAttribute("turbineRundata");
      if (rundata == null) {
         log4j.error("Unable to forward. Rundata is not available.");
         return; // TODO throw exception?
      }

      HttpServletResponse response = rundata.getResponse();
      String forwardPath = "/portal";
      String nid = splink.getNavigationId();
      if (nid != null)
         forwardPath = forwardPath + "/nid/" + nid;
      String pid = splink.getPortletId();
      if (pid != null)
         forwardPath = forwardPath + "/pid/" + pid;
      String oid = splink.getObjectId();
      if (oid != null)
         forwardPath = forwardPath + "/oid/" + oid;
      // creating a request dispatcher
      RequestDispatcher rd = request.getRequestDispatcher(forwardPath);
      try {
         rd.forward(request, response);
         request.setAttribute("redirectionHappened", "redirectionHappened");
      } catch (ServletException e) {
         log4j.error("Unable to forward. Exception happened.", e);
         // TODO throw exception?
      } catch (IOException e) {
         log4j.error("Unable to forward. Exception happened.", e);
         // TODO throw exception?
      }
   }

}

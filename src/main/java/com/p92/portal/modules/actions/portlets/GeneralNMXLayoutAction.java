package com.p92.portal.modules.actions.portlets;

import com.p92.portal.util.SofiaPortalLink;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.Portlet;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.turbine.util.RunData;
import org.apache.velocity.context.Context;

/**
 * This class represents the layout of Portal pages. A layout consists of a
 * group of portlets. A portlet is a visualization of a particular object of
 * objects, according to a specific NMX rule.
 * Layout with a single portlet in it is called "portlet layout", or
 * shortly "portlet".
 * Layout with multiple portlets is called "page layout", or
 * shortly "layout".
 *
 */
public class GeneralNMXLayoutAction extends GeneralPortalAction
{
   private static final Logger log4j = Logger.getLogger(GeneralNMXLayoutAction.class);

   /**
    * The name of the context parameter which stores the portlets to be displayed.
    */
   public static final String PARAM_NMX_PORTLETS = "nmxportlets";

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
      List portlets = null;
      try {
         portlets = getPublishedPortlets(splink);
      }
      catch (NMXException e) {
         log4j.error("Unable to get the published portlets.", e);
      }
      context.put(PARAM_NMX_PORTLETS, portlets);
 }

   /**
    * Gets the published Portlets.
    * @param splink is the portal unpacked link
    */
   public static List getPublishedPortlets(SofiaPortalLink splink) throws NMXException
   {
      List portlets = new ArrayList();
      if (splink.getPortletId() != null) {
         // portlet layout
         NMX nmx = NMXFactory.getNMX("defaultNMX");
         Portlet portlet = nmx.getPortletById(splink.getPortletId());
         if (portlet != null)
            portlets.add(portlet);
      }
      else {
         // normal layout
         NMX nmx = NMXFactory.getNMX("defaultNMX");
         NavigationNode node = nmx.getNodeById(splink.getNavigationId());
         portlets = node.getPortlets();
      }
      return portlets;
   }
}

/*
 * Replaces the objects published in each portlet area of one navigation node, using one encoded
 * request parameter. The node id and the encoded article string come from the request. Each
 * encoded area is turned into a list of OMS objects, and that list is stored on the node at the
 * area's zero-based position. Failures are not thrown: they put update mode and an error message
 * into the Velocity context.
 */
package com.p92.sofia.nmx.actions.publication;

import com.p92.sofia.ams.BaseTransaction;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

/**
 * Functionality of updating the published articles of an existing
 * navigation node inside the self service
 */
public class UpdatePublication extends BaseTransaction implements PublicationConstants {

    public void perform(HttpServletRequest request, Context velocityContext) {
        try {
            NMX nmx = NMXFactory.getNMX("defaultNMX");
            OMS oms = OMSFactory.getOMS("defaultOMS");
            // get the id of the edited navigation 
            String navigationId = request.getParameter(ATTR_NAVIGATION_ID);
            // A null node means no node has this id, so nothing is changed and the page stays in
            // update mode with an error.
            NavigationNode node = nmx.getNodeById(navigationId);
            if(node == null) {
                velocityContext.put(PARAM_MODE, PARAM_MODE_UPDATE);
                velocityContext.put("errormessage", "Navigation node was not found while trying to update a page structure!");
                return;
            }
            // portlet areas are separated by '#', the article ids within an area by '|'
            int i = 0;
            String articlesString = request.getParameter(ATTR_ARTICLES_STRING);
            StringTokenizer portletTokenizer = new StringTokenizer(articlesString, "#");
            // Example: "a|b#null#c" gives area 0 = [a, b], area 1 = [] and area 2 = [c].
            // StringTokenizer drops empty segments, so "a##c" would put c in area 1, while a lone
            // "null" keeps a position empty.
            while(portletTokenizer.hasMoreTokens()) {
                ArrayList actArticlesList = new ArrayList();
                String actArticlesString = portletTokenizer.nextToken();
                StringTokenizer articleTokenizer = new StringTokenizer(actArticlesString, "|");
                while(articleTokenizer.hasMoreTokens()) {
                    String actArticle = articleTokenizer.nextToken();
                    if(!"null".equals(actArticle)) {
                        // Ids that resolve to no object are dropped without an error, so an area
                        // can end up with fewer objects than ids sent.
                        OMObject obj = oms.getOMObjectById(actArticle);
                        if(obj != null) {
                            actArticlesList.add(obj);
                        }                    
                    }
                }
                node.setObjects(i,actArticlesList);
                i++;
            }
        } catch(NMXException ne) {
			velocityContext.put(PARAM_MODE, PARAM_MODE_UPDATE);
			velocityContext.put("errormessage", "NMXException was generated while trying to update a page structure!");
        } catch (OMSException ne) {
			velocityContext.put(PARAM_MODE, PARAM_MODE_UPDATE);
			velocityContext.put("errormessage", "OMSException was generated while trying to update a page structure!");
        }
    }
}

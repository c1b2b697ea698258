/*
 * Gives a navigation node a layout and one portlet per layout area, driven by request parameters.
 * Validation runs first: a layout id must be given and must resolve, and every area must name a
 * portlet. If any check fails, update mode and an error message go into the Velocity context and
 * the node is not touched. Only after all checks pass are the layout (when flagged) and the
 * portlet list written to the node.
 */
package com.p92.sofia.nmx.actions.structure;

import com.p92.sofia.ams.BaseTransaction;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.Portlet;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

/**
 * Functionality of updating an existing navigation structure
 * inside the self service
 */
public class UpdateStructure extends BaseTransaction implements StructureConstants {

	public void perform(HttpServletRequest request, Context velocityContext) {
		try {
			NMX nmx = NMXFactory.getNMX("defaultNMX");
			// get the id of the edited navigation
			String navigationId = request.getParameter(ATTR_NAVIGATION_ID);
			NavigationNode node = nmx.getNodeById(navigationId);
			String layoutId = request.getParameter(ATTR_NAVIGATION_LAYOUT_ID);
			if(layoutId==null || layoutId.equals("")) {
				velocityContext.put(PARAM_MODE, PARAM_MODE_UPDATE);
				velocityContext.put("errormessage", "Please select a layout!");
				return;
			} else {
				Layout layout = nmx.getLayoutById(layoutId);
				if(layout==null) {
					velocityContext.put(PARAM_MODE, PARAM_MODE_UPDATE);
					velocityContext.put("errormessage", "Layout not found!");
					return;
				}				
				int areaCount = layout.getNumberOfPortlets();
				ArrayList portletList = new ArrayList();
				if(areaCount>0) {
					boolean hasErrors = false;
					// Areas are numbered from 1, so a layout with 3 areas reads portletId1 to
					// portletId3. Every area is checked before returning, but one message covers
					// any number of gaps.
					for(int i=1; i<=areaCount; i++) {
						String actPortletId = request.getParameter(ATTR_PAGE_STRUCTURE_ACT_PORTLET + i);
						if((actPortletId==null || actPortletId.equals(""))) {
							hasErrors = true;
						} else {
							Portlet actPortlet = nmx.getPortletById(actPortletId);
							portletList.add(actPortlet);
						}
					}  
					if(hasErrors) {
						velocityContext.put(PARAM_MODE, PARAM_MODE_UPDATE);
						velocityContext.put("errormessage", "Please specify all portlets!");
						return;
					}   
				}  
				if("true".equals(request.getParameter(PARAM_CHANGE_LAYOUT))) {
					node.setLayout(layout);
				}
				// With zero areas the list stays empty, and the node's portlets are set to that
				// empty list.
				node.setPortlets(portletList);
			}
		} catch(NMXException ne) {
			velocityContext.put(PARAM_MODE, PARAM_MODE_UPDATE);
			velocityContext.put("errormessage", "NMXException was generated while trying to update a page structure!");
		}
	}
}

package com.p92.sofia.modules.actions.portlets.sofia.navigation;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.ams.Action;
import com.p92.sofia.modules.actions.portlets.GeneralPortletAction;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.actions.structure.StructureConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.context.Context;

/**
 * Fills the Velocity context for the page-structure form. Mode "update" shows one navigation node
 * with its layout areas and portlets. Any other mode, including none, lists the root nodes.
 */
public class StructureFormAction extends GeneralPortletAction implements StructureConstants {
    
    public void populateContext(HttpServletRequest httprequest, Context context) throws NMXException {
        
        try {
            
            // A request parameter wins over a mode already in the context. If both are absent,
            // mode stays null and the root list is shown.
            String mode = httprequest.getParameter("mode");
            if (mode == null) {
                mode = (String)context.get("mode");
            }
            
            NMX nmx = NMXFactory.getNMX("defaultNMX");
            
            Locale locale = (Locale)context.get("attributelocale");
            
            // This runs in both modes, before the branch.
            NavigationFormAction.setOpenNodes(httprequest);
            
            
            if ("update".equals(mode)) {
                
                String navigationId = httprequest.getParameter("navigationid");
                NavigationNode node = nmx.getNodeById(navigationId);
                Layout layout = null;
                
                //Beim anzeigen des Namens das Layouts sollte das Layout gefunden werden, dass in
                //dem optionsmenu ausgewaehlt wurde, ansonsten das Layout, das zur Navigationpage
                //gespeichert ist. (Beim laden der Navigationpage wird nur dieses zurueck geliefert
                //oder es wird null zurueck geliefert (falls kein layout gespeichert wurde)
                String layoutId = httprequest.getParameter("navigationLayoutId");
                
                // An empty id counts as absent, so the layout stored with the node is used
                // instead.
                if (layoutId != null && !layoutId.equals("")) {
                	//ein anderes Layout wurde im Optionsmenu ausgewählt
                	layout = nmx.getLayoutById(layoutId);
                }
                else {
                	//layoutId ist wie angenommen null 
	                layout = node.getLayout();
	                if (layout != null) {
	                	// This keeps layoutId in step with the stored layout, so
	                	// navigationLayoutId is filled in the context. If the node has no layout,
	                	// it stays null and nothing about the layout is put.
	                	layoutId = layout.getId();
	                }
                }
                
                //*** anzeigen, in welches Layout portlets eingetragen werden
                if (layout != null) {
                	
	                String layoutName = layout.getLabel().getLabel(locale);
	                String layoutDescription = layout.getDescription().getLabel(locale);
	                
	                //*** anzeigen, welche Portlets schon eingetragen sind
	                int areaCount = layout.getNumberOfPortlets();
	                
	                
	                // With zero areas, portletKeys and portletList are not put. Name, description
	                // and count are still put below.
	                if (areaCount > 0) {
	                	ArrayList portletList = null;
	                	
		                //werden alle Portlets ausgetauscht, darf von der Liste 'node.getPortlets()'
	                	//nichts ausgelesen werden.
	                	//werden alle Portlets ausgetauscht (true = boolean)
	                	if ("true".equals(httprequest.getParameter("isChangedLayout"))) {
	                		// After a layout change the stored portlets are dropped. Each area
	                		// starts as null unless a portletId entry fills it.
	                		portletList = new ArrayList(); 
	                	}
	                	else {
	                		portletList = new ArrayList(node.getPortlets());
	                	}
		                
		                //****Anzahl der Portlets an die Anzahl der layoutAreas anpassen?
		                for (int i = portletList.size(); i < areaCount; i++) {
		                    portletList.add(null);
		                }
		                
		                //*** Verweise auf die Portlet-Objekte ID's holen
		                for (int i = 1; i <= areaCount; i++) {
		                    // The keys count from 1, so portletId1 fills index 0. A missing or
		                    // empty key keeps the entry already there.
		                    String actPortletId = httprequest.getParameter("portletId" + i);
	                    		if (actPortletId != null && !actPortletId.equals("")) {
		                        	portletList.set(i-1, nmx.getPortletById(actPortletId));
	                    		}
		                }
		                
		                
		                //*** anzeigen wie die Layout-Bereiche heissen, die mit Portlets gefuellt werden
		                //-> Layoutbereiche unterscheiden sich von LayoutObjekten. Das Layoutobjekt hat mehrere
		                //Bereiche, die sich jedoch alle zu dem Beschreibungsfeld des Layout Elements zählen
		                //duerfen.
		                //Doch was sind diese Bereiche ueberhaupt?
		                //Angenommen es wurde das Layout ausgesucht, in welches die Portlets geschrieben werden sollen.
		                //Wie heisst dieses Layout? Ich moechte z.B. 3 Portlets haben und diese sollen in 3 seperaten
		                //Bereichen erscheinen. In welcher Reihenfolge kommen sie und wird dem benutzer dafuer der nötige
		                //name gegeben (lms.getLabel("NavigationDescPortlet",locale))
		                ArrayList descriptionList = new ArrayList();
		                for (int i = 1; i <= areaCount; i++) {
		                	// With 3 areas this gives "1. X", "2. X" and "3. X", where X is the
		                	// localized label.
		                	String desc = new Integer(i).toString().concat(". ")
		                				  .concat(lms.getLabel("NavigationDescPortlet",locale));
		                    descriptionList.add(desc);
		                }
		                context.put("portletKeys", descriptionList);
		                context.put("portletList", portletList);
	                }
	                
	                context.put("navigationLayoutId", layoutId);
	                context.put("navigationLayoutDescription", layoutDescription);
	                context.put("navigationLayoutName", layoutName);
	                context.put("navigationAreaCount", new Integer(areaCount));
                }
  
                // The same id as node above, looked up again.
                NavigationNode item = nmx.getNodeById(navigationId);
                context.put("navigationElement", item);
                context.put("navigationid", navigationId);
                context.put("navigationName", item.getLabel(locale));
            } else {
                
                Collection roots = nmx.getRootNodes();
                context.put("navigationList", roots);
                context.put("openNodes", NavigationFormAction.getOpenNodes(httprequest));
                
            }
            
            AMS ams = AMSFactory.getAMS("defaultAMS");
            Action actionUpdate = ams.getActionByName("NMX.UpdatePageStructure");
            Action actionDummy = ams.getActionByName("NMX.Dummy");
            context.put("actionUpdate", actionUpdate);
            context.put("actionDummy", actionDummy);
            context.put("errormessage", context.get("errormessage"));
            context.put("mode", mode);
            // This anonymous implementation carries the constants of StructureConstants into the
            // template.
            context.put("constants", new StructureConstants() {});
            
        }catch(AMSException acex){
            // An AMSException is wrapped, so callers only see NMXException.
            throw new NMXException(acex.getMessage(), acex);
        }
    }
    
}

/*
 * Contract for a node in the navigation tree: localized label, parent and child links with level
 * and order, an assigned layout and portlet list, object lists grouped by an int id, an AMS
 * context, deletion and iteration.
 */
package com.p92.sofia.nmx;

import com.p92.sofia.ams.Context;

import java.util.List;
import java.util.Locale;

public interface NavigationNode {
    public String getId();
    public String getLabel(Locale locale);
    public void setLabel(String label, Locale locale);

    public int getLevel();
    public NavigationNode getParent();
    public void setParent(NavigationNode node);
    public List getChildren();
    public void addChild(NavigationNode node);

    // The following two methods uses the PARENT of the node
    public NavigationNode getNextSibling();
    public NavigationNode getPreviousSibling();

    public int getOrder();
    public Layout getLayout();
    public void setLayout(Layout layout);

    public List getPortlets();
    public int getNumberOfPortlets();
    public Portlet getPortlet(int position);
    public void setPortlets(List portlets);

    /**
     * getObjects and getObjectIds read the group for the given int id, while setObjects takes a
     * list of object ids rather than objects.
     */
    public List getObjects(int id);
    public List getObjectIds(int id);
    public void setObjects(int id, List objectIds);

    public void changePosition(NavigationNode newPos);

    public Context getAMSContext();

    public void delete();


    public NavigationNodeIterator iterator();
}

/*
 * Navigation service contract: lists, looks up and creates navigation nodes, lists layouts and
 * portlets with lookup by id, and reports the published object ids for a person id.
 */
package com.p92.sofia.nmx;

import com.p92.sofia.Service;

import java.util.Collection;
import java.util.Set;

public interface NMX extends Service {

    public Collection getRootNodes();

    public Collection getAllNodes();

    public NavigationNode getNodeById(String id);

    public NavigationNode createNode();

    public NavigationNode createNodeWithId(String nodeId);


    public Collection getLayouts();

    public Layout getLayoutById(String layoutId);


    public Collection getPortlets();

    public Portlet getPortletById(String portletId);


    public Set getPublishedObjectIdsOf(String personId);

}

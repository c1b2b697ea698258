/*
 * Navigation service backed by an OMS. init finds the OMS and LMS by the names in the service
 * context, reads the layout and portlet definitions from configuration into maps, and looks up the
 * NavigationNode OMClass and its parent attribute. Nodes are OMObjects of that class wrapped in
 * NavigationNodeImpl. The object with id ROOT_ID acts as a virtual parent: root nodes are those
 * whose parent attribute points to it, and it is left out of the root and all-node listings. init
 * must run before the other methods, since they use the fields it sets.
 */
package com.p92.sofia.nmx.impl;

import com.arvato.common.properties.Properties;
import com.p92.sofia.BaseService;
import com.p92.sofia.ServiceContext;
import com.p92.sofia.ServiceException;
import com.p92.sofia.lms.LMS;
import com.p92.sofia.lms.LMSFactory;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.Portlet;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * @see com.p92.sofia.nmx.NMX
 */
public class NMXImpl extends BaseService implements NMX {

    /*
     * Property name definitions of service context:
     */

    protected static final String PROPERTY_OMS = "oms";
    protected static final String PROPERTY_LMS = "lms";
    /**
     * Holds the list of layout ids; each id's settings are read from the layout sub-properties,
     * then that id's own sub-properties.
     */
    protected static final String PROPERTY_LAYOUTS = "layouts";
    protected static final String PROPERTY_LAYOUT = "layout";
    /**
     * Holds the list of portlet ids, read the same way under the portlet sub-properties.
     */
    protected static final String PROPERTY_PORTLETS = "portlets";
    protected static final String PROPERTY_PORTLET = "portlet";
    protected static final String PROPERTY_LABEL = "label";
    protected static final String PROPERTY_DESCRIPTION = "description";
    protected static final String PROPERTY_PICKER_ID = "pickerId";
    protected static final String PROPERTY_REPRESENTATION_ATTRIBUTE = "representationAttribute";
    protected static final String PROPERTY_NUMBER_OF_PORTLETS = "numberOfPortlets";
    protected static final String PROPERTY_NUMBER_OF_OBJECTS = "numberOfObjects";
    protected static final String PROPERTY_JETSPEED_PORTLET = "jetspeedPortlet";
    protected static final String PROPERTY_FOR_ADMIN = "forAdmin";
    protected static final String PROPERTY_PFW_LAYOUT = "pfwLayout";
    protected static final String PROPERTY_PFW_PORTLET = "pfwPortlet";

    /*
     * OMS specific definitions:
     */

    public static final String ROOT_ID = "NavigationNode.root";
    
    protected static final String CLASS_NAVIGATION_NODE = "NavigationNode";

    /**
     * Name of the attribute that holds a node's parent OMObject.
     */
    protected static final String ATTR_PARENT = "parent";
    
    /*
     * Services instance variables:
     */

    private static Logger log4j = Logger.getLogger(NMXImpl.class);

    /**
     * The NMX class uses an OMS (Object Management Service) to store and
     * retrieve navigation nodes.
     */
    protected OMS oms = null;
    /**
     * Passed on to every layout, portlet and node wrapper built here.
     */
    protected LMS lms = null;
    // Layout objects by id
    protected Map layouts = null;
    /**
     * Portlet objects by id, filled by initPortlets.
     */
    protected Map portlets = null;

    // the virtual parent object of all root nodes
    public NavigationNodeImpl parentOfRoots = null;
    // OMClass that represents a navigation node
    protected OMClass classNavigationNode = null;
    // OMAttribute (of NavigationNode) that represents the parent of a
    // navigation node
    protected OMAttribute attrParent = null;

    public NMXImpl() {
    }

    /**
     * @see com.p92.sofia.ServiceWithContext#init
     */
    public void init(ServiceContext context) throws ServiceException {
        super.init(context);

        // get the object management system to use:
        oms = OMSFactory.getOMS(getContext().getString(PROPERTY_OMS));
        // A null from the factory means no OMS is known under the configured name; the error is
        // logged and init stops by throwing.
        if (oms == null) {
            log4j.error("Unable to get OMS: "
                    + getContext().getString(PROPERTY_OMS));
            throw new ServiceException("Unable to get OMS: "
                    + getContext().getString(PROPERTY_OMS));
        }

        lms = LMSFactory.getLMS(getContext().getString(PROPERTY_LMS));
        if (lms == null) {
            log4j.error("Unable to get LMS: "
                    + getContext().getString(PROPERTY_LMS));
            throw new ServiceException("Unable to get LMS: "
                    + getContext().getString(PROPERTY_LMS));
        }

        // load layouts and portlets from the properties file:
        initLayouts();
        // Layouts and portlets are loaded before the OMClass lookup, so the maps are filled even
        // when that lookup makes init throw.
        initPortlets();

        // get the OMClass that represents a navigation node:
        classNavigationNode = oms.getOMClassByName(CLASS_NAVIGATION_NODE);
        if (classNavigationNode == null) {
            throw new ServiceException(
                    "Unable to get OMClass ("
                            + CLASS_NAVIGATION_NODE
                            + ") that represents navigation node.");
        }

        // initialize the virtual parent of all roots:
        parentOfRoots = new NavigationNodeImpl(classNavigationNode
                .getOMObjectById(ROOT_ID), lms, this);
        // get the OMAttribute of parent:
        attrParent = classNavigationNode.getOMAttributeByName(ATTR_PARENT);

    }

    /**
     * For each listed id, an empty pfwLayout falls back to jetspeedPortlet, and an entry missing
     * its label, its description or both target ids is logged and skipped, so getLayoutById
     * returns null for it. Example: label and description set, pfwLayout empty and jetspeedPortlet
     * "x" give a layout whose target id is "x".
     */
    protected void initLayouts() {
        layouts = new HashMap();
        // get layout id's:
        String[] layoutList = getContext().getStringArray(PROPERTY_LAYOUTS);
        // for each layout id get the corresponding properties out of the
        // properties file:
        for (int i = 0; i < layoutList.length; i++) {
            String layoutId = layoutList[i];
            Properties layoutProperties = getContext().getSubProperties(
                    PROPERTY_LAYOUT).getSubProperties(layoutId);

            String layoutLabel = layoutProperties.getString(PROPERTY_LABEL);
            String layoutDescription = layoutProperties
                    .getString(PROPERTY_DESCRIPTION);
            int layoutNumberOfPortlets = layoutProperties
                    .getInt(PROPERTY_NUMBER_OF_PORTLETS);
            String layoutPfwLayout = layoutProperties
                    .getString(PROPERTY_PFW_LAYOUT);
            String layoutJetspeedPortlet = layoutProperties
                    .getString(PROPERTY_JETSPEED_PORTLET);
            boolean layoutForAdmin = layoutProperties
                    .getBoolean(PROPERTY_FOR_ADMIN);

            // Use jetspeedPortlet if pfwLayout is missing
            if("".equals(layoutPfwLayout)) {
                layoutPfwLayout = layoutJetspeedPortlet;
            }
            
            
            if ("".equals(layoutLabel)
                    || "".equals(layoutDescription)
                    || ("".equals(layoutJetspeedPortlet) && "".equals(layoutPfwLayout))) {
                log4j
                        .error("One of the properties of layout '"
                                + layoutId
                                + "' is missing, the layout has been ignored.");
            } else {
                Layout layout = NMXEntityFactory.getLayoutInstance(layoutId,
                        layoutLabel, layoutDescription, layoutNumberOfPortlets,
                        layoutPfwLayout, layoutForAdmin, lms, this);
                // An id listed twice replaces the earlier layout in the map.
                layouts.put(layoutId, layout);
            }
        }

    }

    /**
     * Same rules as initLayouts, except that pickerId and representationAttribute are required
     * too; an entry missing any of them is logged and skipped.
     */
    protected void initPortlets() {
        portlets = new HashMap();
        // get portlet id's
        String[] portletList = getContext().getStringArray(PROPERTY_PORTLETS);
        // for each portlet id get the corresponding properties out of the
        // properties file:
        for (int i = 0; i < portletList.length; i++) {
            String portletId = portletList[i];
            Properties portletProperties = getContext().getSubProperties(
                    PROPERTY_PORTLET).getSubProperties(portletId);

            String portletLabel = portletProperties.getString(PROPERTY_LABEL);
            String portletDescription = portletProperties
                    .getString(PROPERTY_DESCRIPTION);
            String portletPickerId = portletProperties
                    .getString(PROPERTY_PICKER_ID);
            String portletAttributeId = portletProperties
                    .getString(PROPERTY_REPRESENTATION_ATTRIBUTE);
            int portletNumberOfObjects = portletProperties
                    .getInt(PROPERTY_NUMBER_OF_OBJECTS);
            String portletPfwPortlet = portletProperties
                    .getString(PROPERTY_PFW_PORTLET);
            String portletJetspeedPortlet = portletProperties
                    .getString(PROPERTY_JETSPEED_PORTLET);
            boolean portletForAdmin = portletProperties
                    .getBoolean(PROPERTY_FOR_ADMIN);

            // Use jetspeedPortlet if pfwPortlet is missing
            if("".equals(portletPfwPortlet)) {
                portletPfwPortlet = portletJetspeedPortlet;
            }
            
            if ("".equals(portletLabel)
                    || "".equals(portletDescription)
                    || "".equals(portletPickerId)
                    || "".equals(portletAttributeId)
                    || ("".equals(portletJetspeedPortlet) && "".equals(portletPfwPortlet))) {
                log4j
                        .error("One of the properties of portlet '"
                                + portletId
                                + "' is missing, the portlet has been ignored.");
            } else {
                // The resolved pfwPortlet value goes into the jetspeedPortlet position of the
                // factory call.
                Portlet portlet = NMXEntityFactory.getPortletInstance(
                        portletId, portletLabel, portletDescription,
                        portletPickerId, portletAttributeId,
                        portletNumberOfObjects, portletPfwPortlet,
                        portletForAdmin, lms);
                portlets.put(portletId, portlet);
            }
        }

    }

    /**
     * @see com.p92.sofia.nmx.NMX#getRootNodes
     */
    public Collection getRootNodes() {
        // A new wrapper for the root object is built on every call, and only its object is used,
        // for the comparison below; every call scans all objects of the class.
        NavigationNodeImpl parentOfRoots = new NavigationNodeImpl(
                classNavigationNode.getOMObjectById(ROOT_ID), lms, this);

        Collection objects = classNavigationNode.getOMObjects();
        List roots = new ArrayList(objects.size());
        Iterator i = objects.iterator();
        while (i.hasNext()) {
            OMObject object = (OMObject) i.next();
            if (!ROOT_ID.equals(object.getId())) {
                // Objects whose parent is any other object, or none, are not roots.
                OMObject parent = (OMObject) object.getValue(attrParent);
                if (parentOfRoots.object.equals(parent)) {
                    roots.add(new NavigationNodeImpl(object, lms, this));
                }
            }
        }

        // Order nodes
        Collections.sort(roots, new Comparator() {
            public int compare(Object o1, Object o2) {
                try {
                    Integer order1 = new Integer(
                            ((NavigationNode) o1).getOrder());
                    Integer order2 = new Integer(
                            ((NavigationNode) o2).getOrder());

                    return order1.compareTo(order2);
                } catch (Exception e) {
                    return 0;
                }
            }
        });

        return roots;
    }

    /**
     * @see com.p92.sofia.nmx.NMX#getAllNodes
     */
    public Collection getAllNodes() {
        // A HashSet, so the result has no order; each call wraps every non-root object anew.
        Collection nodes = new HashSet();

        Collection objects = classNavigationNode.getOMObjects();
        Iterator i = objects.iterator();
        while (i.hasNext()) {
            OMObject object = (OMObject) i.next();
            if (!ROOT_ID.equals(object.getId())) {
                nodes.add(new NavigationNodeImpl(object, lms, this));
            }
        }

        return nodes;
    }


    /**
     * @see com.p92.sofia.nmx.NMX#getNodeById
     */
    public NavigationNode getNodeById(String nid) {
        // A new wrapper is built on every call. ROOT_ID is not filtered here, so it gives a
        // wrapper for the virtual root; an unknown id gives null.
        OMObject nodeObject = classNavigationNode.getOMObjectById(nid);
        if (nodeObject == null) {
            return null;
        }
        return new NavigationNodeImpl(nodeObject, lms, this);
    }

    /**
     * @see com.p92.sofia.nmx.NMX#createNode
     */
    public NavigationNode createNode() {
        NavigationNodeImpl navigationNode = null;
        try {
            // The object is saved before it is wrapped, then setParent(null) is called on the
            // wrapper; an OMSException in these steps is logged and null is returned.
            OMObject nodeObject = classNavigationNode.createObject();
            nodeObject.save();
            navigationNode = new NavigationNodeImpl(nodeObject, lms, this);
            navigationNode.setParent(null);
        } catch (OMSException e) {
            log4j.error("Unable to create OMObject of OMClass ("
                    + classNavigationNode.getName() + ").", e);
            navigationNode = null;
        }

        return navigationNode;
    }

    /**
     * @see com.p92.sofia.nmx.NMX#createNodeWithId
     */
    public NavigationNode createNodeWithId(String nid) {
        NavigationNodeImpl navigationNode = null;
        try {
            // Works like createNode with an id chosen by the caller; an OMSException is logged
            // with the class name only.
            OMObject nodeObject = classNavigationNode.createObjectWithId(nid);
            nodeObject.save();
            navigationNode = new NavigationNodeImpl(nodeObject, lms, this);
            navigationNode.setParent(null);
        } catch (OMSException e) {
            log4j.error("Unable to create OMObject of OMClass ("
                    + classNavigationNode.getName() + ").");
        }
        return navigationNode;
    }

    /**
     * @see com.p92.sofia.nmx.NMX#getLayouts
     */
    public Collection getLayouts() {
        // The live values view of the map; its order is HashMap order, not configuration order.
        return layouts.values();
    }

    /**
     * @see com.p92.sofia.nmx.NMX#getLayoutById
     */
    public Layout getLayoutById(String layoutId) {
        return (Layout) layouts.get(layoutId);
    }

    /**
     * @see com.p92.sofia.nmx.NMX#getPortlets
     */
    public Collection getPortlets() {
        return portlets.values();
    }

    /**
     * @see com.p92.sofia.nmx.NMX#getPortletById
     */
    public Portlet getPortletById(String portletId) {
        return (Portlet) portlets.get(portletId);
    }

    /**
     * @see com.p92.sofia.nmx.NMX#getPublishedObjectIdsOf(String)
     */
    public Set getPublishedObjectIdsOf(String omClassName) {
        // Collects object ids from every portlet position of every node reached through each
        // root's iterator. With a null class name all ids are kept; otherwise only ids that start
        // with the class name and a dot. Example: "Article" keeps "Article.7" and drops
        // "ArticleX.7" and "Image.3".
        Set objectIds = new HashSet();

        Iterator i = getRootNodes().iterator();
        while (i.hasNext()) {
            NavigationNode root = (NavigationNode) i.next();
            Iterator j = root.iterator();
            while (j.hasNext()) {
                NavigationNode node = (NavigationNode) j.next();
                // Positions run from 0 to getNumberOfPortlets minus one.
                for (int k = 0; k < node.getNumberOfPortlets(); k++) {
                    List ids = node.getObjectIds(k);
                    if (omClassName == null) {
                        objectIds.addAll(ids);
                    } else {
                        for (int l = 0; l < ids.size(); l++) {
                            String id = (String) ids.get(l);
                            // Adding the dot keeps class names that only share a prefix, such as
                            // ArticleX for Article, from matching.
                            if (id.startsWith(omClassName + '.')) {
                                objectIds.add(id);
                            }
                        }
                    }
                }
            }
        }

        return objectIds;
    }

    /**
     * Two services are equal when their context ids match, and hashCode uses the same id;
     * LayoutImpl.equals compares its services this way.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NMXImpl)) {
            return false;
        }

        NMXImpl nmx = (NMXImpl) o;
        if (!this.context.getId().equals(nmx.context.getId())) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return this.context.getId().hashCode();
    }
    
}

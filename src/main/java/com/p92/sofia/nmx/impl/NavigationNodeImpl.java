package com.p92.sofia.nmx.impl;

import com.p92.sofia.ams.Context;
import com.p92.sofia.ams.impl.ContextImpl;
import com.p92.sofia.lms.LMS;
import com.p92.sofia.nmx.BaseNavigationNode;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.Portlet;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Implementation of NavigationNode interface.
 */
class NavigationNodeImpl extends BaseNavigationNode {
    /**
     * OMA - navigation node label.
     */
    protected static final String ATTR_LABEL = "label";

    /**
     * OMA - navigation node order.
     */
    protected static final String ATTR_ORDER = "order";

    /**
     * OMA - Parent node reference. The root joins.
     */
    protected static final String ATTR_PARENT = "parent";

    /**
     * OMA - layout reference.
     */
    protected static final String ATTR_LAYOUT = "layout";

    /**
     * OMA - portlet list.
     */
    protected static final String ATTR_PORTLETS = "portlets";
    
    /**
     * OMA - objects list.
     */
    protected static final String ATTR_OBJECTS = "objects";

    /**
     * Context attribute holding the id of the navigation node.
     */
    protected static final String CONTEXT_ATTR_NODE_ID = "NavigationNodeImpl.nodeID";

    /**
     * Value of ATTR_PORTLETS is a concatenation of portlet ids using specific
     * separator.
     */
    protected static final String LIST_SEPARATOR = "\n";


    /**
     * A separator of object ids in the ATTR_OBJECTS property
     */
    protected static final String OBJECT_SEPARATOR = ",";

    /**
     * Empty object list stored as a value for ATTR_OBJECTS property
     */
    protected static final String EMPTY_OBJECT_LIST = "null";
    
    /**
     * Log4j logger.
     */
    protected static Logger log4j = Logger
            .getLogger((NavigationNodeImpl.cachedNavigationNodeImplClass == null ? (NavigationNodeImpl.cachedNavigationNodeImplClass = loadClass("com.p92.sofia.nmx.impl.NavigationNodeImpl"))
                    : NavigationNodeImpl.cachedNavigationNodeImplClass));

    /**
     * Reference to the parent nmx
     */
    protected NMXImpl nmx = null;

    /**
     * LMS used to read locales
     */
    protected LMS lms = null;
    
    /**
     * Wrapped OMObject
     */
    protected OMObject object = null;

    /**
     * Wrapped OMClass
     */
    protected OMClass omClass = null;

    /**
     * OMA - navigation node label.
     */
    protected OMAttribute attrLabel = null;

    /**
     * OMA - navigation node order.
     */
    protected OMAttribute attrOrder = null;

    /**
     * OMA - Parent node reference. The root joins.
     */
    protected OMAttribute attrParent = null;

    /**
     * OMA - layout reference.
     */
    protected OMAttribute attrLayout = null;

    /**
     * OMA - portlet list.
     */
    protected OMAttribute attrPortlets = null;

    /**
     * OMA - objects list.
     */
    protected OMAttribute attrObjects = null;

    /**
     * Creates an instance of NavigationNodeImpl class.
     */
    public NavigationNodeImpl(OMObject object, LMS lms, NMXImpl nmx) {
        // Attributes are looked up by name for every wrapper. getParent and getChildren build new
        // wrappers on each call, so wrappers must be compared with equals, not by identity.
        this.object = object;
        this.nmx = nmx;
        this.lms = lms;
        this.omClass = object.getOMClass();
        this.attrLabel = omClass.getOMAttributeByName(ATTR_LABEL);
        this.attrOrder = omClass.getOMAttributeByName(ATTR_ORDER);
        this.attrParent = omClass.getOMAttributeByName(ATTR_PARENT);
        this.attrLayout = omClass.getOMAttributeByName(ATTR_LAYOUT);
        this.attrPortlets = omClass.getOMAttributeByName(ATTR_PORTLETS);
        this.attrObjects = omClass.getOMAttributeByName(ATTR_OBJECTS);
    }

    /**
     * Returns the id of this NavigationNode.
     * 
     * @return the id of this NavigationNode.
     */
    public String getId() {
        return this.object.getId();
    }

    /**
     * Returns the label corresponding to a given locale.
     * 
     * @param locale
     *            a locale
     * 
     * @return label corresponding to locale.
     */
    public String getLabel(Locale locale) {
        return (String) this.object.getValue(this.attrLabel, locale);
    }

    /**
     * Sets the navigation node's label for a given locale.
     * 
     * @param label
     *            a label
     * @param locale
     *            a locale
     */
    public void setLabel(String label, Locale locale) {
        this.object.setValue(this.attrLabel, locale, label);
        try {
            this.object.save();
        } catch (OMSException e) {
            log4j.error("Unable to save OMObject.", e);
        }
    }

    /**
     * Returns the position of this NavigationNode in the navigation structure.
     * The navigation nodes in the same relation to their parent node and on the
     * same level of hierarchy are being sorted accordingly to their order.
     * 
     * @return the order.
     */
    public int getOrder() {
        Integer orderInteger = (Integer) this.object.getValue(this.attrOrder);
        return orderInteger == null ? 0 : orderInteger.intValue();
    }

    /**
     * Sets the position of this NavigationNode in the navigation structure. The
     * navigation nodes in the same relation to their parent node and on the same
     * level of hierarchy are being sorted accordingly to their order.
     * 
     * @param order
     *            the new order
     */
    public void setOrder(int order) {
        this.object.setValue(this.attrOrder, new Integer(order));
        try {
            this.object.save();
        } catch (OMSException e) {
            log4j.error("Unable to save OMObject.", e);
        }
    }

    /**
     * "Counted once" hierarchy level of given node
     * @param node the node
     * @return the level of given node
     */
    private static int calculateLevel(NavigationNodeImpl node) {
        // Each step up creates a new parent wrapper, so the cost grows with depth. Root nodes are
        // level 1.
        if (node.getParent() == null)
            return 1;
        return node.getParent().getLevel() + 1;
    }

    /**
     * Returns &quot;counted once&quot; hierarchy level of this NavigationNode.
     * Ie: Returns 1 for all root nodes, 2 for their children, 3 for their children
     * etc.
     * 
     * @return &quot;counted once&quot; hierarchy level of this NavigationNode.
     */
    public int getLevel() {
        return calculateLevel(this);
    }

    /**
     * Returns the parent of this NavigationNode or null if it is a root.
     * 
     * @return the parent of this NavigationNode or null if it is a root.
     */
    public NavigationNode getParent() {
        OMObject parentObject = (OMObject) this.object.getValue(attrParent);
        // A node with no parent reference, or one pointing at the "NavigationNode.root" object, is
        // reported as a root.
        if (parentObject == null) return null;
        if ("NavigationNode.root".equals(parentObject.getId()))
            return null;
        else
            return new NavigationNodeImpl(parentObject, lms, nmx);
    }

    /**
     * Sets the parent of this NavigationNode. If parameter is null then this is
     * the parent of this NavigationNode is the root of navigation structure.
     * 
     * @param parent
     *            a NavigationNode to be a parent.
     */
    public void setParent(NavigationNode parent) {
        if (parent == null){
            // An unset order reads as 0, so only a new node or one moved up from under a parent
            // is numbered here.
            if (this.getParent() == null && this.getOrder() != 0)
                return; // a root that already has an order is left unchanged
            // new order value is max(root nodes orders)+1
            int order = 0;
            // The new root goes after the current last root; with root orders 1 and 3 it gets 4.
            Iterator i = nmx.getRootNodes().iterator();
            while (i.hasNext()) {
                NavigationNodeImpl rootNode = (NavigationNodeImpl) i.next();
                int rootNodeOrder = rootNode.getOrder();
                if (rootNodeOrder > order) order = rootNodeOrder;
            }
            // setOrder saves at once. The parent reference set below is saved by the save after
            // the branches.
            this.setOrder(order + 1);
            // Roots reference the parentOfRoots object rather than holding an empty parent.
            this.object.setValue(this.attrParent, nmx.parentOfRoots.object);
        } else {
            // equals compares wrapped objects, so moving a node under the parent it already has
            // keeps its current order.
            if (parent.equals(this.getParent()))
                return;
            List children = parent.getChildren();
            // Starting from 0 gives the first child order 1. With children ordered 1, 2 and 5, the
            // new child gets 6.
            int maxOrder = 0;
            for (int i=0; i<children.size(); i++) {
                NavigationNodeImpl node = (NavigationNodeImpl) children.get(i);
                int order = node.getOrder();
                if (order > maxOrder)
                    maxOrder = order;
            }
            this.setOrder(maxOrder+1);
            this.object.setValue(this.attrParent, ((NavigationNodeImpl) parent).object);
        }
        try {
            this.object.save();
        } catch (OMSException e) {
            log4j.error("Unable to save OMObject.", e);
        }
    }

    /**
     * Returns a list of children of this NavigationNode. The list is sorted
     * accordingly to the order of children.
     * 
     * @return the children of this NavigationNode.
     */
    public List getChildren() {
        // search for all nodes with parent attr == object
        OMCriteria crit = nmx.oms.createCriteria();
        crit.add(attrParent, null, "=", this.object);
        Collection childrenObjects = omClass.searchOMObjects(crit);
        // sort the objects by order and wrap them into navigation nodes
        Vector orderedChildrenObjects = new Vector(childrenObjects);
        // Collections.sort is stable, so children with equal orders keep the order the search
        // returned.
        Collections.sort(orderedChildrenObjects, new NodeOrderComparator());
        Vector children = new Vector();
        Iterator i = orderedChildrenObjects.iterator();
        while (i.hasNext()) {
            OMObject object = (OMObject) i.next();
            children.add(new NavigationNodeImpl(object, lms, nmx));
        }
        return children;
    }

    /**
     * Returns the layout of this navigation node.
     * @return the layout of this navigation node.
     */
    public Layout getLayout() {
        String layoutId = (String) object.getValue(attrLayout);
        return nmx.getLayoutById(layoutId);
    }

    /**
     * Sets the layout of this navigation node.
     * @param layout the layout of this navigation node.
     */
    public void setLayout(Layout layout) {
        object.setValue(attrLayout, layout.getId());
        try {
            object.save();
            // Changing the layout clears the portlet list and every per-portlet object list.
            setPortlets(new Vector());
            setObjectsAttrFromList(new Vector());
        } catch (OMSException e) {
            log4j.error("Unable to save OMObject.", e);
        }
    }

    /**
     * Fetches portlets based on the list of their ids
     * @param idList A list of ids separated by LIST_SEPARATOR
     * @return A list of portlets extracted from NMX.
     */
    protected List getPortletsByIdList(String idList) {
        List portlets = new Vector();
        if (idList != null) {
            // StringTokenizer skips empty tokens, so a null or empty value gives an empty list.
            // Ids with no matching portlet are silently dropped.
            StringTokenizer st = new StringTokenizer(idList,LIST_SEPARATOR);
            while (st.hasMoreTokens()) {
               String portletId = st.nextToken();
               Portlet portlet = nmx.getPortletById(portletId);
               if (portlet != null) portlets.add(portlet);
            }
        }
        return portlets;
    }

    /**
     * Returns the portlets of this navigation node.
     * @return the portlets of this navigation node.
     */
    public List getPortlets() {
        String portletIdList = (String) object.getValue(attrPortlets);
        return getPortletsByIdList(portletIdList);
    }

    /**
     * Sets the portlets of this navigation node. The selected objects are kept
     * only for positions where the portlet stays the same; other positions get
     * an empty object list.
     * @param portlets a list of portlets.
     */
    public void setPortlets(List portlets) {
        List oldPortlets = getPortlets();
        List oldObjects = getListFromObjectsAttr();
        List newObjects = new Vector();
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<portlets.size(); i++) {
            Portlet ithPortlet = (Portlet) portlets.get(i);
            sb.append(ithPortlet.getId());
            // The separator goes only between ids, giving "p1\np2" for two portlets.
            if (i < portlets.size()-1) {
                sb.append(LIST_SEPARATOR);
            }
            Portlet oldPortlet = null;
            if (i<oldPortlets.size())
                oldPortlet = (Portlet) oldPortlets.get(i);
            // An object list is kept only when the same portlet stays at the same position. Old
            // [A,B] reordered to [B,A] resets both lists. Positions beyond the old list compare
            // against null and get an empty list.
            if (ithPortlet.equals(oldPortlet))
                newObjects.add(oldObjects.get(i));
            else
                newObjects.add(new Vector());
        }
        this.object.setValue(this.attrPortlets, sb.toString());
        try {
            this.object.save();
            setObjectsAttrFromList(newObjects);
        } catch (OMSException e) {
            log4j.error("Unable to save OMObject.", e);
        }
        
    }

    /**
     * Unpacks object ids from the attrObjects string into a two dimensional
     * structure. The string uses two tokens: OBJECT_SEPARATOR and
     * LIST_SEPARATOR. Thus, the string may look like:
     * 1,2,3\n4,5,6\n7,8,9
     * @return a list with one list of object ids per portlet.
     */
    protected List getListFromObjectsAttr() {
        /*
         * value is a concatenation of listSize strings containing objectIds
         * separated by OBJECT_SEPARATORs, each string separated by LIST_SEPARATOR.
         * If there is no value set then vector contains empty vectors.
         */
        List list = new Vector();
        String attrValue = (String) this.object.getValue(attrObjects);
        if (attrValue == null) attrValue = "";
        StringTokenizer st = new StringTokenizer(attrValue, LIST_SEPARATOR);
        // The result always holds one list per portlet. Missing stored entries become empty lists,
        // and extra entries are ignored.
        for (int i=0; i<this.getNumberOfPortlets(); i++) {
            List objects = new Vector();
            String objectIds = "";
            if (st.hasMoreTokens()) {
                objectIds = st.nextToken();
                // The marker stands for an empty list. Without it, the tokenizer would drop the
                // empty token and shift later positions: "1,2\nnull\n3" gives [[1,2],[],[3]].
                if (objectIds.equals(EMPTY_OBJECT_LIST)) objectIds="";
            }
            StringTokenizer ids = new StringTokenizer(objectIds, OBJECT_SEPARATOR);
            while (ids.hasMoreTokens()) {
                String objectId = ids.nextToken();
                objects.add(objectId);
            }
            list.add(objects);
        }
        return list;
    }

    /**
     * Saves list of object ids into the attrObjects attribute. The saved string
     * is formatted accordingly to the getListFromObjectsAttr().
     * @param objects a list with one list of object ids per portlet.
     */
    protected void setObjectsAttrFromList(List objects) {
        StringBuffer attrValue = new StringBuffer();
        Iterator i = objects.iterator();
        while (i.hasNext()) {
            List portletObjectIds = (List) i.next();
            // An empty list is written as EMPTY_OBJECT_LIST so that its position survives the
            // round trip through getListFromObjectsAttr.
            if (!portletObjectIds.iterator().hasNext()) {
                attrValue.append(EMPTY_OBJECT_LIST);
            } else {
                Iterator j = portletObjectIds.iterator();
                while (j.hasNext()) {
                    attrValue.append(j.next());
                    if (j.hasNext())
                        attrValue.append(OBJECT_SEPARATOR);
                }
            }
            // LIST_SEPARATOR goes only between lists, so there is no trailing separator.
            if (i.hasNext())
                attrValue.append(LIST_SEPARATOR);
        }
        this.object.setValue(this.attrObjects, attrValue.toString());
        try {
            this.object.save();
        } catch (OMSException e) {
            log4j.error("Unable to save OMObject.", e);
        }        
        
    }

    /**
     * Returns the a list of ontology objects selected for specified portlet.
     * @param portletPosition a number of portlet on the list of portlets on this
     * navigation node.
     * @return the ontology objects.
     */
    public List getObjects(int portletPosition) {
        List objects = new ArrayList();
        List attrList = getListFromObjectsAttr();
        // A position past the last portlet yields an empty list.
        if (portletPosition < attrList.size()) {
            List objectIdList = (List) attrList.get(portletPosition);
            Iterator i = objectIdList.iterator();
            while (i.hasNext()) {
                String objectId = (String) i.next();
                OMObject object = nmx.oms.getOMObjectById(objectId);
                objects.add(object);
            }
        }
        return objects;
    }

    /**
     * Returns ids of the selected objects for specified portlet.
     * @param portletPosition a number of portlet on the list of portlets on this
     * navigation node.
     * @return the ontology object ids.
     */
    public List getObjectIds(int portletPosition) {
        List attrList = getListFromObjectsAttr();
        if (portletPosition < attrList.size()) {
            return (List) attrList.get(portletPosition);
        }
        // Unlike getObjects, an out-of-range position returns null rather than an empty list.
        return null;
    }

    /**
     * Sets the ontology objects for specified portlet.
     * @param portletPosition a number of portlet on the list of portlets on this
     * navigation node.
     * @param objects ontology objects.
     */
    public void setObjects(int portletPosition, List objects) {
        List portletsWithObjects = getListFromObjectsAttr();
        // An out-of-range position changes no entry, but the attribute is still rewritten and
        // saved.
        if (portletPosition < portletsWithObjects.size()) {
            List objectIdList = new Vector();
            Iterator i = objects.iterator();
            while(i.hasNext()) {
                OMObject object = (OMObject) i.next();
                objectIdList.add(object.getId());
            }
            portletsWithObjects.set(portletPosition, objectIdList);
        }
        setObjectsAttrFromList(portletsWithObjects);
    }

    /**
     * Used to switch order and parent properties with another navigation node.
     * @param other another NavigationNodeImpl on the same level of hierarchy.
     */
    public void changePosition(NavigationNode other) {
        NavigationNodeImpl _other = (NavigationNodeImpl) other;
        // This node's order and parent are captured before they are overwritten. setParent assigns
        // max+1, and setOrder then replaces it with the other node's order. When both nodes share
        // a parent, setParent returns early and only the orders are swapped.
        int thisOrder = this.getOrder();
        NavigationNode thisParent = this.getParent();
        this.setParent(_other.getParent());
        this.setOrder(_other.getOrder());
        _other.setParent(thisParent);
        _other.setOrder(thisOrder);
    }

    /**
     * Returns a context based on this NavigationNode.
     * @return a context based on this NavigationNode.
     */
    public Context getAMSContext() {
        NodeContext context = new NodeContext();
        // The context carries only the node id, under CONTEXT_ATTR_NODE_ID.
        context.setAttribute(CONTEXT_ATTR_NODE_ID,getId());
        return context;
    }

    /**
     * Two wrappers are equal when they wrap equal OMObjects, because each getParent or getChildren
     * call creates fresh wrappers.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationNodeImpl)) {
            return false;
        }
        NavigationNodeImpl navigationNode = (NavigationNodeImpl) other;
        if (!this.object.equals(navigationNode.object)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the wrapped object to stay consistent with equals.
     */
    public int hashCode() {
        return this.object.hashCode();
    }

    /**
     * Children are deleted depth-first before this object, so no remaining child references a
     * deleted parent. Each child logs its own failure, so one failing child does not stop its
     * siblings.
     */
    public void delete() {
        try {
            // delete all children
            List children = getChildren();
            Iterator i = children.iterator();
            while (i.hasNext()) {
                NavigationNode child = (NavigationNode) i.next();
                child.delete();
            }
            // delete itself
            this.object.delete();
        } catch (OMSException e) {
            log4j.error("Unable to delete corresponding OMObject.");
        }
    }

    //=================================================================
    // Cached class reference used to initialize the logger
    //=================================================================
    static Class cachedNavigationNodeImplClass;

    /**
     * Turns a missing class into an Error, so the static logger initializer needs no
     * checked-exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    //=================================================================
    // An inner class that extends ContextImpl in order to implement an AMS context that
    // is based on a NavigationNode.
    //=================================================================
    class NodeContext extends ContextImpl {
        /**
         * Redeclaring the method in this package makes setAttribute callable from getAMSContext,
         * which is not a ContextImpl subclass.
         */
        protected void setAttribute(String attribute, Object value) {
            super.setAttribute(attribute, value);
        }
    }

    //=================================================================
    // Class used to compare navigation nodes on basis of an order attribute
    //=================================================================
    class NodeOrderComparator implements Comparator {
        /**
         * Sorts ascending by the stored order value.
         */
        public int compare(Object o1, Object o2) {
            OMObject object1 = (OMObject) o1;
            OMObject object2 = (OMObject) o2;
            Integer order1 = (Integer) object1.getValue(attrOrder);
            Integer order2 = (Integer) object2.getValue(attrOrder);
            return order1.compareTo(order2);
        };
    }
}

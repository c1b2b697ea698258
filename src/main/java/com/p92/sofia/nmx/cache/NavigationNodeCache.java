/*
 * Wraps a NavigationNode and caches its label, level, parent, order, layout and children. Each
 * cached value sits behind a dirty flag that starts true, so the first getter call reads from the
 * wrapped node and later calls return the stored value until a setter or a structural change marks
 * it dirty again. The owning NMXCache supplies the locale list for labels and a map named cache
 * holding all entries. Parent and child links resolve through that map, so related nodes come back
 * as cache entries. setParent, changePosition and delete write through to the wrapped node first,
 * then set the dirty flags on this entry, the parents involved and, for levels, every descendant.
 */
package com.p92.sofia.nmx.cache;

import com.p92.sofia.ams.Context;
import com.p92.sofia.nmx.BaseNavigationNode;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NavigationNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class NavigationNodeCache extends BaseNavigationNode implements NavigationNode {

    // The cache of the new navigation model, this cache object belongs to
    protected NMXCache nmxCache = null;

    /**
     * The wrapped node: every read that is not cached yet, and every write, goes to it.
     */
    protected NavigationNode node = null;
    /**
     * Copied once in the constructor, as is amsContext, and never refreshed.
     */
    protected String id = null;
    
    /**
     * Labels by Locale, loaded for every locale of the cache's context at once by the first
     * getLabel after labelDirty is set.
     */
    protected Map label = null;
    protected boolean labelDirty = true;
    
    protected int level = 0;
    protected boolean levelDirty = true;
    
    /**
     * Cached parent entry, looked up in the cache by the wrapped parent's id; null when the
     * wrapped node has no parent.
     */
    protected NavigationNodeCache parent = null;
    protected boolean parentDirty = true;

    protected int order = 0;
    protected boolean orderDirty = true;

    protected Layout layout = null;
    protected boolean layoutDirty = true;

    protected Context amsContext = null;
    
    /**
     * Children sorted by order; rebuilt by scanning the whole cache, so a parent's childrenDirty
     * must be set whenever a child joins or leaves it.
     */
    protected List children = null;
    protected boolean childrenDirty = true;

    public NavigationNodeCache(NavigationNode node, NMXCache nmx) {
        this.node = node;
        this.nmxCache = nmx;
        id = node.getId();
        amsContext = node.getAMSContext();
    }

    public String getId() {
        return id;
    }

    /**
     * A locale missing from the context's locale list gets null, since only listed locales are
     * loaded: with locales {de, en}, asking for fr returns null. Any setLabel reloads the whole
     * map, not only the changed locale.
     */
    public String getLabel(Locale locale) {
        if (labelDirty) {
            label = new HashMap();
            Iterator i = nmxCache.getContext().getLocales().iterator();
            while (i.hasNext()) {
                Locale l = (Locale)i.next();
                label.put(l, node.getLabel(l));
            }            
            labelDirty = false;
        }

        return (String)label.get(locale);
    }

    public void setLabel(String label, Locale locale) {
        node.setLabel(label, locale);
        labelDirty = true;
    }

    public int getLevel() {
        if (levelDirty) {
            level = node.getLevel();
            levelDirty = false;
        }
        return level;
    }
    
    /**
     * The result of nmxCache.getNodeById is cast, so the cache must hand back NavigationNodeCache
     * entries; a null wrapped parent leaves parent null and still clears the flag.
     */
    public NavigationNode getParent() {
        if (parentDirty) {
            parent = null;
            NavigationNode nodeParent = node.getParent();
            if (nodeParent != null) {
                parent = (NavigationNodeCache)nmxCache.getNodeById(nodeParent.getId());
            }
            parentDirty = false;
        }
        return parent;
    }

    public void setParent(NavigationNode parent) {
        // mark the old parent for reload of childrens
        if (this.parent != null) {
            this.parent.childrenDirty = true;        
        }

        // The argument must be a NavigationNodeCache or null; the wrapped node gets the parent's
        // wrapped node, and the new parent must rebuild its child list.
        NavigationNodeCache parentCache = (NavigationNodeCache)parent;
        if (parentCache == null) {
            node.setParent(null);
        } else {
            node.setParent(parentCache.node);
            parentCache.childrenDirty = true;
        }

        // Parent, the levels of this whole subtree and the order are read again from the wrapped
        // node on next access.
        parentDirty = true;
        invalidateLevels();
        orderDirty = true;
    }

    /**
     * Recurses through getChildren, which rebuilds a dirty child list from the cache first, so
     * every entry below this one is marked.
     */
    private void invalidateLevels() {
        levelDirty = true;
        Iterator i = getChildren().iterator();
        while (i.hasNext()) {
            ((NavigationNodeCache)i.next()).invalidateLevels();
        }
    }

    public int getOrder() {
        if (orderDirty) {
            order = node.getOrder();
            orderDirty = false;
        }
        return order;
    }

    /**
     * Each cache entry's getParent is compared with this entry through equals, which compares
     * wrapped nodes, so the cost grows with the cache size. Example: A with children B (order 2)
     * and C (order 1) gives [C, B]. The stored list itself is returned.
     */
    public List getChildren() {
        // The whole cache's lock, as for every other use of its map.
        synchronized (nmxCache) {
            if (childrenDirty) {
                children = new ArrayList();
                Iterator i = nmxCache.cache.values().iterator();
                while(i.hasNext()) {
                    NavigationNodeCache nodeCache = (NavigationNodeCache)i.next();
                    if (this.equals(nodeCache.getParent())) {
                        children.add(nodeCache);                            
                    }
                }
                // Ascending by order; Collections.sort is stable, so equal orders keep the map's
                // iteration order.
                Collections.sort(children, new NodeOrderComparator());
                childrenDirty = false;
            }
            return children;
        }
    }

    public Layout getLayout() {
        if (layoutDirty) {
            layout = node.getLayout();
            layoutDirty = false;
        }
        return layout;
    }

    public void setLayout(Layout layout) {
        node.setLayout(layout);
        layoutDirty = true;
    }
    
    public List getPortlets() {
        return node.getPortlets();
    }
    
    public void setPortlets(List portlets) {
        node.setPortlets(portlets);
    }
    
    public List getObjects(int portletPosition) {
        return node.getObjects(portletPosition);
    }

    public List getObjectIds(int portletPosition) {
        return node.getObjectIds(portletPosition);
    }

    public void setObjects(int portletPosition, List objects) {
        node.setObjects(portletPosition, objects);
    }

    /**
     * other must be a NavigationNodeCache. The wrapped move may change either node's parent, level
     * and order, so both nodes, their subtrees and their parents are marked.
     */
    public void changePosition(NavigationNode other) {
        NavigationNodeCache otherCache = (NavigationNodeCache)other;
        node.changePosition(otherCache.node);

        // Mark this node parent's for update
        NavigationNodeCache thisParent = (NavigationNodeCache)getParent();
        if (thisParent != null) {
            thisParent.childrenDirty = true;        
        }
        this.parentDirty = true;
        this.orderDirty = true;
        this.invalidateLevels();
        
        // Mark the other node parent's for update
        NavigationNodeCache otherParent = (NavigationNodeCache)otherCache.getParent();
        if (otherParent != null) {
            otherParent.childrenDirty = true;        
        }
        otherCache.parentDirty = true;
        otherCache.orderDirty = true;
        otherCache.invalidateLevels();
    }

    public Context getAMSContext() {
        return amsContext;
    }

    /**
     * The parent is invalidated first, and the children are found while this entry is still in the
     * cache, as they look their parent up there. Descendants are removed depth first, and the
     * wrapped node is deleted only after all of them.
     */
    public void delete() {
        // mark parent for children reload
        NavigationNodeCache parentCache = (NavigationNodeCache)getParent();
        if (parentCache != null) {
            parentCache.childrenDirty = true;
        }

        // remove this node and all children from cache:
        Iterator i = getChildren().iterator();
        synchronized (nmxCache) {
            nmxCache.cache.remove(node.getId());
        }

        // Each child's delete removes its own subtree from the cache and deletes its wrapped node
        // before this node's own node.delete runs.
        while (i.hasNext()) {
            NavigationNodeCache childCache = (NavigationNodeCache)i.next();
            childCache.delete();
        }
        
        // delete the underlying navigation node
        node.delete();
    }
    
    /**
     * Entries are equal when their wrapped nodes are equal, matching hashCode; getChildren relies
     * on this to match a child's parent to this entry.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NavigationNodeCache)) {
            return false;
        }

        NavigationNodeCache navigationNodeCache = (NavigationNodeCache)other;
        if (!node.equals(navigationNodeCache.node)) {
            return false;
        }
        
        return true;
    }

    public int hashCode() {
        return node.hashCode();
    }

    /**
     * Ascending by getOrder; a compare may reload the order from the wrapped node when it is
     * dirty.
     */
    class NodeOrderComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            NavigationNodeCache n1 = (NavigationNodeCache)o1;
            NavigationNodeCache n2 = (NavigationNodeCache)o2;
            
            Integer order1 = new Integer(n1.getOrder());
            Integer order2 = new Integer(n2.getOrder());
            
            return order1.compareTo(order2);
        }

    }
    
}

/*
 * Wraps another NMX service, named by the "nmx" property, and keeps its navigation nodes in memory
 * as NavigationNodeCache wrappers keyed by id. init must resolve the wrapped service before
 * refresh fills the map. Node lookups and the root and all-node queries are answered from the map.
 * Node creation goes to the wrapped service and then adds the new wrapper, while layouts and
 * portlets pass straight through. Every direct read or write of the map holds this instance's
 * lock.
 */
package com.p92.sofia.nmx.cache;

import com.p92.sofia.BaseService;
import com.p92.sofia.ServiceContext;
import com.p92.sofia.ServiceException;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.Portlet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Implementation of Navigation Management API using cache. 
 */
public class NMXCache extends BaseService implements NMX {

	private static final Logger log4j = Logger.getLogger(NMXCache.class);

	protected static final String PROPERTY_NMX = "nmx"; 

	protected NMX nmx = null;
	/**
	 * Maps each node id to its NavigationNodeCache wrapper; it stays null until refresh first
	 * runs.
	 */
	protected Map cache = null;

	public void init(ServiceContext context) throws ServiceException {
		super.init(context);

		initNMX();
		// initNMX must come first, since refresh reads every node from the wrapped service.
		refresh();
	}

	protected void initNMX() throws ServiceException {
		String cachedNMX = getContext().getString(PROPERTY_NMX);
		try {
			nmx = NMXFactory.getNMX(cachedNMX);
		} catch (NMXException e) {
			throw new ServiceException(
				"Unable to get cached nmx '" + cachedNMX + "'.", e);
		}
	}

	protected synchronized void refresh() {
		// The map is rebuilt from scratch, so nodes deleted from the wrapped service since the
		// last refresh disappear from it.
		cache = new HashMap();

		Iterator i = nmx.getAllNodes().iterator();
		while (i.hasNext()) {
			NavigationNode node = (NavigationNode)i.next();
			NavigationNodeCache nodeCache = new NavigationNodeCache(node, this);
			cache.put(nodeCache.getId(), nodeCache);
		}
		
		Collection rootNodes = getRootNodes();
		// let's try to cache the iterator, so navigation will be faster
		Iterator rootIterator = rootNodes.iterator();
		while (rootIterator.hasNext()) {
			NavigationNode root = (NavigationNode) rootIterator.next();
			log4j.debug("Caching root node:" + root.getId()+"...");
			long time = System.currentTimeMillis();
			// getLevel is called here only for its effect on each wrapper; its result and the
			// timings serve only debug logging.
			Iterator it = root.iterator();
			while (it.hasNext()) {
				long time2 = System.currentTimeMillis();
				NavigationNode next = (NavigationNode)it.next();
				next.getLevel();
				time2 = System.currentTimeMillis() - time2;
				log4j.debug("caching node = " + next.getId() + " time: " + time2 + " ms.");
			}
			time = System.currentTimeMillis() - time;
		}
	}

	/* NMX implementation -------------------------------------------------------------------- */

	public synchronized Collection getRootNodes() {
		// Roots are found by a full scan for wrappers without a parent, so the cost grows with the
		// number of cached nodes.
		List roots = new ArrayList();
		Iterator i = cache.values().iterator();
		while (i.hasNext()) {
			NavigationNodeCache nodeCache = (NavigationNodeCache)i.next();
			if (nodeCache.getParent() == null) {
				roots.add(nodeCache);
			}
		}
		
		return roots;
	}

	public synchronized Collection getAllNodes() {
		// Returns a copy, so callers can iterate it while the map changes.
		return new HashSet(cache.values());
	}

	public synchronized NavigationNode getNodeById(String nid) {
		return (NavigationNode)cache.get(nid);
	}
		
	public NavigationNode createNode() {
		// let's create in the nmx, wrap it and cache
		NavigationNode node = nmx.createNode();
		NavigationNodeCache nodeCache = new NavigationNodeCache(node, this);
		synchronized (this) {
			cache.put(nodeCache.getId(), nodeCache);
		}
		
		return nodeCache;
	}

	public NavigationNode createNodeWithId(String nid) {
		// let's create in the nmx, wrap it and cache
		NavigationNode node = nmx.createNodeWithId(nid);
		// A null from the wrapped service is passed on, and nothing is cached.
		if (node == null) {
			return null;
		}
		NavigationNodeCache nodeCache = new NavigationNodeCache(node, this);
		synchronized (this) {
			cache.put(nodeCache.getId(), nodeCache);
		}
		
		return nodeCache;
	}

	public Collection getLayouts() {
		return nmx.getLayouts();
	}

	public Layout getLayoutById(String layoutId) {
		return nmx.getLayoutById(layoutId);
	}
	
	public Collection getPortlets() {
		return nmx.getPortlets();
	}
	
	public Portlet getPortletById(String portletId) {
		return nmx.getPortletById(portletId);
	}
	
	public Set getPublishedObjectIdsOf(String omClassName) {
		Set objectIds = new HashSet();
		
		Iterator i = getRootNodes().iterator();
		while (i.hasNext()) {
			NavigationNode root = (NavigationNode)i.next();
			Iterator nodeIterator = root.iterator();
			while (nodeIterator.hasNext()) {
				NavigationNode node = (NavigationNode)nodeIterator.next();
				// Object ids are gathered from each portlet area of every node reached from the
				// roots; the Set removes duplicates across areas and nodes.
				for (int portletIndex = 0; portletIndex < node.getNumberOfPortlets(); portletIndex++) {
					List ids = node.getObjectIds(portletIndex);
					if (omClassName == null) {
						objectIds.addAll(ids);
					} else {
						for (int idIndex = 0; idIndex < ids.size(); idIndex++) {
							String id = (String)ids.get(idIndex);				
							// Matches by prefix: for "Article", "Article.17" is kept but
							// "ArticleX.3" is not. A null class name keeps every id.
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

}

package com.p92.sofia.nmx.access;

import com.p92.sofia.ServiceContext;
import com.p92.sofia.ServiceException;
import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.Action;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.Portlet;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * {@link com.p92.sofia.nmx.NMX} implementation using
 * {@link com.p92.sofia.ums.User} and {@link com.p92.sofia.ams.AMS}
 * to restrict the access to the {@link com.p92.sofia.nmx.NMX}.
 */
public class NMXAccess implements NMX {

	/**
	 * Injected {@link com.p92.sofia.nmx.NMX}.
	 */
	protected NMX nmx = null;

	/**
	 * Injected {@link com.p92.sofia.ams.AMS}.
	 */
	protected AMS ams = null;

	/**
	 * Injected {@link java.util.Set} of {@link com.p92.sofia.ams.Actor}s.
	 */
	protected Set actors = null;

	/**
	 * Injected {@link com.p92.sofia.ams.Action}.
	 */
	protected Action action = null;

	/**
	 * Create a new instance.
	 */
	public NMXAccess(NMX nmx, AMS ams, Set actors, Action action) {
		// All four collaborators are checked once here, so no other method tests them for null.
		if (nmx == null) throw new IllegalArgumentException("NMX attribute must not be null.");
		if (ams == null) throw new IllegalArgumentException("AMS attribute must not be null.");
		if (actors == null) throw new IllegalArgumentException("Actors attribute must not be null.");
		if (action == null) throw new IllegalArgumentException("Action attribute must not be null.");
		this.nmx = nmx;
		this.ams = ams;
		this.actors = actors;
		this.action = action;
	}

	/**
	 * Narrows a {@link java.util.Collection} to those
	 * {@link com.p92.sofia.nmx.NavigationNode}s which can be seen.
	 */
	protected Collection narrow(Collection nodes) {
		// A HashSet, so the input order is lost and equal wrappers collapse into one.
		Collection nodesAccess = new HashSet();
		Iterator i = nodes.iterator();
		while(i.hasNext()) {
			NavigationNode node = (NavigationNode)i.next();
			// The node's own context is checked first, then its parents. A node with no
			// restriction up to a root is shown to every actor set.
			if (hasAccess(node)) {
				// The wrapper receives this instance and the same AMS, actors and action as this
				// filter.
				NMXNodeAccess nodeAccess = new NMXNodeAccess(
					this,ams,actors,action,node);
				nodesAccess.add(nodeAccess);
			}
		}
		return nodesAccess;
	}

	/**
	 * Narrows a {@link java.util.List} to those
	 * {@link com.p92.sofia.nmx.NavigationNode}s which can be seen.
	 */
	protected List narrow(List nodes) {
		// A Vector keeps the input order of the visible nodes.
		List nodesAccess = new Vector();
		Iterator i = nodes.iterator();
		while(i.hasNext()) {
			NavigationNode node = (NavigationNode)i.next();
			if (!ams.isRestricted(action,node.getAMSContext()) ||
				ams.mayAny(actors,action,node.getAMSContext())) {
				NMXNodeAccess nodeAccess = new NMXNodeAccess(
					this,ams,actors,action,node);
				nodesAccess.add(nodeAccess);
			}
		}
		return nodesAccess;
	}

	public Collection getRootNodes() {
		// The overload is picked by the declared type Collection, so the result is always the
		// HashSet variant, even when the returned value is a List.
		return narrow(nmx.getRootNodes());
	}

	public Collection getAllNodes() {
		return narrow(nmx.getAllNodes());
	}

	// Attention! Recursive function.
	protected boolean hasAccess(NavigationNode node) {
		// If this node should be restricted ...
		if (ams.isRestricted(action,node.getAMSContext())) {
			// ... check if one of our actors may see it.
			return ams.mayAny(actors,action,node.getAMSContext());
		} else {
			// ... no restriction, so look for any access restriction on parents.
			NavigationNode parent = node.getParent();
			// An unrestricted node takes its answer from the nearest restricted ancestor. A chain
			// with no restriction up to a root is visible. The recursion depth equals the node's
			// depth.
			if (parent != null) {
				// If this node has a parent ...
				// ... check if its parent has access restrictions.
				return hasAccess(parent);
			}
			// No parent, so we're done.
			return true;
		}
	}

	public NavigationNode getNodeById(String nid) {
		NavigationNode node = nmx.getNodeById(nid);
		NMXNodeAccess nodeAccess = null;
		// Returns null both for an unknown id and for a node the actors may not see, so callers
		// cannot tell the two apart.
		if (node != null) {
			// Get access to the next node.
			if (hasAccess(node)) {
				nodeAccess = new NMXNodeAccess(
					this,ams,actors,action,node);
			}
		}
		return nodeAccess;
	}

	public NavigationNode createNode() {
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

	public NavigationNode createNodeWithId(String nid) {
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

	/**
	 * Layouts and portlets are passed through without any access check.
	 */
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

	public void init(ServiceContext context) throws ServiceException {
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

	public ServiceContext getContext() {
		throw new UnsupportedOperationException("Not implemented yet.");
	}
	
	public Set getPublishedObjectIdsOf(String omClassName) {
		Set objectIds = new HashSet();

		// Starts from the filtered roots, so only nodes that these actors can see contribute ids.
		Iterator i = getRootNodes().iterator();
		while (i.hasNext()) {
			// Loop through all root nodes
			NavigationNode root = (NavigationNode)i.next();
			
			// Loop through root and all of it's sub nodes
			Iterator j = root.iterator();
			while (j.hasNext()) {
				// Loop through node's portlets
				NavigationNode node = (NavigationNode)j.next();
				// Portlet indexes run from 0 to getNumberOfPortlets() - 1. The Set drops ids that
				// several portlets or nodes share.
				for (int k = 0; k < node.getNumberOfPortlets(); k++) {
					List ids = node.getObjectIds(k);
				
					if (omClassName == null) {
						// If no class is specified, give them all
						objectIds.addAll(ids);
					} else {
						// Otherwise convert omClassName to a prefix (e.g. "SimpleWebObject." ...)
						for (int l = 0; l < ids.size(); l++) {
							String id = (String)ids.get(l);
							// The trailing dot keeps similar class names apart. "Page" matches
							// "Page.7" but not "PageGroup.7".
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

/*
 * Presents an existing navigation node through the NavigationNode interface so that reads pass
 * straight to the wrapped node and changes are refused. Each getter delegates to `node`, and each
 * setter, `changePosition` and `delete` throws UnsupportedOperationException. Walking upward with
 * `getParent` re-wraps the parent with the same `nmx`, `ams`, `actors` and `action`, so a whole
 * chain of ancestors carries one shared context. Walking downward goes through `nmx.narrow`.
 * Equality and hashing depend only on the wrapped node.
 */
package com.p92.sofia.nmx.access;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Context;
import com.p92.sofia.nmx.BaseNavigationNode;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NavigationNode;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

class NMXNodeAccess extends BaseNavigationNode implements NavigationNode
{
	private final static Logger log4j = Logger.getLogger(NMXNodeAccess.class);
	/**
	 * Required at construction and used by `getChildren` to process the child list before it is
	 * returned.
	 */
	protected NMXAccess					nmx		 = null;
	protected AMS						ams		 = null;
	/**
	 * The only collaborator allowed to be null; it is stored and handed on unchanged to wrappers
	 * built in `getParent`.
	 */
	protected Set						actors	 = null;
	protected Action					action	 = null;
	protected NavigationNode			node	 = null;

	public NMXNodeAccess(NMXAccess nmx, AMS ams, Set actors, Action action, NavigationNode node)
	{
		// `nmx`, `ams`, `action` and `node` are checked in this order, so with several nulls the
		// message names the first one found.
		if (nmx == null)
			throw new IllegalArgumentException("nmx attribute must not be null.");
		if (ams == null)
			throw new IllegalArgumentException("ams attribute must not be null.");
		if (action == null)
			throw new IllegalArgumentException("action attribute must not be null.");
		if (node == null)
			throw new IllegalArgumentException("node attribute must not be null.");

		this.nmx = nmx;
		this.ams = ams;
		this.actors = actors;
		this.action = action;
		this.node = node;
	}

	public String getId()
	{
		return node.getId();
	}

	public String getLabel(Locale locale)
	{
		return node.getLabel(locale);
	}

	public void setLabel(String label, Locale locale)
	{
		// Labels can only be read through this wrapper; callers that rename a node must work on
		// the unwrapped node.
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

	public int getLevel()
	{
		return node.getLevel();
	}

	public NavigationNode getParent()
	{
		// A null parent marks the top of the tree and is returned as null rather than wrapped,
		// which stops upward walks at the root.
		NavigationNode parent = node.getParent();
		if (parent == null)
			return (null);
		// A new wrapper is built on every call, so `parent == getParent()` comparisons fail; use
		// `equals`, which compares wrapped nodes.
		return new NMXNodeAccess(nmx, ams, actors, action, parent);
	}

	public void setParent(NavigationNode parent)
	{
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

	public List getChildren()
	{
		// Children come back in whatever form `nmx.narrow` returns, not as this class's own
		// wrappers.
		return nmx.narrow(node.getChildren());
	}

	public int getOrder()
	{
		return node.getOrder();
	}

	public Layout getLayout()
	{
		return node.getLayout();
	}

	public void setLayout(Layout layout)
	{
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

	public List getPortlets()
	{
		return node.getPortlets();
	}

	public void setPortlets(List portlets)
	{
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

	public List getObjects(int portletPosition)
	{
		return node.getObjects(portletPosition);
	}

	public List getObjectIds(int portletPosition)
	{
		return node.getObjectIds(portletPosition);
	}

	public void setObjects(int portletPosition, List objects)
	{
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

	public void changePosition(NavigationNode other)
	{
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

	public Context getAMSContext()
	{
		return node.getAMSContext();
	}

	public void delete()
	{
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof NMXNodeAccess))
			return false;

		final NMXNodeAccess nmxNodeAccess = (NMXNodeAccess) o;

		// Two wrappers are equal whenever they wrap equal nodes, even if their `ams`, `actors` or
		// `action` differ.
		if (!node.equals(nmxNodeAccess.node))
			return false;

		return true;
	}

	/**
	 * The hash is taken from the wrapped node alone, so it agrees with equals.
	 */
	public int hashCode()
	{
		return node.hashCode();
	}
}

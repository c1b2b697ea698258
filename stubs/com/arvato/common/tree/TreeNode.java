package com.arvato.common.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Working replacement of the maker's library com.arvato.common: a node of a tree with ordered
 * children. Subclasses carry the data; a subclass without a public no-argument constructor
 * overrides instantiateClone.
 */
public class TreeNode implements Cloneable {

	private TreeNode parent = null;

	private final List children = new ArrayList();

	public TreeNode() {
	}

	/**
	 * Appends the child and makes this node its parent.
	 */
	public void addChild(TreeNode child) {
		child.parent = this;
		children.add(child);
	}

	/**
	 * Returns the children in order; the list is the node's own.
	 */
	public List getChildren() {
		return children;
	}

	/**
	 * Tells whether this node has no parent.
	 */
	public boolean root() {
		return parent == null;
	}

	/**
	 * Iterates in pre-order over this node and all its descendants, as they are when called.
	 */
	public Iterator iterator() {
		List nodes = new ArrayList();
		collect(nodes);
		return nodes.iterator();
	}

	private void collect(List nodes) {
		nodes.add(this);
		for (Iterator i = children.iterator(); i.hasNext(); ) {
			((TreeNode) i.next()).collect(nodes);
		}
	}

	/**
	 * Returns a new node without children that stands for this one in a clone. This one calls
	 * the public no-argument constructor of the node's class.
	 */
	protected TreeNode instantiateClone() {
		try {
			return (TreeNode) getClass().getConstructor(new Class[0]).newInstance(new Object[0]);
		} catch (Exception e) {
			throw new IllegalStateException("Unable to clone " + getClass().getName() + ": " + e);
		}
	}

	/**
	 * Deep copy: instantiateClone plus a clone of each child. The copy has no parent.
	 */
	public Object clone() {
		TreeNode copy = instantiateClone();
		for (Iterator i = children.iterator(); i.hasNext(); ) {
			copy.addChild((TreeNode) ((TreeNode) i.next()).clone());
		}
		return copy;
	}

}

package com.p92.sofia.nmx;

import java.util.Iterator;
import java.util.List;

/**
 * Iterator for {@link com.p92.sofia.nmx.NavigationNode}s.
 */
class NavigationNodeIterator implements Iterator {

	/**
	 * The actual processed node.
	 */
	private NavigationNode node = null;

	/**
	 * The node the iterator started with.
	 */
	private NavigationNode startNode = null;

	/**
	 * Creates an iterator for the given node.
	 */
	public NavigationNodeIterator(NavigationNode startNode) {
		// The start node is the first node returned. A null start node gives an empty iteration,
		// since hasNext() then fails at once.
		this.startNode = startNode;
		this.node = startNode;
	}

	/**
	 * @see Iterator#hasNext()
	 */
	public boolean hasNext() {
		// If there is a node left return true, otherwise false.
		return (node != null);
	}

	/**
	 * @see Iterator#next()
	 */
	public Object next() {
		// Get the actual node, step to the next node and return this.
		NavigationNode actNode = node;
		// The successor is worked out now, from the tree as it is at this call, before the current
		// node is handed out.
		node = getNextNode();
		return actNode;
	}

	/**
	 * @see Iterator#remove()
	 */
	public void remove() {
		// Nothing to do here.
	}

	/**
	 * Pre-order step: first child, else own next sibling, else the next sibling of the nearest
	 * ancestor below startNode, else null.
	 */
	private NavigationNode getNextNode() {
		// If there was no more node than return null.
		if (node == null) {
			// next() after the end lands here, so it keeps returning null.
			return null;
		}
		// Prepare the result and search for children.
		List children = node.getChildren();
		// Only the first child is taken; later children are reached one by one through the sibling
		// step.
		Iterator iterateChildren = children.iterator();
		if (iterateChildren.hasNext()) {
			// If we have a child return it.
			return (NavigationNode) iterateChildren.next();
		} else {
			// There should be a sibling to return, unless this is the start node.
			NavigationNode nextSibling = node.getNextSibling();
			// Siblings of the start node are not part of its subtree, so they are never returned
			// from here.
			if (nextSibling != null && !node.equals(startNode)) {
				return nextSibling;
			} else {
				// Get a ptNode, which should be a parent of "node".
				NavigationNode ptNode = node.equals(startNode) ? null : node.getParent();
				// Look for following parents.
				while (ptNode != null && !ptNode.equals(startNode)) {
					// Look if this node has a next sibling.
					NavigationNode ptNextSibling = ptNode.getNextSibling();
					// The first ancestor with a next sibling wins. For example, after the last
					// child of test2 this yields test3.
					if (ptNextSibling != null) {
						return ptNextSibling;
					}
					// Get the next parent.
					ptNode = ptNode.getParent();
				}
				// We reached the start node or a root node, so the iteration ends.
				return null;
			}
		}
	}
}

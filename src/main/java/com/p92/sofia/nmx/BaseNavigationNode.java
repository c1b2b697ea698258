/*
 * Shared navigation-node behaviour built on getParent, getChildren and getPortlets, which are left
 * to subclasses: sibling lookup goes through the parent's child list, and portlet access wraps the
 * portlet list.
 */
package com.p92.sofia.nmx;

import java.util.List;

public abstract class BaseNavigationNode
implements NavigationNode {
    public NavigationNode getNextSibling() {
        NavigationNode parentNode = getParent();
        if (parentNode == null) {
            return null;
        }
        else {
            List children = parentNode.getChildren();
            // The position comes from indexOf, so equals decides; with children [a, b, c], b's
            // next is c and c's next is null, and a node missing from the list (-1) has no
            // siblings.
            int pos = children.indexOf(this);
            if (pos < 0 || pos + 1 >= children.size()) {
                return null;
            }
            else {
                return (NavigationNode) children.get(pos + 1);
            }
        }
    }

    public NavigationNode getPreviousSibling() {
        NavigationNode parentNode = getParent();
        if (parentNode == null) {
            return null;
        }
        else {
            List children = parentNode.getChildren();
            int pos = children.indexOf(this);
            if (pos <= 0) {
                return null;
            }
            else {
                return (NavigationNode) children.get(pos - 1);
            }
        }
    }

    public NavigationNodeIterator iterator() {
        return new NavigationNodeIterator(this);
    }

    /**
     * Sets the parent of the child node to _this_ node.
     */
    public void addChild(NavigationNode newChild) {
        if (newChild != null) {
            newChild.setParent(this);
        }
    }

    public int getNumberOfPortlets() {
        return getPortlets().size();
    }

    public Portlet getPortlet(int position) {
        Portlet portlet = null;
        // An out-of-range position yields null rather than an exception.
        try {
            portlet = (Portlet) getPortlets().get(position);
        }
        catch (IndexOutOfBoundsException e) {
        }

        return portlet;
    }
}

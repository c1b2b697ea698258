package com.p92.sofia.nmx.tools;

import com.p92.sofia.nmx.NavigationNode;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Contains some helper functions for working with the navigation tree.
 */
public class NMXHelper {

    /**
     * Creates a List of nodes which should be for an open navigation.
     * The start depth gives the parent node/root where the navigation should start
     * depth defines the maximum depth for the open menu.
     * The rootNode defines the node which starts seen as node 0
     */
    public static List getOpenMenu(NavigationNode root, NavigationNode selNode, int startDepth, int depth) {

        List result = new Vector();
        if (selNode == null || root == null) {
            return result;
        }

        // The crumb runs from root at index 0 down to selNode, so each list index is that node's
        // depth below root.
        List road = getBreadCrumb(root, selNode);
        Iterator i = road.iterator();
        int wDepth = 0;

        // Visits crumb depths 0 up to startDepth + depth - 1. Example: with startDepth 1 and depth
        // 2 the loop runs for wDepth 0, 1 and 2, then stops at 3.
        while (i.hasNext() && wDepth < startDepth + depth) {
            NavigationNode node = (NavigationNode) i.next();

            // Only the crumb node at startDepth is added directly. Deeper crumb nodes enter the
            // result only as children of the crumb node above them.
            if (wDepth == startDepth) {
                result.add(node);
            }

            // add all sub navigation nodes
            List subs = node.getChildren();

            // Nodes above startDepth are not in the result, so their children are skipped.
            // Inserting at pos + 1 puts each open node's children directly below it, which nests
            // the open branch.
            int pos = result.indexOf(node);
            if (pos != -1) {
                result.addAll(pos + 1, subs);
            }

            wDepth++;
        }

        return result;
    }

    /**
     * Gives a list of navigation nodes for the bread crumb
     * showing the road to the passed Node
     * @param rootNode the root node of the Navigationtree, the road to the selectedNode
     * @param selectedNode the navigation node for which the road should be created
     * @return a List of NavigationNodes with the road from the root to the SelectedNode
     */
    public static List getBreadCrumb(NavigationNode rootNode, NavigationNode selectedNode) {
        List road = new Vector();

        if (selectedNode == null || rootNode == null) {
            return road;
        }

        NavigationNode node = selectedNode;
        // Climbs parents until rootNode is reached. If selectedNode is not below rootNode, the
        // loop ends at a null parent and the whole parent chain is kept.
        while (node != null && !node.equals(rootNode)) {
            road.add(0, node);
            node = node.getParent();
        }

        // The road always starts with rootNode. When selectedNode equals rootNode the road holds
        // only rootNode.
        road.add(0, rootNode);
        return road;
    }
}

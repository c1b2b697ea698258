/*
 * Tests the NMX named NMX_NAME, which each method obtains from NMXFactory; any NMXException is
 * printed and turned into a test failure. Tests that create nodes delete them again, because
 * testGetRootNodes expects the store to start with no root nodes. createRandomNavigation builds a
 * labelled tree recursively, handing a shared budget of remaining nodes down each branch and back
 * up through its return value.
 */
package com.p92.sofia.nmx.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

/**
 * Unit tests for the NMXImpl class.
 */
public class NMXImplTest extends SofiaTestCase {
    /**
     * The name of the nmx to use for tests.
     */
    protected static final String NMX_NAME = "baseNMX";

    /**
     * Number of elements created by funcTestRandomNavigation().
     */
    protected static final int NAVIGATION_ELEMENTS = 100;

    /**
     * Maximum depth of the navigation created by funcTestRandomNavigation().
     */
    protected static final int NAVIGATION_DEPTH = 4;
    
    /**
     * Maximum number of sub-elements created in each node.
     */
    protected static final int MAX_ELEMENTS_PER_NODE = 7;

    /**
     * Tests NMX.getLayouts().
     */
    public void testGetLayouts() {
        try {
            NMX nmx = NMXFactory.getNMX(NMX_NAME);
            Collection layouts = nmx.getLayouts();
            // The configured NMX is expected to define exactly two layouts.
            assertTrue(layouts.size() == 2);
        } catch (NMXException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }

    /**
     * Tests NMX.getPortlets().
     */
    public void testGetPortlets() {
        try {
            NMX nmx = NMXFactory.getNMX(NMX_NAME);
            Collection portlets = nmx.getPortlets();
            assertTrue(portlets.size() == 2);
        } catch (NMXException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }

    /**
     * Tests NMX.createNode().
     */
    public void testCreateNode() {
        try {
            NMX nmx = NMXFactory.getNMX(NMX_NAME);
            NavigationNode node = nmx.createNode();
            // A freshly created node reports no parent, so it counts as a root.
            assertEquals(null, node.getParent());
            // Deleting the node keeps it out of the root count checked by testGetRootNodes.
            node.delete();
        } catch (NMXException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }

    /**
     * Tests NMX.getNodeById().
     */
    public void testGetNodeById() {
        try {
            NMX nmx = NMXFactory.getNMX(NMX_NAME);
            // The cast fails with a ClassCastException, which is not caught here, if the factory
            // returns some other NMX implementation.
            NMXImpl nmximpl = (NMXImpl) nmx;
            
            // "NavigationNode.root" is the id of the object that root nodes reference as their
            // parent.
            NavigationNode rootNode = nmx
                    .getNodeById("NavigationNode.root");
            assertNotNull(rootNode);
        } catch (NMXException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }

    /**
     * Tests NMX.getRootNodes().
     */
    public void testGetRootNodes() {
        try {
            NMX nmx = NMXFactory.getNMX(NMX_NAME);
            Collection roots = nmx.getRootNodes();
            // Holds only if earlier tests removed every node they created.
            assertEquals(0, roots.size());
            NavigationNode node1 = nmx.createNode();
            NavigationNode node2 = nmx.createNode();
            roots = nmx.getRootNodes();
            // Both new nodes have no parent, so both are listed as roots.
            assertEquals(2, roots.size());
            node1.delete();
            node2.delete();
        } catch (NMXException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }

    /**
     * Tests NMX.getAllNodes().
     */
    public void testGetAllNodes() {
        try {
            NMX nmx = NMXFactory.getNMX(NMX_NAME);
            Collection nodes = nmx.getAllNodes();
            assertNotNull(nodes);
        } catch (NMXException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }

    /**
     * Functional test. Creates a randomly chosen navigation structure.
     */
    public void funcTestRandomNavigation() {
        try {
            // A null parent makes the first level root nodes, with NAVIGATION_ELEMENTS (100) as
            // the total node budget.
            createRandomNavigation(null,NAVIGATION_ELEMENTS);
        } catch (NMXException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }

    /**
     * Functional test. Iterates over a navigation structure.
     */
    public void funcTestNavigationFetch() {
        try {
            NMX nmx = NMXFactory.getNMX(NMX_NAME);
            Iterator i = nmx.getRootNodes().iterator();
            while (i.hasNext()) {
                NavigationNode rootNode = (NavigationNode) i.next();
                // The nodes are not inspected; the test only checks that walking every tree
                // finishes without an exception.
                Iterator j = rootNode.iterator();
                while (j.hasNext()) {
                    NavigationNode node = (NavigationNode) j.next();
                }
            }
        } catch (NMXException e) {
            e.printStackTrace();
            fail("Exception occured.");
        }
    }

    /**
     * Recursively creates a random navigation used for tests. Starting with a
     * parent navigation node, a random (but reproducible) number of child
     * nodes is created. Then the procedure repeats for each child element. The
     * depth of recursion conforms to NAVIGATION_DEPTH.
     */
    protected int createRandomNavigation(NavigationNode node, int elementsLeft)
            throws NMXException {
        NMX nmx = NMXFactory.getNMX(NMX_NAME);
        // Labels are written and read in the same first locale, so a child can extend its parent's
        // label.
        Locale locale = (Locale) nmx.getContext().getLocales().iterator()
                .next();
        String[] chars = new String[] { "a", "b", "c", "d", "e", "f", "g", "h",
                "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t",
                "u", "v", "x", "w", "z" };
        // Seeding with the remaining budget gives the same child counts for the same budget on
        // every run.
        Random rnd = new Random(elementsLeft);
        // The top level always gets MAX_ELEMENTS_PER_NODE (7) roots, while deeper nodes get
        // between 0 and 6 children.
        int elementnum = node == null ? MAX_ELEMENTS_PER_NODE : rnd.nextInt(MAX_ELEMENTS_PER_NODE);
        for (int i = 0; i < elementnum; i++) {
            // Returning 0 stops every enclosing loop, because each caller continues with the
            // returned count.
            if (elementsLeft == 0) {
                return elementsLeft;
            }
            // Nodes at level 4 get no children, so the tree never exceeds NAVIGATION_DEPTH levels.
            if (node != null && node.getLevel() >= NAVIGATION_DEPTH) {
                return elementsLeft;
            }
            elementsLeft--;
            String name = null;
            if (node == null) {
                // A root is named after the letter whose index equals the current root count, so
                // the first root is "a" and the second is "b".
                name = chars[nmx.getRootNodes().size()];
            } else {
                // A child appends the letter for its sibling index to its parent's label, so the
                // third child of "a" becomes "ac".
                name = node.getLabel(locale).concat(
                        chars[node.getChildren().size()]);
            }
            NavigationNode nextNode = nmx.createNode();
            nextNode.setParent(node);
            nextNode.setLabel(name, locale);
            // The recursive call spends from the same budget and returns what remains, so at most
            // 100 nodes are created in total.
            elementsLeft = createRandomNavigation(
                    nextNode, elementsLeft);
        }
        return elementsLeft;
    }
}

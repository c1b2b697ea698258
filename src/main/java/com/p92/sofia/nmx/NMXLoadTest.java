/*
 * Timing tests for loading the navigation tree. _testIt reads every NavigationNode object straight
 * from the "defaultOMS" object store, first asserting that the class has label, order, parent,
 * layout, portlets and objects attributes, then fetching five of them per object and printing the
 * total milliseconds. testLoad gets the root nodes from "defaultNMX" and walks each root's
 * iterator twice, printing per-node and per-root times so the two rounds can be compared.
 */
package com.p92.sofia.nmx;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class NMXLoadTest
extends SofiaTestCase {
    public static final String OMS_NAME = "defaultOMS";
    public static final String NMX_NAME = "defaultNMX";

    public static final String CLASS_NAVIGATION_NODE = "NavigationNode";
    public static final String ATTR_LABEL = "label";
    public static final String ATTR_ORDER = "order";
    public static final String ATTR_PARENT = "parent";
    public static final String ATTR_LAYOUT = "layout";
    public static final String ATTR_PORTLETS = "portlets";
    public static final String ATTR_OBJECTS = "objects";

    /**
     * Unlike testLoad, this name does not start with "test"; the parent attribute is only checked
     * for presence and never read.
     */
    public void _testIt() {
        try {
            OMS oms = OMSFactory.getOMS(OMS_NAME);
            assertNotNull(oms);
            OMClass navigationNodeClass = oms.getOMClassByName(CLASS_NAVIGATION_NODE);
            assertNotNull(navigationNodeClass);
            OMAttribute attrLabel = navigationNodeClass.getOMAttributeByName(ATTR_LABEL);
            assertNotNull(attrLabel);
            OMAttribute attrOrder = navigationNodeClass.getOMAttributeByName(ATTR_ORDER);
            assertNotNull(attrOrder);
            OMAttribute attrParent = navigationNodeClass.getOMAttributeByName(ATTR_PARENT);
            assertNotNull(attrParent);
            OMAttribute attrLayout = navigationNodeClass.getOMAttributeByName(ATTR_LAYOUT);
            assertNotNull(attrLayout);
            OMAttribute attrPortlets = navigationNodeClass.getOMAttributeByName(ATTR_PORTLETS);
            assertNotNull(attrPortlets);
            OMAttribute attrObjects = navigationNodeClass.getOMAttributeByName(ATTR_OBJECTS);
            assertNotNull(attrObjects);

            // The timer spans the object fetch, the value reads and the id printing; the values
            // read are discarded.
            long time = System.currentTimeMillis();
            Collection nodeObjects = navigationNodeClass.getOMObjects();
            OMObject nodeObject = null;
            for (Iterator i=nodeObjects.iterator(); i.hasNext();) {
                nodeObject = (OMObject)i.next();
                System.out.println(nodeObject.getId());
                nodeObject.getValue(attrLabel);
                nodeObject.getValue(attrOrder);
                nodeObject.getValue(attrLayout);
                nodeObject.getValue(attrPortlets);
                nodeObject.getValue(attrObjects);
            }
            time = System.currentTimeMillis() - time;
            System.out.println("time = " + time);

        } catch(OMSException e) {
            e.printStackTrace();
            fail();
        }
    }

    public void testLoad() {
        try {
            NMX nmx = NMXFactory.getNMX(NMX_NAME);
            // The same root collection is walked in both rounds.
            Collection rootNodes = nmx.getRootNodes();

            NavigationNode root = null;
            NavigationNode node = null;
            Iterator i = null;
            Iterator j = null;
            long time = 0;
            long time2 = 0;

            System.out.println("First round:");
            for (i=rootNodes.iterator(); i.hasNext(); ) {
                root = (NavigationNode)i.next();
                System.out.println("Iterating root node: "+root.getId()+"...");
                time = System.currentTimeMillis();

                // Nodes come from each root's NavigationNodeIterator.
                for (j=root.iterator(); j.hasNext(); ) {
                    time2 = System.currentTimeMillis();
                    node = (NavigationNode)j.next();

                    // Indents four spaces per getLevel() unit, so a level-2 node gets eight
                    // spaces.
                    for (int k=0; k<node.getLevel(); k++) {
                        System.out.print("    ");
                    }
                    // Labels are read for the Hungarian locale "hu".
                    System.out.print(
                        "node = " + node.getId() +
                        " ('" + node.getLabel(new Locale("hu")) + "') "
                    );

                    // In this round the per-node time covers next(), getLabel and the printing.
                    time2 = System.currentTimeMillis() - time2;
                    System.out.println(" time: " + time2 + " ms.");
                }
                time = System.currentTimeMillis() - time;
                System.out.println("time: " + time + " ms.");
            }


            System.out.println("Second round:");
            for (i=rootNodes.iterator(); i.hasNext(); ) {
                root = (NavigationNode)i.next();
                System.out.println("Iterating root node: "+root.getId()+"...");
                time = System.currentTimeMillis();

                for (j=root.iterator(); j.hasNext(); ) {
                    time2 = System.currentTimeMillis();
                    node = (NavigationNode)j.next();

                    // Here the per-node time is taken right after next(), before printing, so it
                    // covers only fetching the node.
                    time2 = System.currentTimeMillis() - time2;
                    System.out.print("node = " + node.getId());
                    System.out.println(" time: " + time2 + " ms.");
                }
                time = System.currentTimeMillis() - time;
                System.out.println("time: " + time + " ms.");
            }
        } catch(NMXException e) {
            e.printStackTrace();
            fail();
        }
    }
}

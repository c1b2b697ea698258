/*
 * Tests NavigationNodeImpl, which presents a stored NavigationNode object as a navigation node,
 * against live OMS, LMS and NMX services. Three tests work on raw OMObjects, so they call initOMS
 * first to fill the shared schema fields, and two of those also call initLMS. The other tests get
 * nodes only through NMXFactory and never read those fields. Each test builds its nodes, checks
 * getters, setters and tree operations, then deletes what it created. Any checked service
 * exception is printed and turned into a test failure.
 */
package com.p92.sofia.nmx.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ams.Context;
import com.p92.sofia.lms.LMS;
import com.p92.sofia.lms.LMSException;
import com.p92.sofia.lms.LMSFactory;
import com.p92.sofia.nmx.Layout;
import com.p92.sofia.nmx.NMX;
import com.p92.sofia.nmx.NMXException;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.nmx.Portlet;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

public class NavigationNodeImplTest extends SofiaTestCase 
{
	protected static final String NMX_NAME = "baseNMX";
	protected static final String CLASS_NAVIGATION_NODE = "NavigationNode";
	protected static final String ATTR_LABEL = "label";
	protected static final String ATTR_ORDER = "order";
	protected static final String ATTR_PARENT = "parent";
	protected static final String ATTR_LAYOUT = "layout";
	protected static final String ATTR_PORTLETS = "portlets";
	protected static final String ATTR_OBJECTS = "objects";
	/**
	 * Id of the stored root node. New raw objects use it as their parent value, and the wrapper
	 * reports a parent of null for it.
	 */
	protected static final String ID_ROOT = "NavigationNode.root";

	/**
	 * The logger's class comes from classForName and is cached in nodeImplTestClass. That static
	 * field has no initializer of its own, so the value assigned here during class initialization
	 * is not reset afterwards.
	 */
	private static Logger log4j = Logger.getLogger(
		NavigationNodeImplTest.nodeImplTestClass == null ?
		(nodeImplTestClass = classForName("com.p92.sofia.nmx.impl.NavigationNodeImplTest")) :
		NavigationNodeImplTest.nodeImplTestClass);
	
	/**
	 * These schema handles stay null until initOMS runs, and lms stays null until initLMS runs.
	 * Any test that reads them must call those methods first.
	 */
	protected OMS oms = null;
	protected OMClass classNavigationNode = null;
	protected OMAttribute attrLabel = null;
	protected OMAttribute attrOrder = null;
	protected OMAttribute attrParent = null;
	protected OMAttribute attrLayout = null;
	protected OMAttribute attrPortlets = null;
	protected OMAttribute attrObjects = null;
	protected OMObject rootNavigationNode = null;
	protected LMS lms = null;
	

	protected void initOMS()
	{
		try
		{
			oms = OMSFactory.getOMS("defaultOMS");
			assertNotNull(oms);
			
			classNavigationNode = oms.getOMClassByName(CLASS_NAVIGATION_NODE);
			assertNotNull(classNavigationNode);
			
			attrLabel = classNavigationNode.getOMAttributeByName(ATTR_LABEL);
			assertNotNull(attrLabel);
			
			attrOrder = classNavigationNode.getOMAttributeByName(ATTR_ORDER);
			assertNotNull(attrOrder);

			attrParent = classNavigationNode.getOMAttributeByName(ATTR_PARENT);
			assertNotNull(attrParent);
			
			attrLayout = classNavigationNode.getOMAttributeByName(ATTR_LAYOUT);
			assertNotNull(attrLayout);

			attrPortlets = classNavigationNode.getOMAttributeByName(ATTR_PORTLETS);
			assertNotNull(attrPortlets);

			attrObjects = classNavigationNode.getOMAttributeByName(ATTR_OBJECTS);
			assertNotNull(attrObjects);

			// The root node must already exist in the store, because the raw-object tests point
			// their parent attribute at it.
			rootNavigationNode = classNavigationNode.getOMObjectById(ID_ROOT);
			assertNotNull(rootNavigationNode);
		}
		catch (OMSException e)
		{
			e.printStackTrace();
			// fail() throws, so the test stops here and leaves every field after the one that
			// failed unset.
			fail("Exception occured.");
		}
	}
	
	
	protected void initLMS()
	{
		try
		{
			// Unlike the OMS, the returned LMS is not asserted non-null. A null here only shows up
			// later, when a wrapper is built with it.
			lms = LMSFactory.getLMS("defaultLMS");
		}
		catch (LMSException e)
		{
			e.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	
	public void testOMClass()
	{
		this.initOMS();
		
		try
		{
			// Sets all six attributes before the save. Every attribute the class declares is
			// filled, so the save does not meet an empty required slot.
			OMObject object = classNavigationNode.createObject();
			assertNotNull(object);
			
			String objectId = object.getId();
			log4j.debug("objectId:" + objectId);
			
			object.setValue(attrLabel, "labelValue");
			object.setValue(attrOrder, new Integer(0));
			object.setValue(attrParent, rootNavigationNode);
			object.setValue(attrLayout, "layoutValue");
			object.setValue(attrPortlets, "portletsValue");
			object.setValue(attrObjects, "objectsValue");
			
			object.save();
			
			// Reloading by id checks that save() persisted the object. After delete() the same
			// lookup is expected to return null.
			object = classNavigationNode.getOMObjectById(objectId);
			assertNotNull(object);
			
			object.delete();
			
			object = classNavigationNode.getOMObjectById(objectId);
			assertNull(object);
		}
		catch (OMSException e)
		{
			e.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	
	public void testWrapperFunctionality()
	{
		this.initOMS();
		this.initLMS();
		
		try
		{
			// The cast to NMXImpl is needed because the NavigationNodeImpl constructor takes the
			// implementation class, not the NMX interface.
			NMXImpl nmx = (NMXImpl)NMXFactory.getNMX(NMX_NAME);
			
			OMObject object = classNavigationNode.createObject();
			assertNotNull(object);
			object.getId();
			
			object.setValue(attrLabel, "labelValue");
			object.setValue(attrOrder, new Integer(0));
			object.setValue(attrParent, rootNavigationNode);
			object.setValue(attrLayout, "layoutValue");
			object.setValue(attrPortlets, "portletsValue");
			object.setValue(attrObjects, "objectsValue");
			
			object.save();

			// The wrapper is built over the same OMObject instance. The later assertions read that
			// instance directly to confirm that the wrapper's setters write through to it.
			NavigationNodeImpl navigationNode = new NavigationNodeImpl(object, lms, nmx);
			assertEquals(object.getId(), navigationNode.getId());
			
			Locale english = new Locale("en");
			Locale hungarian = new Locale("hu");

			// Labels are stored per locale, so getLabel(locale) must return the value for that
			// locale only. The English and Hungarian values stay distinct.
			object.setValue(attrLabel, english, "englishLabel");
			object.setValue(attrLabel, hungarian, "hungarianLabel");
			object.save();
			assertEquals(object.getValue(attrLabel, english), navigationNode.getLabel(english));
			assertEquals(object.getValue(attrLabel, hungarian), navigationNode.getLabel(hungarian));
			
			// No save follows. The assertion passes only if setLabel changed the wrapped object
			// itself, not a copy.
			navigationNode.setLabel("englishLabelModified", english);
			assertEquals("englishLabelModified", object.getValue(attrLabel, english));
			
			object.setValue(attrOrder, new Integer(100));
			object.save();
			Integer value = (Integer)object.getValue(attrOrder);
			// getOrder returns a primitive int. The stored Integer of 100 is unboxed for the
			// comparison.
			assertEquals(value.intValue(), navigationNode.getOrder());
			
			navigationNode.setOrder(1000);
			// setOrder(1000) is expected to store the boxed Integer 1000 in the order attribute of
			// the wrapped object.
			assertEquals(new Integer(1000), object.getValue(attrOrder));

			// A second raw node serves as a non-root parent. It gets its own full set of
			// attributes and is saved, so getParent can find it by reference.
			OMObject parentObject = classNavigationNode.createObject();
			parentObject.setValue(attrLabel, "parentLabel");
			parentObject.setValue(attrOrder, new Integer(0));
			parentObject.setValue(attrParent, rootNavigationNode);
			parentObject.setValue(attrLayout, "parentLayout");
			parentObject.setValue(attrPortlets, "parentPortlets");
			parentObject.setValue(attrObjects, "parentObjects");
			parentObject.save();
			
			// After the parent attribute points at parentObject, getParent is expected to wrap
			// that object, so the ids match.
			object.setValue(attrParent, parentObject);
			NavigationNodeImpl parentNavigationNode = (NavigationNodeImpl)navigationNode.getParent();
			assertNotNull(parentNavigationNode);
			assertEquals(parentObject.getId(), parentNavigationNode.getId());
			
			// Pointing the parent back at the stored root makes getParent return null. The wrapper
			// treats the root as having no parent.
			object.setValue(attrParent, rootNavigationNode);
			parentNavigationNode = (NavigationNodeImpl)navigationNode.getParent();
			assertNull(parentNavigationNode);

			parentNavigationNode = new NavigationNodeImpl(parentObject, lms, nmx);
			navigationNode.setParent(parentNavigationNode);
			assertEquals(parentObject.getId(), parentNavigationNode.getId());
			
			// The parent is deleted before the child, and the child's delete() still succeeds.
			parentObject.delete();
			
			navigationNode.delete();
			
			object = classNavigationNode.getOMObjectById(navigationNode.getId());
			assertNull(object);
		}
		catch (OMSException e)
		{
			e.printStackTrace();
			fail("Exception occured.");
		}
		catch (NMXException e)
		{
			e.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	
	public void testGetLevel()
	{
		try
		{
			NMX nmx = NMXFactory.getNMX(NMX_NAME);
			// A node from createNode starts with no parent, which is the same state as being
			// directly under the stored root.
			NavigationNodeImpl parent = (NavigationNodeImpl)nmx.createNode();
			assertNull(parent.getParent());
			
			NavigationNodeImpl child1 = (NavigationNodeImpl)nmx.createNode();
			NavigationNodeImpl child11 = (NavigationNodeImpl)nmx.createNode();
			NavigationNodeImpl child2 = (NavigationNodeImpl)nmx.createNode();
			
			child1.setParent(parent);
			child11.setParent(child1);
			child2.setParent(parent);
			
			// The level counts the node itself plus each ancestor. For example, child11 has the
			// chain child1 then parent, so its level is 1 + 2 = 3. child2 sits directly under
			// parent, so its level is 2.
			assertEquals(1, parent.getLevel());
			assertEquals(2, child1.getLevel());
			assertEquals(3, child11.getLevel());
			assertEquals(2, child2.getLevel());
			
			// Nodes are deleted deepest first, so each node is removed before its parent.
			child2.delete();
			child11.delete();
			child1.delete();
			parent.delete();
		}
		catch (NMXException e)
		{
			e.printStackTrace();
			fail("Exception happened.");
		}
	}
	
	
	public void testGetChildren()
	{
		try
		{
			NMX nmx = NMXFactory.getNMX(NMX_NAME);
			NavigationNodeImpl parent = (NavigationNodeImpl)nmx.createNode();
			assertNull(parent.getParent());
			
			NavigationNodeImpl child1 = (NavigationNodeImpl)nmx.createNode();
			NavigationNodeImpl child2 = (NavigationNodeImpl)nmx.createNode();
			
			// The orders are set before either node is attached, so they determine the children's
			// sequence once both share the parent.
			child1.setOrder(1);
			child2.setOrder(2);
			
			child1.setParent(parent);
			
			List children = parent.getChildren();
			assertEquals(1, children.size());
			// The element in the list is expected to equal child1 even though getChildren builds
			// its list separately from the child1 reference.
			assertEquals(child1, children.iterator().next());
			
			child2.setParent(parent);
			// getChildren is called again rather than reusing the earlier list, which was taken
			// when only one child was attached.
			children = parent.getChildren();
			assertEquals(2, children.size());
			
			child2.delete();
			child1.delete();
			parent.delete();
		}
		catch (NMXException e)
		{
			e.printStackTrace();
			fail("Exception happened.");
		}
	}
	
	
	public void testMassOrdering()
	{
		try
		{
			NMX nmx = NMXFactory.getNMX(NMX_NAME);
			NavigationNodeImpl parent = (NavigationNodeImpl)nmx.createNode();
			
			Vector children = new Vector();
			// Ten children are attached with orders 1 to 10, which gives getChildren a larger
			// sibling set to load.
			for (int i = 0; i < 10; i++)
			{
				NavigationNodeImpl ithChild = (NavigationNodeImpl)nmx.createNode();
				ithChild.setOrder(i + 1);
				ithChild.setParent(parent);
				children.add(ithChild);
			}

			log4j.info("Start...");
			// Only the single getChildren call is timed and logged. Its result is not checked.
			long time = System.currentTimeMillis();
			parent.getChildren();
			time = System.currentTimeMillis() - time;
			log4j.info("...End. Time: " + time + " ms");
			
			// The children are deleted through the saved Vector because no further getChildren
			// call is made.
			for (Iterator i = children.iterator(); i.hasNext(); )
			{
				NavigationNode ithChild = (NavigationNode)i.next();
				ithChild.delete();
			}
			parent.delete();
		}
		catch (NMXException e)
		{
			e.printStackTrace();
			fail("Exception happened.");
		}
	}
	

	public void testGetSetParent()
	{
		try
		{
			NMX nmx = NMXFactory.getNMX(NMX_NAME);
			
			NavigationNodeImpl parent = (NavigationNodeImpl)nmx.createNode();
			NavigationNodeImpl child = (NavigationNodeImpl)nmx.createNode();
			NavigationNodeImpl child2 = (NavigationNodeImpl)nmx.createNode();

			assertNull(parent.getParent());
			assertNull(child.getParent());

			child.setParent(parent);
			// addChild on the parent is expected to attach the node the same way setParent on the
			// child does.
			parent.addChild(child2);
			assertEquals(parent, child.getParent());
			assertEquals(parent, child2.getParent());

			// Attaching assigns the next free order under the parent. child is attached first and
			// gets 1, then child2 gets 2.
			assertEquals(1, child.getOrder());
			assertEquals(2, child2.getOrder());
			
			child2.setParent(null);
			// Detaching with setParent(null) is expected to renumber child2 to order 1 among
			// parentless nodes.
			assertEquals(1, child2.getOrder());
			
			child2.delete();
			child.delete();
			parent.delete();
		}
		catch (NMXException e)
		{
			e.printStackTrace();
			fail("Exception happened.");
		}
	}
	
	
	public void testChangePosition()
	{
		try
		{
			NMX nmx = NMXFactory.getNMX(NMX_NAME);
			NavigationNodeImpl parent1 = (NavigationNodeImpl)nmx.createNode();
			NavigationNodeImpl child11 = (NavigationNodeImpl)nmx.createNode();
			NavigationNodeImpl child12 = (NavigationNodeImpl)nmx.createNode();
			NavigationNodeImpl child13 = (NavigationNodeImpl)nmx.createNode();
			
			NavigationNodeImpl parent2 = (NavigationNodeImpl)nmx.createNode();
			NavigationNodeImpl child21 = (NavigationNodeImpl)nmx.createNode();
			NavigationNodeImpl child22 = (NavigationNodeImpl)nmx.createNode();
			
			// Attached in sequence, the first parent's children take orders 1, 2 and 3, and the
			// second parent's children take orders 1 and 2.
			child11.setParent(parent1);
			child12.setParent(parent1);
			child13.setParent(parent1);
			
			child21.setParent(parent2);
			child22.setParent(parent2);
			
			// changePosition swaps the two nodes' parent and order. Before the call, child12 is
			// under parent1 at order 2 and child21 is under parent2 at order 1. Afterwards child12
			// is under parent2 at order 1 and child21 is under parent1 at order 2.
			child12.changePosition(child21);
			
			assertEquals(parent2, child12.getParent());
			assertEquals(1, child12.getOrder());
			assertEquals(parent1, child21.getParent());
			assertEquals(2, child21.getOrder());

			// Only the two parents are deleted here, unlike the other tests, which delete every
			// child explicitly.
			parent2.delete();
			parent1.delete();
		}
		catch (NMXException e)
		{
			e.printStackTrace();
			fail("Exception happened.");
		}
	}
	

	public void testGetAMSContext()
	{
		try
		{
			NMX nmx = NMXFactory.getNMX(NMX_NAME);
			NavigationNodeImpl node = (NavigationNodeImpl)nmx.createNode();
			
			// The context is only logged. No assertion checks its content.
			Context context = node.getAMSContext();
			log4j.info(context);
			
			node.delete();
		}
		catch (NMXException e)
		{
			e.printStackTrace();
			fail("Exception happened.");
		}
	}
	
	
	public void testGetSetLayout()
	{
		try
		{
			NMXImpl nmx = (NMXImpl)NMXFactory.getNMX(NMX_NAME);
			
			// The layouts are looked up by id in the NMX configuration. Both ids must be defined
			// there or the assertions fail.
			Layout firstLayout = nmx.getLayoutById("firstLayout");
			assertNotNull(firstLayout);
			
			Layout secondLayout = nmx.getLayoutById("secondLayout");
			assertNotNull(secondLayout);
			
			NavigationNode node = nmx.createNode();
			
			// A freshly created node has no layout. Each setLayout call replaces the previous one.
			assertNull(node.getLayout());
			
			node.setLayout(firstLayout);
			assertEquals(firstLayout, node.getLayout());
			
			node.setLayout(secondLayout);
			assertEquals(secondLayout, node.getLayout());
			
			node.delete();
		}
		catch (NMXException e)
		{
			e.printStackTrace();
			fail("Exception happened.");
		}
	}
	
	
	public void testGetPortletsByIdList()
	{
		try
		{
			NMXImpl nmx = (NMXImpl)NMXFactory.getNMX(NMX_NAME);
			NavigationNodeImpl node = (NavigationNodeImpl)nmx.createNode();
			// The ids are separated by newlines. An id with no matching portlet is expected to be
			// skipped, so these three ids yield two portlets.
			String idList = "firstPortlet\nsecondPortlet\nnonExistingPortlet";
			List portlets = node.getPortletsByIdList(idList);
			assertEquals(2, portlets.size());
			
			node.delete();
		}
		catch (NMXException e)
		{
			e.printStackTrace();
			fail("Exception happened.");
		}
	}
	
	
	public void testGetSetPortlets()
	{
		try
		{
			NMXImpl nmx = (NMXImpl)NMXFactory.getNMX(NMX_NAME);
			NavigationNodeImpl node = (NavigationNodeImpl)nmx.createNode();
			
			Portlet portlet1 = nmx.getPortletById("firstPortlet");
			assertNotNull(portlet1);
			
			Portlet portlet2 = nmx.getPortletById("secondPortlet");
			assertNotNull(portlet2);
			
			List portlets = new Vector();
			portlets.add(portlet1);
			portlets.add(portlet2);
			
			// The node's portlets are replaced by this list of two. getPortlets is expected to
			// return both.
			node.setPortlets(portlets);
			
			List assignedPortlets = node.getPortlets();
			assertEquals(2, assignedPortlets.size());
			for (Iterator i = assignedPortlets.iterator(); i.hasNext(); )
				log4j.debug(((Portlet)i.next()).getId());
			
			node.delete();
		}
		catch (NMXException e)
		{
			e.printStackTrace();
			fail("Exception happened.");
		}
	}
	
	
	public void testHandlingAttrObjects()
	{
		// initOMS is required here because the test reads the objects attribute through
		// attrObjects on the node's backing object.
		this.initOMS();
		this.initLMS();
		
		try
		{
			NMXImpl nmx = (NMXImpl)NMXFactory.getNMX(NMX_NAME);
			NavigationNodeImpl node = (NavigationNodeImpl)nmx.createNode();
			
			Portlet portlet1 = nmx.getPortletById("firstPortlet");
			assertNotNull(portlet1);
			
			Portlet portlet2 = nmx.getPortletById("secondPortlet");
			assertNotNull(portlet2);
			
			List portlets = new Vector();
			portlets.add(portlet1);
			portlets.add(portlet2);
			
			node.setPortlets(portlets);

			// Each inner list holds the object ids for one portlet. The outer list follows the
			// same order as the portlets passed to setPortlets.
			List objectIds1 = new Vector();
			objectIds1.add("C1.1");
			objectIds1.add("C2.1");
			objectIds1.add("C1.2");
			objectIds1.add("C2.2");
			
			List objectIds2 = new Vector();
			objectIds2.add("C3.1");
			objectIds2.add("C3.2");
			objectIds2.add("C3.3");
			
			List portletsWithObjects = new Vector();
			portletsWithObjects.add(objectIds1);
			portletsWithObjects.add(objectIds2);
			
			// The nested lists are stored in the single objects attribute. The raw stored value is
			// then read and printed to show that encoding.
			node.setObjectsAttrFromList(portletsWithObjects);

			String objectsAsString = (String)node.object.getValue(attrObjects);
			System.out.println(objectsAsString);
			
			// Reading the attribute back is expected to rebuild one inner list per portlet, which
			// makes two here.
			portletsWithObjects = node.getListFromObjectsAttr();
			assertEquals(2, portletsWithObjects.size());
			
			for (Iterator i = portletsWithObjects.iterator(); i.hasNext(); )
			{
				List objectIds = (List)i.next();
				for (Iterator j = objectIds.iterator(); j.hasNext(); )
				{
					// Each portlet's ids are printed on one line separated by commas, with no
					// comma after the last id.
					System.out.print(j.next());
					if (j.hasNext())
					{
						System.out.print(",");
					}
				}
				System.out.println();
			}
			
			node.delete();
		}
		catch (NMXException e)
		{
			e.printStackTrace();
			fail("Exception happened.");
		}
	}
	
	
//	 This method is required for getting information about the test class
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turning the checked exception into an Error lets the static logger initializer call
			// this method, because static initializers cannot throw checked exceptions.
			throw new NoClassDefFoundError(e.getMessage());			
		}
	}
//	 This variable caches the Class object of this test class.
	static Class nodeImplTestClass;	
}

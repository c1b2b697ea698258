/*
 * Tests class-level operations of the object model store, covering lookup of Book objects,
 * attribute categories and attributes, saving and deleting classes, equality, category creation
 * and id-based object creation. setUp loads the store named defaultOMS with the OMSImpl
 * implementation before each test, and each test then fetches it through OMSFactory.getOMS. Most
 * tests read existing data, so they expect a Book class with an author attribute, a default
 * category and objects Book.1 and Book.2. Any unexpected OMSException is printed and turned into a
 * failure.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Test case for the OMClassImpl class.
 */
public class OMClassImplTest extends SofiaTestCase {
	private static final String OMS_NAME = "defaultOMS";
	
	/**
	 * Loads the store with the implementation named by class; an OMSException is swallowed,
	 * leaving each test to pass or fail on what getOMS then returns.
	 */
	protected void setUp() {
		try {
			OMSFactory.loadOMS(OMS_NAME, "com.p92.sofia.oms.impl.OMSImpl");
		} catch (OMSException omse) {
		}
	}
	
	public void testGetOMObjects() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);
			
			OMClass omClass = oms.getOMClassByName("Book");
			assertNotNull(omClass);
			
			Collection objects = omClass.getOMObjects();
			assertNotNull(objects);
			// Passes only when the stored Book class already has at least one object.
			assertTrue(objects.size() > 0);
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	public void testGetOMObjectById() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);
			
			OMClass omClass = oms.getOMClassByName("Book");
			assertNotNull(omClass);
			
			// Object ids are the class name, a dot and the object's own id, as
			// testCreateObjectWithId also shows.
			OMObject obj = omClass.getOMObjectById("Book.1");
			assertNotNull(obj);
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	public void testGetOMAttributeCategories() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);
			
			OMClass omClass = oms.getOMClassByName("Book");
			assertNotNull(omClass);
			
			// Only non-null entries are checked and names printed, so an empty list of categories
			// also passes.
			Vector categories = omClass.getOMAttributeCategories();
			assertNotNull(categories);
			
			for (int i = 0; i < categories.size(); i++) {
				OMAttributeCategory cat = (OMAttributeCategory)categories.elementAt(i);
				assertNotNull(cat);
				System.out.println(cat.getName());
			}
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	public void testGetDefaultOMAttributeCategory() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);
			
			OMClass omClass = oms.getOMClassByName("Book");
			assertNotNull(omClass);
			
			OMAttributeCategory cat = omClass.getDefaultOMAttributeCategory();
			assertNotNull(cat);
			System.out.println("default: " + cat.getName());
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	public void testGetOMAttributes() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);
			
			OMClass omClass = oms.getOMClassByName("Book");
			assertNotNull(omClass);
			
			Collection attributes = omClass.getOMAttributes();
			assertNotNull(attributes);
			
			Iterator i = attributes.iterator();
			while (i.hasNext()) {
				OMAttribute attr = (OMAttribute)i.next();
				System.out.println(attr.getName());
			}
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	public void testGetOMAttributeByName() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);
			
			OMClass omClass = oms.getOMClassByName("Book");
			assertNotNull(omClass);
			
			OMAttribute attr = omClass.getOMAttributeByName("author");
			assertNotNull(attr);
			assertEquals("author", attr.getName());
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	public void testGetOMAttributesByCategory() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);
			
			OMClass omClass = oms.getOMClassByName("Book");
			assertNotNull(omClass);
			
			OMAttributeCategory cat = omClass.getDefaultOMAttributeCategory();
			assertNotNull(cat);
			
			// Looks up attributes through Book's default category; as above, only non-null entries
			// are checked.
			Vector attributes = omClass.getOMAttributesByCategory(cat);
			assertNotNull(attributes);
			
			for (int i = 0; i < attributes.size(); i++) {
				OMAttribute attr = (OMAttribute)attributes.elementAt(i);
				assertNotNull(attr);
				System.out.println(attr.getName());
			}
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	public void testSave() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			
			Label label = new GenericLabel();
			label.setLabel("en", "Test Label");
			
			OMClass omClass = oms.createOMClass("NewlyCreatedClass", label);
			// createOMClass alone does not store the class: lookup by name stays null until save,
			// and delete makes it null again.
			assertNull(oms.getOMClassByName("NewlyCreatedClass"));
			
			omClass.save();
			assertNotNull(oms.getOMClassByName("NewlyCreatedClass"));
			
			omClass.delete();
			assertNull(oms.getOMClassByName("NewlyCreatedClass"));
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	public void testEquals() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			
			// None of these classes is saved; two created with the same name must be equal, and
			// one with another name must not, with empty labels in all three.
			OMClass a = oms.createOMClass("testClass", new GenericLabel());
			OMClass b = oms.createOMClass("testClass", new GenericLabel());
			OMClass c = oms.createOMClass("testClass2", new GenericLabel());
			
			assertEquals(a, b);
			assertFalse(a.equals(c));
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	public void testCreateOMAttributeCategory() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			
			OMClass omClass = oms.createOMClass("TestClass", new GenericLabel());
			try {
				// Requires an OMSException when a category is added to a class that was created
				// but never saved; the fail call throws an assertion error, which the OMSException
				// catch does not take.
				omClass.createOMAttributeCategory("TestCategory", new GenericLabel(), false, -1);
				fail("It should have thrown an OMSException.");
			} catch (OMSException e) {
				// this should happen
			}
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}

	public void testGetOMObjectsByAttributeValue() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);
			
			OMClass omClass = oms.getOMClassByName("Book");
			assertNotNull(omClass);
			
			OMAttribute attrAuthor = omClass.getOMAttributeByName("author");
			assertNotNull(attrAuthor);
			
			// Expects exactly two Book objects whose author is Testbook Author, Book.1 and Book.2;
			// contains matches them against objects fetched separately by id.
			Collection objects = omClass.getOMObjectsByAttributeValue(attrAuthor, "Testbook Author");
			assertNotNull(objects);
			assertEquals(2, objects.size());
			
			OMObject book1 = omClass.getOMObjectById("Book.1");
			assertNotNull(book1);
			
			OMObject book2 = omClass.getOMObjectById("Book.2");
			assertNotNull(book2);
			
			assertTrue(objects.contains(book1));
			assertTrue(objects.contains(book2));
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}

	public void testCreateObjectWithId() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);
			OMClass omClass = oms.getOMClassByName("Book");
			assertNotNull(omClass);
			String id = "testId";
			// createObjectWithId takes the bare id testId, while the saved object is found and
			// reported as Book.testId.
			OMObject newObject = omClass.createObjectWithId(id);
			newObject.save();
			newObject = omClass.getOMObjectById("Book." + id);
			assertNotNull(newObject);
			assertEquals("Book." + id, newObject.getId());
			// A second object with the same bare id can be created, but saving it must raise an
			// OMSException because Book.testId already exists.
			OMObject duplicateObject = omClass.createObjectWithId(id);
			try {
				duplicateObject.save();
				fail("It should throw an OMSException, because an object with the id already exists.");
			} catch (OMSException e) {
				//this should happen
			}
			// Removing Book.testId matters for later runs, since the first save would otherwise
			// meet an existing object and fail like the duplicate does.
			newObject.delete();
		} catch (OMSException e) {
			e.printStackTrace();
			fail("Exception occured.");
		}
	}
}

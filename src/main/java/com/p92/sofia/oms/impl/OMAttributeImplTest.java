/*
 * Exercises attribute behaviour of the object model store named defaultOMS: it reads the type of
 * Book's author attribute, saves and deletes a new attribute on Book, and builds a labelled class
 * with a default category and an attribute whose flag is changed and saved again. Each test
 * fetches the store through OMSFactory, and any OMSException is printed and turned into a test
 * failure.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.util.Properties;

public class OMAttributeImplTest extends SofiaTestCase {
	
	private static final String OMS_NAME = "defaultOMS";
	
	public void testGetParameter() {
	}
	
	/**
	 * Expects Book to have an author attribute whose type is named shorttext, so the stored model
	 * must already hold both.
	 */
	public void testGetOMAttributeType() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);
			
			OMClass bookClass = oms.getOMClassByName("Book");
			assertNotNull(bookClass);
			
			OMAttribute authorAttr = bookClass.getOMAttributeByName("author");
			assertNotNull(authorAttr);
			
			OMAttributeType type = authorAttr.getOMAttributeType();
			assertNotNull(type);
			assertEquals("shorttext", type.getName());
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}
	
	public void testSave() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			assertNotNull(oms);
			
			OMClass bookClass = oms.getOMClassByName("Book");
			assertNotNull(bookClass);
			
			String attrName = "testAttribute";
			
			// Built in Book's default category with the text type, empty properties and an empty
			// label; creating it does not register it, as the next check shows.
			OMAttribute testAttr = bookClass.createOMAttribute(attrName,bookClass.getDefaultOMAttributeCategory(),oms.getOMAttributeTypeByName("text"), new Properties(), new GenericLabel(), false, -1);
			assertNotNull(testAttr);
			
			assertNull(bookClass.getOMAttributeByName(attrName));
			// Save makes the attribute visible through Book's lookup by name, and the later delete
			// must hide it again, leaving Book as it was.
			testAttr.save();
			assertNotNull(bookClass.getOMAttributeByName(attrName));
			
			testAttr.delete();
			assertNull(bookClass.getOMAttributeByName(attrName));
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}

	public void testMultilingual() {
		try {
			OMS oms = OMSFactory.getOMS(OMS_NAME);
			
			Label testClassLabel = new GenericLabel();
			testClassLabel.setLabel("en","testClass");
			testClassLabel.setLabel("hu","tesztOsztaly");
			
			OMClass testClass = oms.createOMClass("testClass",testClassLabel);
			assertNotNull(testClass);
			testClass.save();
			
			testClass = oms.getOMClassByName("testClass");
			assertNotNull(testClass);
			OMAttributeCategory defaultAttrCat = testClass.getDefaultOMAttributeCategory();
			// A freshly saved class is expected to have no default attribute category until one is
			// created.
			assertNull(defaultAttrCat);
			
			Label defaultAttrCatLabel = new GenericLabel();
			defaultAttrCatLabel.setLabel("en","default");
			defaultAttrCatLabel.setLabel("hu","alapertelmezett");
			
			// Created with true and 1; after save the class must report this category as its
			// default.
			defaultAttrCat = testClass.createOMAttributeCategory("default",defaultAttrCatLabel,true,1);
			assertNotNull(defaultAttrCat);
			defaultAttrCat.save();
			
			assertEquals(defaultAttrCat,testClass.getDefaultOMAttributeCategory());
			
			// create test attribute
			
			OMAttributeType type = oms.getOMAttributeTypeByName("shorttext");
			assertNotNull(type);
			
			Label testAttributeLabel = new GenericLabel();
			testAttributeLabel.setLabel("en","testAttribute");
			testAttributeLabel.setLabel("hu","tesztAttributum");
			
			// After saving with true and 1, the test expects multilingual, required and editable
			// all to read true.
			OMAttribute testAttr = testClass.createOMAttribute("testAttr",defaultAttrCat,type,new Properties(),testAttributeLabel,true,1);
			testAttr.save();
			
			assertTrue(testAttr.isMultilingual());
			assertTrue(testAttr.isRequired());
			assertTrue(testAttr.isEditable());
			
			// Clearing the multilingual flag and saving again must be reflected by the same
			// attribute object.
			testAttr.setMultilingual(false);
			testAttr.save();
			assertFalse(testAttr.isMultilingual());
			
			testClass.delete();
			testClass = oms.getOMClassByName("testClass");
			assertNull(testClass);
		} catch (OMSException omse) {
			omse.printStackTrace();
			fail("Exception occured.");
		}
	}

}

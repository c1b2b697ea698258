/*
 * Builds and tears down a class named testClass in a given OMS for tests. createTestClass saves
 * the class with labels for the en and hu locales, a default attribute category, and two shorttext
 * attributes, one monolingual and one multilingual. deleteTestClass removes these in dependency
 * order: objects, then attributes, then category, then the class. Neither method throws; both
 * print the stack trace and return false on failure, so callers must check the boolean result.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

public class OMImplTestUtil {

	public static final String TEST_CLASS_NAME = "testClass";
	
	public static final Locale TEST_LOCALE_1 = new Locale("en");
	public static final Locale TEST_LOCALE_2 = new Locale("hu");

	public static final String ATTRIBUTE_CATEGORY_NAME = "default";

	public static final String ATTRIBUTE_NAME_1 = "firstAttribute";
	public static final String ATTRIBUTE_NAME_2 = "secondAttribute";
	
	
	public static boolean createTestClass(OMS oms) {
		try {
			// creating test class
			Label testClassLabel = new GenericLabel();
			testClassLabel.setLabel(TEST_LOCALE_1, TEST_CLASS_NAME);
			testClassLabel.setLabel(TEST_LOCALE_2, "tesztOsztaly");
			OMClass testClass = oms.createOMClass(TEST_CLASS_NAME, testClassLabel);
			testClass.save();
			
			// creating default attribute category
			OMAttributeCategory defaultCategory = testClass.getDefaultOMAttributeCategory();
			Label defaultCategoryLabel = new GenericLabel();
			defaultCategoryLabel.setLabel(TEST_LOCALE_1, "default");
			defaultCategoryLabel.setLabel(TEST_LOCALE_2, "alap\ufffdrtelmezett");
			// The category is created with the true flag and order 1 and saved before the
			// attributes that reference it; this returned category replaces the value fetched just
			// above.
			defaultCategory = testClass.createOMAttributeCategory(ATTRIBUTE_CATEGORY_NAME, defaultCategoryLabel, true, 1);
			defaultCategory.save();

			// get attribute type
			OMAttributeType type = oms.getOMAttributeTypeByName("shorttext");
			
			// creating test attribute 1
			Label testAttributeLabel = new GenericLabel();
			testAttributeLabel.setLabel(TEST_LOCALE_1, "testAttribute 1");
			testAttributeLabel.setLabel(TEST_LOCALE_2, "tesztAttributum 1");
			// Arguments are name, category, type, an empty parameters set, label, a true flag and
			// order 1; the type comes from the shorttext lookup above.
			OMAttribute testAttribute = testClass.createOMAttribute(ATTRIBUTE_NAME_1, defaultCategory, type, new Properties(), testAttributeLabel, true, 1);
			testAttribute.setMultilingual(false);
			testAttribute.save();
			
			// creating test attribute 2
			testAttributeLabel = new GenericLabel();
			testAttributeLabel.setLabel(TEST_LOCALE_1, "testAttribute 2");
			testAttributeLabel.setLabel(TEST_LOCALE_2, "tesztAttributum 2");
			testAttribute = testClass.createOMAttribute(ATTRIBUTE_NAME_2, defaultCategory, type, new Properties(), testAttributeLabel, true, 1);
			// The second attribute differs from the first only in name, labels and being
			// multilingual, so tests get one attribute of each kind.
			testAttribute.setMultilingual(true);
			testAttribute.save();
			
			return true;
		} catch (OMSException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean deleteTestClass(OMS oms) {
		try {
			OMClass testClass = oms.getOMClassByName(TEST_CLASS_NAME);
			if (testClass == null) {
				// A missing class is turned into an exception so that it reaches the same catch,
				// which prints the trace and returns false.
				throw new Exception ("Unable to get " + TEST_CLASS_NAME + ".");
			}
			
			// deleting objects
			Iterator i = testClass.getOMObjects().iterator();
			while (i.hasNext()) {
				OMObject object = (OMObject) i.next();
				object.delete();
			}
			
			// Each attribute and the category are deleted only if found, so a partly created test
			// class can still be removed.
			OMAttribute attr1 = testClass.getOMAttributeByName(ATTRIBUTE_NAME_1);
			if (attr1 != null) {
				attr1.delete();
			}
			OMAttribute attr2 = testClass.getOMAttributeByName(ATTRIBUTE_NAME_2);
			if (attr2 != null) {
				attr2.delete();
			}

			OMAttributeCategory defaultCategory = testClass.getDefaultOMAttributeCategory();
			if (defaultCategory != null) {
				defaultCategory.delete();
			}
			
			
			testClass.delete();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
	
	
}

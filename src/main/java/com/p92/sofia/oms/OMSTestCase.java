package com.p92.sofia.oms;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.util.Locale;
import java.util.Properties;

/**
 * Testcase subclass for Object Management Framework
 */
public class OMSTestCase extends SofiaTestCase {
	/**
	 * Test OMS name
	 */
	protected static final String OMS_NAME = "defaultOMS";

	/**
	 * Short text attribute type.
	 */
	protected static final String ATTR_TYPE_SHORT_TEXT = "shorttext";

	/**
	 * Reference attribute type.
	 */
	protected static final String ATTR_TYPE_REFERENCE = "reference";

	/**
	 * Multireference attribute type.
	 */
	protected static final String ATTR_TYPE_MULTI_REFERENCE = "multireference";

	/**
	 * Default attribute category.
	 */
	protected static final String DEFAULT_ATTRIBUTE_CATEGORY = "default";

	/**
	 * Person class name
	 */
	protected static final String PERSON_CLASS = "Person";

	/**
	 * Person name attribute
	 */
	protected static final String PERSON_ATTR_NAME = "name";

	/**
	 * Person country attribute
	 */
	protected static final String PERSON_ATTR_COUNTRY = "country";

	/**
	 * Group class name
	 */
	protected static final String GROUP_CLASS = "Group";

	/**
	 * Group name attribute
	 */
	protected static final String GROUP_ATTR_NAME = "name";

	/**
	 * Group members attribute
	 */
	protected static final String GROUP_ATTR_MEMBERS = "members";

	/**
	 * Group other group attribute
	 */
	protected static final String GROUP_ATTR_OTHER_GROUP = "otherGroup";

	/**
	 * <code>Locale</code> for Hungarian (hu) language
	 */
	public static final Locale HU = new Locale("hu");

	/**
	 * <code>Locale</code> for English (en) language
	 */
	public static final Locale EN = new Locale("en");

	/**
	 * OMS instance
	 */
	protected OMS oms = null;

	/**
	 * Short text attribute type
	 */
	protected OMAttributeType attrTypeShortText = null;

	/**
	 * Reference attribute type
	 */
	protected OMAttributeType attrTypeReference = null;

	/**
	 * Multireference attribute type
	 */
	protected OMAttributeType attrTypeMultiReference = null;

	/**
	 * Person OMClass instance
	 */
	protected OMClass personClass = null;

	/**
	 * Person default attribute category instance
	 */
	protected OMAttributeCategory personAttrCat = null;

	/**
	 * Person name attribute
	 */
	protected OMAttribute personAttrName = null;

	/**
	 * Person country attribute
	 */
	protected OMAttribute personAttrCountry = null;

	/**
	 * Group OMClass instance
	 */
	protected OMClass groupClass = null;

	/**
	 * Group default attribute category instance
	 */
	protected OMAttributeCategory groupAttrCat = null;

	/**
	 * Group name attribute
	 */
	protected OMAttribute groupAttrName = null;

	/**
	 * Group members attribute
	 */
	protected OMAttribute groupAttrMembers = null;

	/**
	 * Group othergroup attribute
	 */
	protected OMAttribute groupAttrOtherGroup = null;

	/**
	 * Builds a Person class and a Group class in the default OMS and saves each piece as soon as
	 * it is created. The attribute types are fetched first. Each class is saved before its
	 * category and attributes, because those are created from the class and point at the saved
	 * category.
	 */
	protected void createTestOM() {
		try {
			oms = OMSFactory.getOMS(OMS_NAME);

			attrTypeShortText = oms.getOMAttributeTypeByName(ATTR_TYPE_SHORT_TEXT);
			assertNotNull(attrTypeShortText);

			attrTypeReference = oms.getOMAttributeTypeByName(ATTR_TYPE_REFERENCE);
			assertNotNull(attrTypeReference);

			attrTypeMultiReference = oms.getOMAttributeTypeByName(ATTR_TYPE_MULTI_REFERENCE);
			assertNotNull(attrTypeMultiReference);

			personClass = oms.createOMClass(PERSON_CLASS, createLabel("Szem\ufffdly", "Person"));
			personClass.save();

			// The category is the default one (true) at order 1, and both Person attributes are
			// placed in it.
			personAttrCat = personClass.createOMAttributeCategory(DEFAULT_ATTRIBUTE_CATEGORY, createLabel("alap\ufffdrtelmezett", "default"), true, 1);
			personAttrCat.save();

			// The two arguments after the label are isMultilingual and order: name is
			// single-language at position 1, country is multilingual at position 2.
			personAttrName = personClass.createOMAttribute(PERSON_ATTR_NAME, personAttrCat, attrTypeShortText, new Properties(), createLabel("N\ufffdv", "Name"), false, 1);
			personAttrName.save();

			personAttrCountry = personClass.createOMAttribute(PERSON_ATTR_COUNTRY, personAttrCat, attrTypeShortText, new Properties(), createLabel("Orsz\ufffdg", "Country"), true, 2);
			personAttrCountry.save();

			groupClass = oms.createOMClass(GROUP_CLASS, createLabel("Csoport", "Group"));
			groupClass.save();

			// The literal has the same value as DEFAULT_ATTRIBUTE_CATEGORY.
			groupAttrCat = groupClass.createOMAttributeCategory("default", createLabel("alap\ufffdrtelmezett", "default"), true, 1);
			groupAttrCat.save();

			// Unlike Person's name, Group's name is multilingual.
			groupAttrName = groupClass.createOMAttribute(GROUP_ATTR_NAME, groupAttrCat, attrTypeShortText, new Properties(), createLabel("N\ufffdv", "Name"), true, 1);
			groupAttrName.save();

			// members holds several references and otherGroup holds one; neither is multilingual,
			// at orders 2 and 3.
			groupAttrMembers = groupClass.createOMAttribute(GROUP_ATTR_MEMBERS, groupAttrCat, attrTypeMultiReference, new Properties(), createLabel("Tagok", "Members"), false, 2);
			groupAttrMembers.save();

			groupAttrOtherGroup = groupClass.createOMAttribute(GROUP_ATTR_OTHER_GROUP, groupAttrCat, attrTypeReference, new Properties(), createLabel("Hivatkozott csoport", "Referenced group"), false, 3);
			groupAttrOtherGroup.save();
		} catch (OMSException oe) {
			// Any OMSException fails the test. Pieces saved before it stay in the store, and the
			// fields assigned after it remain null.
			oe.printStackTrace();
			fail("OMSException happened.");
		}
	}

	/**
	 * Creates a Label.
	 * @param hu the Hungarian version of the label
	 * @param en the English version of the label
	 * @return the created Label object
	 */
	protected Label createLabel(String hu, String en) {
		// Only the Hungarian and English texts are set; no other locale gets a label.
		Label l = new GenericLabel();
		l.setLabel(HU, hu);
		l.setLabel(EN, en);
		return l;
	}

	/**
	 * Expects createTestOM to have completed, because a null field throws NullPointerException,
	 * which this catch does not handle. Deletion stops at the first OMSException, and the
	 * remaining pieces stay in the store.
	 */
	protected void deleteTestOM() {
		try {
			personClass.delete();
			personAttrCat.delete();
			personAttrName.delete();
			personAttrCountry.delete();

			groupClass.delete();
			groupAttrCat.delete();
			groupAttrName.delete();
			groupAttrMembers.delete();
			groupAttrOtherGroup.delete();
		} catch (OMSException oe) {
			oe.printStackTrace();
			fail("OMSException happened.");
		} finally {
			// Cleared whether or not the deletes succeed.
			oms = null;
		}
	}
}

/*
 * Round-trips a boolean attribute through the database. It adds an attribute of the boolean type
 * to the person class of the test object model, then sets values directly and through parseString,
 * saves, reloads by id and checks the value each time. Finally it deletes the object and the
 * attribute, while setUp and tearDown build and remove the test object model around each run.
 */
package com.p92.sofia.oms.impl.types;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSTestCase;

import java.util.Properties;

public class DBBooleanTest extends OMSTestCase {

  protected static final String ATTR_TYPE_BOOLEAN = "boolean"; 
  protected static final String PERSON_ATTR_SINGLE = "single"; 
  protected OMAttributeType attrTypeBoolean = null;
  protected OMAttribute personAttrSingle = null;          

  public DBBooleanTest() {
  }


  protected void setUp() throws Exception {
    createTestOM();
  }

  protected void tearDown() throws Exception {
    deleteTestOM();
  }

  public void testIt() {
    try {
      // create boolean att type
      addBooleanTypeToTestData();

      OMObject person = personClass.createObject();
      String personId = person.getId();

      person.setValue(personAttrSingle, new Boolean(false));
      Boolean value = (Boolean)person.getValue(personAttrSingle);
      assertFalse(value.booleanValue());
      person.setValue(personAttrSingle, attrTypeBoolean.parseString("false", null));
      value = (Boolean)person.getValue(personAttrSingle);
      assertFalse(value.booleanValue());
      person.save();

      // Reloading by id checks the saved value rather than the one held in memory.
      person = personClass.getOMObjectById(personId);
      value = (Boolean)person.getValue(personAttrSingle);
      assertFalse(value.booleanValue());

      person.setValue(personAttrSingle, new Boolean(true));
      value = (Boolean)person.getValue(personAttrSingle);
      assertTrue(value.booleanValue());
      person.setValue(personAttrSingle, attrTypeBoolean.parseString("true", null));
      value = (Boolean)person.getValue(personAttrSingle);
      assertTrue(value.booleanValue());
      person.save();

      person = personClass.getOMObjectById(personId);
      value = (Boolean)person.getValue(personAttrSingle);
      assertTrue(value.booleanValue());
      // parseString maps any text other than "true" to false, so "yes" turns the value back to
      // false; this change is not saved.
      person.setValue(personAttrSingle, attrTypeBoolean.parseString("yes", null));
      value = (Boolean)person.getValue(personAttrSingle);
      assertFalse(value.booleanValue());

      person.delete();

      // remove boolean type
      removeBooleanTypeFromTestData();
    } catch (OMSException e) {
      // An OMSException skips the remaining cleanup calls in this method and fails the test.
      e.printStackTrace();
      fail("OMSException occured.");
    }
  }

  protected void addBooleanTypeToTestData() throws OMSException {
    attrTypeBoolean = oms.getOMAttributeTypeByName(ATTR_TYPE_BOOLEAN);
    assertNotNull(attrTypeBoolean);
    personAttrSingle = personClass.createOMAttribute(PERSON_ATTR_SINGLE,
        personAttrCat, attrTypeBoolean, new Properties(),
        createLabel("Egyed\ufffdl\ufffdll\ufffd", "Single"), false, 3);
    personAttrSingle.save();
  }

  protected void removeBooleanTypeFromTestData() throws OMSException {
    // Only the attribute is deleted; the boolean attribute type was looked up, not created, so it
    // stays.
    personAttrSingle.delete();
  }
}

/*
 * Checks OMSImpl through the OMSFactory registry: setUp gets the instance registered as
 * defaultOMS, and each test reads class or attribute type data through it, so the tests need the
 * database behind the configured connection pool.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.util.label.GenericLabel;

import java.util.Collection;

public class OMSImplTest extends SofiaTestCase {

  private static final String OMS_NAME = "defaultOMS";

  private OMSImpl oms = null;

  protected void setUp() {
    try {
      try {
        // If this lookup throws OMSException, the implementation class is loaded under that name
        // and looked up again.
        oms = (OMSImpl)OMSFactory.getOMS(OMS_NAME);
      } catch (OMSException ex) {
        // load and init oms
        OMSFactory.loadOMS(OMS_NAME, "com.p92.sofia.oms.impl.OMSImpl");
        oms = (OMSImpl)OMSFactory.getOMS(OMS_NAME);
      }
      assertNotNull(oms);
    } catch (Exception ex) {
      ex.printStackTrace();
      fail("Unable to load OMSImpl instance.");
    }
  }

  protected void tearDown() {
  }

  public void testGetOMClasses() {
    // getOMClasses returns its set even when the query fails, so this only checks that the call
    // completes.
    Collection classes = oms.getOMClasses();
    assertNotNull(classes);
  }

  public void testGetOMClassByName() {
    OMClass omClass = oms.getOMClassByName("Book");
    assertNotNull(omClass);
  }

  public void testCreateOMClass() {
    assertNotNull(oms.createOMClass("testclass", new GenericLabel()));
  }

  public void testInit() {
    OMAttributeType typeText = oms.getOMAttributeTypeByName("text");
    assertNotNull(typeText);
    assertEquals(null, typeText.getDefaultValue("length"));
    assertEquals(null, typeText.getDefaultValue("minlength"));
  }
}

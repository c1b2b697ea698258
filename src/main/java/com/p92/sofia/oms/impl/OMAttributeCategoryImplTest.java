/*
 * JUnit tests for attribute categories on the "Book" class of an OMS registered as "OMSImplTest"
 * and backed by OMSImpl. testSave checks that saving a new default category takes over the default
 * role. It also checks that deleting that category leaves the class without a default until the
 * earlier default is saved again. testEquals checks that equality depends on the category name and
 * the owning class.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

public class OMAttributeCategoryImplTest extends SofiaTestCase {
  private static final String OMS_NAME="OMSImplTest";
  protected void setUp() {
    try{
      OMSFactory.loadOMS(OMS_NAME, "com.p92.sofia.oms.impl.OMSImpl");
    }
    catch(OMSException e){}
  }

  public void testSave(){
    try{
      OMS oms = OMSFactory.getOMS(OMS_NAME);

      OMClass omClass = oms.getOMClassByName("Book");
      assertNotNull(omClass);

      OMAttributeCategory defaultCategory = omClass.getDefaultOMAttributeCategory();
      assertNotNull(defaultCategory);

      String categoryName = "new category";
      Label label = new GenericLabel();
      label.setLabel("en", "Test Label");

      // The category is created as the default with order -1, but it is not stored until save, as
      // the next assertion checks.
      OMAttributeCategory newCategory = omClass.createOMAttributeCategory(categoryName, label, true, -1);
      assertNotNull(newCategory);

      assertNull(omClass.getOMAttributeCategoryByName(categoryName));
      newCategory.save();

      // Saving the new default cleared the flag of the earlier default in the database, so the
      // default lookup now names the new category.
      assertFalse(defaultCategory.getName().equals(omClass.getDefaultOMAttributeCategory().getName()));
      assertEquals(categoryName, omClass.getDefaultOMAttributeCategory().getName());

      assertNotNull(omClass.getOMAttributeCategoryByName(categoryName));

      newCategory.delete();
      assertNull(omClass.getOMAttributeCategoryByName(categoryName));

      // Once the new default is deleted, no row carries the flag, and saving defaultCategory
      // writes the earlier default back.
      assertNull(omClass.getDefaultOMAttributeCategory());
      defaultCategory.save();

    }
    catch(OMSException e){
      e.printStackTrace();
      fail("Exception occured.");
    }
  }

  public void testEquals(){
    try{
      OMS oms = OMSFactory.getOMS(OMS_NAME);

      OMClass omClass = oms.getOMClassByName("Book");
      assertNotNull(omClass);

      OMAttributeCategory either = omClass.createOMAttributeCategory("testCategory", new GenericLabel(), false, -1);
      OMAttributeCategory other = omClass.createOMAttributeCategory("testCategory", new GenericLabel(), false, -1);
      OMAttributeCategory another1 = omClass.createOMAttributeCategory("testCategory2", new GenericLabel(), false, -1);

      String otherClassName = "otherTestClass";
      // A second class is saved so that a category with the same name but a different owner can be
      // compared, and it is deleted again at the end.
      OMClass otherClass = oms.createOMClass(otherClassName, new GenericLabel());
      otherClass.save();

      OMAttributeCategory another2 = otherClass.createOMAttributeCategory("testCategory", new GenericLabel(), false, -1);

      // The categories here are never saved, so equality is decided without any database rows.
      assertTrue(either.equals(other));
      assertFalse(either.equals(another1));
      assertFalse(either.equals(another2));

      otherClass.delete();

    }
    catch(OMSException e){
      e.printStackTrace();
      fail("Exception occured.");
    }
  }

}

/*
 * Runs a class and category round trip on top of the base fixture. It creates and saves class
 * "Article" with Hungarian and English labels, reads it back by name and adds a saved "default"
 * category, which it also reads back. It checks that the "text" and "shorttext" attribute types
 * exist, then deletes the category and the class. Any exception fails the test.
 */
package com.p92.sofia.oms.mtoms;

import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.util.Locale;

public class MTOMSTest2 extends MTOMSBaseTest {
  public static final Locale HU = new Locale("hu");
  public static final Locale EN = new Locale("en");

  /**
   * Builds a label holding the Hungarian text under HU and the English text under EN.
   */
  protected Label createLabel(String labelHu, String labelEn) {
    Label label = new GenericLabel();
    label.setLabel(HU, labelHu);
    label.setLabel(EN, labelEn);
    return label;
  }

  public void testIt() {
    OMAttributeType attrTypeText;
    OMAttributeType attrTypeShortText;

    try {
      OMClass articleClass = oms.createOMClass("Article", createLabel("Cikk", "Article"));
      assertNotNull(articleClass);
      articleClass.save();

      // getOMClassByName returns null for an unknown name and otherwise a fresh copy of the stored
      // class, so these asserts show that save made "Article" visible.
      articleClass = oms.getOMClassByName("Article");
      assertNotNull(articleClass);
      assertEquals("Article", articleClass.getName());

      OMAttributeCategory articleDefaultCategory;
      articleDefaultCategory = articleClass.createOMAttributeCategory("default", createLabel("alapértelmezett", "default"), true, 1);
      assertNotNull(articleDefaultCategory);
      articleDefaultCategory.save();

      articleDefaultCategory = articleClass.getOMAttributeCategoryByName("default");
      assertNotNull(articleDefaultCategory);
      assertEquals("default", articleDefaultCategory.getName());

      attrTypeText = oms.getOMAttributeTypeByName("text");
      assertNotNull(attrTypeText);

      attrTypeShortText = oms.getOMAttributeTypeByName("shorttext");
      assertNotNull(attrTypeShortText);

      // The category is deleted before its class, both through the copies fetched above.
      articleDefaultCategory.delete();
      articleClass.delete();

    } catch(Exception e) {
      e.printStackTrace();
      fail("Exception occured.");
    }
  }

}

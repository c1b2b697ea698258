/*
 * Builds a throwaway OM class of items in defaultOMS, two categories and four items, and checks
 * how OMObjectFormatter, three comparators and ListTools show or order them. setUp creates the
 * categories before the items that point at them, and the room item before the items that refer to
 * it. tearDown drops the class and deletes every category under the test's group. The codes helper
 * sorts the four fixture items with a given comparator and joins their codes, so each expected
 * order reads as one string such as "RCK1P".
 */
package com.p92.sofia.oms;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.cmx.CMX;
import com.p92.sofia.cmx.CMXFactory;
import com.p92.sofia.cmx.Category;
import com.p92.sofia.oms.comparator.OMCategoryComparator;
import com.p92.sofia.oms.comparator.OMIntComparator;
import com.p92.sofia.oms.comparator.OMStringComparator;
import com.p92.sofia.oms.tool.OMObjectFormatter;
import com.p92.sofia.util.lister.ListTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Objects of defaultOMS shown and sorted by the object tools: OMObjectFormatter, the comparators
 * of oms.comparator and ListTools.
 */
public class ObjectToolsJobsTest extends SofiaTestCase {

  private static final Locale EN = Locale.ENGLISH;

  /**
   * No item gets a Hungarian name, so in this locale the name value is missing.
   */
  private static final Locale HU = new Locale("hu");

  /**
   * Category group of this test; tearDown deletes every category found under it.
   */
  private static final String GROUP = "objectToolsJobs";

  private OMS oms;
  private CMX cmx;
  private OMClass item;
  private OMObject kitchen;
  private OMObject kettle;
  private OMObject pan;
  private OMObject cup;

  protected void setUp() throws Exception {
    oms = OMSFactory.getOMS("defaultOMS");
    cmx = CMXFactory.getCMX("defaultCMX");
    // Each row gives the attribute name, type and a third field, then key and value pairs. note is
    // marked not representative, so its value "note" never reaches the formatted text. room refers
    // back to this same class, so a room is itself an item.
    item = OMSTestClasses.define(oms, "OmsToolsItem", new String[][] {
        {"name", "shorttext", "ml", "representative", "yes"},
        {"code", "shorttext", "", "representative", "yes"},
        {"note", "shorttext", "", "representative", "no"},
        {"room", "reference", "", "omClass", "OmsToolsItem", "representative", "yes"},
        {"rank", "integer"},
        {"sfcategory", "reference", "", "omClass", "Category"}});
    // Created out of position order, so sorting by position differs from sorting by creation.
    OMObject second = category("second", 2);
    OMObject first = category("first", 1);
    // kitchen has no room, rank or category, and pan below has no name; these are the missing
    // values the tests sort and format.
    kitchen = object("Kitchen", "R", null, null, null);
    kettle = object("Kettle", "K1", kitchen, new Integer(2), second);
    pan = object(null, "P", null, new Integer(3), first);
    // The apostrophe is what formatForJavascript has to escape.
    cup = object("Cup's", "C", kitchen, new Integer(1), second);
  }

  protected void tearDown() throws Exception {
    OMSTestClasses.drop(oms, "OmsToolsItem");
    for (Iterator i = cmx.getCategories(GROUP).iterator(); i.hasNext();) {
      ((Category) i.next()).delete();
    }
  }

  private OMObject category(String name, int position) {
    Category category = cmx.createCategory(GROUP, name, EN);
    category.setPosition(position);
    category.save(EN);
    // The saved category is read back through the OMS as an OMObject, so it can be set as a
    // reference value.
    return oms.getOMObjectById(category.getId());
  }

  private OMObject object(String name, String code, OMObject room, Integer rank, OMObject category)
      throws OMSException {
    OMObject object = item.createObject();
    object.setValue(item.getOMAttributeByName("name"), EN, name);
    object.setValue(item.getOMAttributeByName("code"), code);
    object.setValue(item.getOMAttributeByName("note"), "note");
    object.setValue(item.getOMAttributeByName("room"), room);
    object.setValue(item.getOMAttributeByName("rank"), rank);
    object.setValue(item.getOMAttributeByName("sfcategory"), category);
    object.save();
    // Gives the object as read back from the class, not the instance that was filled in.
    return item.getOMObjectById(object.getId());
  }

  private String codes(Comparator comparator) {
    // The input order is R, K1, P, C, and Collections.sort is stable, so equal elements keep this
    // order.
    List objects = new ArrayList(Arrays.asList(new OMObject[] {kitchen, kettle, pan, cup}));
    Collections.sort(objects, comparator);
    StringBuffer codes = new StringBuffer();
    for (Iterator i = objects.iterator(); i.hasNext();) {
      codes.append(((OMObject) i.next()).getValue(item.getOMAttributeByName("code")));
    }
    return codes.toString();
  }

  /** The representative attributes in order, a referenced object formatted in its place. */
  public void testFormatter() {
    OMObjectFormatter formatter = new OMObjectFormatter();
    // The referenced room is formatted as its own representative values, "Kitchen R", in the place
    // of the room attribute.
    assertEquals("Kettle K1 Kitchen R", formatter.format(kettle, EN));
    assertEquals("K1 R", formatter.format(kettle, HU));
    assertEquals("Cup\\'s C Kitchen R", formatter.formatForJavascript(cup, EN));
  }

  /** Missing values sort first, objects with no category last. */
  public void testComparators() throws Exception {
    // Ranks are null, 2, 3 and 1 for R, K1, P and C: the null comes first, then ranks 1, 2, 3 give
    // RCK1P.
    assertEquals("RCK1P", codes(new OMIntComparator(item.getOMAttributeByName("rank"))));
    // Only pan has no English name, so P leads, followed by Cup's, Kettle and Kitchen.
    assertEquals("PCK1R", codes(new OMStringComparator(item.getOMAttributeByName("name"), EN)));
    // pan's category has position 1, kettle and cup share position 2, and kitchen has none. cup
    // (rank 1) comes before kettle (rank 2) only through the rank attribute, since the input lists
    // kettle first.
    assertEquals("PCK1R", codes(new OMCategoryComparator(item.getOMAttributeByName("sfcategory"),
        item.getOMAttributeByName("rank"))));
  }

  /** A value missing in the locale is taken from the value without one. */
  public void testRepresentations() {
    List maps = new ArrayList(ListTools.getRepresentations(Arrays.asList(new OMObject[] {kettle, pan}), HU));
    Map kettleMap = (Map) maps.get(0);
    // kettle's name was stored under English only.
    assertEquals("Kettle", kettleMap.get("name"));
    assertEquals("K1", kettleMap.get("code"));
    // A reference comes back as the referenced object, equal to kitchen.
    assertEquals(kitchen, kettleMap.get("room"));
    // pan's name was stored as null, so there is nothing to fall back on.
    assertNull(((Map) maps.get(1)).get("name"));
  }
}

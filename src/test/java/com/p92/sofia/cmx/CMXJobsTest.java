package com.p92.sofia.cmx;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.oms.OMSTestClasses;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Rules of defaultCMX (CMXImpl on the OM class Category) that the category
 * transactions rest on.
 */
public class CMXJobsTest extends SofiaTestCase {

  private static final String GROUP = "cmxJobs";

  private static final Locale EN = Locale.ENGLISH;

  private CMX cmx;

  protected void setUp() throws Exception {
    cmx = CMXFactory.getCMX("defaultCMX");
    tearDown();
  }

  protected void tearDown() throws Exception {
    for (Iterator i = cmx.getCategories(GROUP).iterator(); i.hasNext();) {
      ((Category) i.next()).delete();
    }
  }

  /** A category made as CreateCategory makes it: at the end of its group. */
  private Category create(String name) {
    Category category = cmx.createCategory(GROUP, name, EN);
    category.setPosition(cmx.getCategories(GROUP).size() + 1);
    category.save(EN);
    return category;
  }

  private String names() {
    StringBuffer names = new StringBuffer();
    List categories = cmx.getCategories(GROUP, true);
    for (int i = 0; i < categories.size(); i++) {
      Category category = (Category) categories.get(i);
      names.append(i > 0 ? " " : "").append(category.getPosition()).append(category.getName(EN));
    }
    return names.toString();
  }

  private String idOf(String name) {
    for (Iterator i = cmx.getCategories(GROUP).iterator(); i.hasNext();) {
      Category category = (Category) i.next();
      if (name.equals(category.getName(EN))) return category.getId();
    }
    return null;
  }

  /** Moving the first category up or the last one down leaves the order as it is. */
  public void testMovesPastEitherEnd() {
    create("a");
    create("b");
    cmx.moveCategory(idOf("a"), new Integer(-1));
    cmx.moveCategory(idOf("b"), new Integer(1));
    assertEquals("1a 2b", names());
  }

  /** save writes the name of one locale, so a name in a second locale is a second save. */
  public void testNamesInTwoLocales() {
    Category category = create("one");
    Locale hu = new Locale("hu");
    category.setName("egy", hu);
    category.save(hu);
    List categories = cmx.getCategories(GROUP);
    assertEquals(1, categories.size());
    assertEquals("one", ((Category) categories.get(0)).getName(EN));
    assertEquals("egy", ((Category) categories.get(0)).getName(hu));
  }

  /** Objects of any class that point at a deleted category through "sfcategory" lose it. */
  public void testDeleteClearsReferences() throws Exception {
    OMS oms = OMSFactory.getOMS("defaultOMS");
    OMClass item = OMSTestClasses.define(oms, "CmxJobsItem",
        new String[][] {{"sfcategory", "reference", "", "omClass", "Category"}});
    try {
      create("a");
      OMObject object = item.createObject();
      object.setValue(item.getOMAttributeByName("sfcategory"), oms.getOMObjectById(idOf("a")));
      object.save();
      cmx.deleteCategory(idOf("a"));
      assertNull(oms.getOMObjectById(object.getId()).getNativeValue(item.getOMAttributeByName("sfcategory")));
    } finally {
      OMSTestClasses.drop(oms, "CmxJobsItem");
    }
  }
}

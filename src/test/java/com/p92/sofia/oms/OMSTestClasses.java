package com.p92.sofia.oms;

import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.util.Iterator;
import java.util.Properties;

/**
 * Defines and drops the OM classes of the OMS tests the way callers do (class, default category,
 * attributes; attributes, categories, objects and class on the way out).
 */
public class OMSTestClasses {

  /**
   * Defines a class with one default category "main" after dropping any class of that name left by
   * an earlier run. Each attribute is {name, type} with optional "ml" (multilingual) and
   * parameter keys and values, e.g. {"boss", "shortreference", "", "omClass", "Person"}.
   */
  public static OMClass define(OMS oms, String name, String[][] attributes) throws OMSException {
    drop(oms, name);
    OMClass omClass = oms.createOMClass(name, label(name));
    omClass.save();
    OMAttributeCategory category = omClass.createOMAttributeCategory("main", label("main"), true, 0);
    category.save();
    for (int i = 0; i < attributes.length; i++) {
      String[] a = attributes[i];
      Properties parameters = new Properties();
      for (int p = 3; p + 1 < a.length; p += 2) {
        parameters.setProperty(a[p], a[p + 1]);
      }
      omClass.createOMAttribute(a[0], category, oms.getOMAttributeTypeByName(a[1]), parameters,
          label(a[0]), a.length > 2 && "ml".equals(a[2]), i).save();
    }
    return oms.getOMClassByName(name);
  }

  /**
   * Drops the class if it exists: its objects (OMSImpl keeps them apart from the class), attributes,
   * categories and the class itself.
   */
  public static void drop(OMS oms, String name) throws OMSException {
    OMClass omClass = oms.getOMClassByName(name);
    if (omClass == null) {
      return;
    }
    for (Iterator i = omClass.getOMObjects().iterator(); i.hasNext();) {
      ((OMObject) i.next()).delete();
    }
    for (Iterator i = omClass.getOMAttributes().iterator(); i.hasNext();) {
      ((OMAttribute) i.next()).delete();
    }
    for (Iterator i = omClass.getOMAttributeCategories().iterator(); i.hasNext();) {
      ((OMAttributeCategory) i.next()).delete();
    }
    omClass.delete();
  }

  public static Label label(String text) {
    Label label = new GenericLabel();
    label.setLabel("en", text);
    return label;
  }
}

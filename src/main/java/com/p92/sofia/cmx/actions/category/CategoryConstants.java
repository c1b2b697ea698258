/*
 * Holds the shared string keys for the category code. Category looks up its OMS class and
 * attributes by these names, and the action classes read their request parameters by them.
 */
package com.p92.sofia.cmx.actions.category;

public interface CategoryConstants {

  /**
   * Category uses this name to find its OMS class for each lookup, create, save and delete.
   * Changing it points all of them at a different class.
   */
  public static final String OMS_CATEGORY_CLASS_NAME = "Category";

  public static final String ACTION_CREATE_CATEGORY = "Category.createCategory";
  public static final String ACTION_UPDATE_CATEGORY = "Category.updateCategory";
  public static final String ACTION_DELETE_CATEGORY = "Category.deleteCategory";
  public static final String ACTION_MOVE_UP_CATEGORY = "Category.moveUpCategory";
  public static final String ACTION_MOVE_DOWN_CATEGORY = "Category.moveDownCategory";

  public static final String PARAM_MODE = "mode";
  public static final String PARAM_MODE_NEW_ROOT = "newroot";
  public static final String PARAM_MODE_INSERT = "insert";
  public static final String PARAM_MODE_UPDATE = "update";
  public static final String PARAM_MODE_DELETE = "delete";

  public static final String PARAM_ACTION_CREATE = "actionCreate";
  public static final String PARAM_ACTION_UPDATE = "actionUpdate";
  public static final String PARAM_ACTION_DELETE = "actionDelete";
  public static final String PARAM_ACTION_MOVE_UP = "actionMoveUp";
  public static final String PARAM_ACTION_MOVE_DOWN = "actionMoveDown";

  /**
   * Category.save writes these three attributes. The name is stored per locale, while group and
   * position are stored without one.
   */
  public static final String ATTR_CATEGORY_NAME = "name";
  public static final String ATTR_CATEGORY_GROUP = "group";
  public static final String ATTR_CATEGORY_POSITION = "position";

  public static final String PARAM_CATEGORY_OBJECT = "catobject";
  /**
   * The update, delete and move actions read the category id from this request parameter.
   * CreateCategory reads the group from PARAM_CATEGORY_GROUP instead.
   */
  public static final String PARAM_CATEGORY_OBJECT_ID = "catid";
  public static final String PARAM_CATEGORY_GROUP = "categorygroup";

  public static final String ATTR_SFCATEGORY = "sfcategory";

  public static final String PROPERTY_OMS = "oms";

}

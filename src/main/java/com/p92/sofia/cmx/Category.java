package com.p92.sofia.cmx;

import com.p92.sofia.cmx.actions.category.CategoryConstants;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * A Java class that represents a category
 *
 * Categories belong to a category group
 */
public class Category implements CategoryConstants {
    private static Logger log4j = Logger.getLogger(Category.class);

    /**
     * An empty or null id means the category is not stored yet, and save() then creates a new OMS
     * object.
     */
    private String id = "";
    private Hashtable names = new Hashtable();
    private String group = null;
    /**
     * Stays 0 unless set; CreateCategory sets it to the group size plus one before saving.
     */
    private int position = 0;

    // reference to (category) object management system
    private OMS oms;


    // constructor takes a pointer to the object management
    // system (OMS) to store and retreive category data
    public Category(OMS _oms) {
        this.oms = _oms;
    }

    // get the category id
    public String getId() {
        return (this.id);
    }

    // set the category id
    public void setId(String _id) {
        this.id = _id;
    }

    // get category names
    public Hashtable getNames() {
      return (this.names);
    }

    // set the category names
    public void setNames(Hashtable _names) {
      this.names=_names;
    }

    // set the category names from OMS
    public void setNames(
      OMObject category, 
      OMAttribute nameAttribute, 
      Collection locales) {

      Locale actLocale;
      String actName;
      
      // Every element must be a Locale, or the cast throws ClassCastException. Each locale gets an
      // entry, with "" where OMS has no name.
      Iterator it = locales.iterator();
      while (it.hasNext()) {
          actLocale = (Locale) it.next();
          actName = (String) category.getValue(nameAttribute, actLocale);
          this.names.put(actLocale, (actName !=null) ? actName : "");
      }
    }


    // get the category name
    public String getName(Locale locale) {
      // Never returns null: an unknown locale gives "".
      return (
        (this.names.get(locale) == null) 
        ? "" 
        : (String) this.names.get(locale)
      );
    }

    // set the category name
    public void setName(String _name, Locale locale) {
      // Hashtable rejects null, so a null name or locale throws NullPointerException.
      this.names.put(locale, _name);
    }


    // get the group this category belongs to
    public String getGroup() {
      return (this.group);
    }

    // set the group this category belongs to
    public void setGroup(String _group) {
      this.group = _group;
    }

    // get the order number (position) of this category
    public int getPosition() {
      return (this.position);
    }

    public void setPosition(int _position) {
      this.position = _position;
    }

    // get the object instance of this category
    public OMObject getCategoryObject() {
        OMObject categoryObject = null;
        OMClass omClass = oms.getOMClassByName(OMS_CATEGORY_CLASS_NAME);
       
        categoryObject = omClass.getOMObjectById(this.getId());

       return categoryObject;
    }

    // Inserts a new category
    public OMObject createCategoryObject() {
        OMObject categoryObject = null;
        try {
            OMClass omClass = oms.getOMClassByName(OMS_CATEGORY_CLASS_NAME);
            // On OMSException the error is logged and null is returned.
            categoryObject = (OMObject) omClass.createObject();
            categoryObject.save();
        } catch (OMSException e) {
            log4j.error("Unable to create Category object: OMS error. " + e);
        }
        return categoryObject;
    }

    /**
     * Writes the name for this one locale only; names held for other locales are not written.
     * Group and position are written on every call. OMS errors are logged, not thrown.
     */
    public void save(Locale locale) {
        try {
            OMClass omClass = oms.getOMClassByName(OMS_CATEGORY_CLASS_NAME);
            OMObject categoryObject = null;

            if (this.getId() == null || this.getId().equals("")) {
                categoryObject = this.createCategoryObject();
                if (categoryObject == null)
                    return;
                this.setId(categoryObject.getId());
            } else {
                categoryObject = this.getCategoryObject();
            }

            categoryObject.setValue(
              (OMAttribute) omClass.getOMAttributeByName(ATTR_CATEGORY_NAME),
              locale,
              this.getName(locale));

            categoryObject.setValue(
              (OMAttribute) omClass.getOMAttributeByName(ATTR_CATEGORY_GROUP),
              this.getGroup());

            categoryObject.setValue(
              (OMAttribute) omClass.getOMAttributeByName(ATTR_CATEGORY_POSITION),
              new Integer(this.getPosition()));

            categoryObject.save();

        } catch (OMSException e) {
            log4j.error("Unable to save category: OMS error. " + e);
        }
    }

    public void delete() {
        try {
            OMObject categoryObject = getCategoryObject();
            // A category with no stored object is skipped silently.
            if (categoryObject != null)
                categoryObject.delete();
        } catch (OMSException e) {
            log4j.error("Unable to delete category: OMS error. " + e);
        }
    }
}

package com.p92.sofia.cmx.impl;

import com.p92.sofia.BaseService;
import com.p92.sofia.cmx.CMX;
import com.p92.sofia.cmx.Category;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * An implementation of <code>CMX</code> using the <code>OMS</code>.
 *
 * @see com.p92.sofia.cmx.CMX
 * @see com.p92.sofia.oms.OMS
 */
public class CMXImpl extends BaseService implements CMX {

	/***** OMS OBJECT CATEGORIES *****/

	/**
	 * OMClass: Category
	 */
	public static final String OMCLASS_CATEGORY             = "Category";

	/**
	 * OMAttribute: group (String)
	 */
	public static final String                  OMATTR_GROUP      = "group";

	/**
	 * OMAttribute: name (String)
	 */
	public static final String                  OMATTR_NAME       = "name";

	/**
	 * OMAttribute: position (Integer)
	 */
	public static final String                  OMATTR_POSITION   = "position";

	/**
	 * OMAttribute: category (OMObject)
	 */
	public static final String                  ATTR_SFCATEGORY   = "sfcategory";

	/***** CONTEXT PROPERTIES *****/

	/**
	 * Oms implementation used to access oms service.
	 */
	private static final String				PROPERTY_OMS      = "oms";

  /**
   * <code>Comparator</code> for ordering categories by position.
   */
  private Comparator POSITION_ORDER;

  { // begin initializer
    // Built in an instance initializer rather than statically because it calls getContext(). Each
    // comparison looks up the OMS and the category class again, so sorting n objects repeats that
    // lookup about n log n times.
    POSITION_ORDER = new Comparator() {
      public int compare(Object a, Object b) {
        OMS oms = null;
			  try {
          oms = OMSFactory.getOMS(getContext().getString(PROPERTY_OMS));
			    OMClass categoryClass = oms.getOMClassByName(OMCLASS_CATEGORY);
			    OMObject classObjA = (OMObject)a;
			    OMObject classObjB = (OMObject)b;
          Integer posA = (Integer)classObjA.getValue(categoryClass.getOMAttributeByName(OMATTR_POSITION));
          Integer posB = (Integer)classObjB.getValue(categoryClass.getOMAttributeByName(OMATTR_POSITION));
				  // Positions are compared as Integer values, so a category without a position
				  // stops the sort.
				  return (posA.compareTo(posB));
        } catch (OMSException e) {
          log4j.error("Unable to compare category OMObjects by position. " + e);
        }
			  // If the OMS cannot be reached, the pair counts as equal and the sort keeps going
			  // with whatever order results.
			  return 0;
      }
    };
  } // end initializer

  /**
   * A <code>Comparator</code> used to sort <code>Category</code> objects
   * ascending by their position.
   */
  private static Comparator CATEGORY_POSITION_ORDER = new Comparator() {
    public int compare(Object a, Object b) {

      Integer posA = new Integer(((Category)a).getPosition());
      Integer posB = new Integer(((Category)b).getPosition());
      // Uses compareTo rather than subtracting the positions, so extreme values cannot overflow.
      return (posA.compareTo(posB));
    }
  };

  /**
   * Cached <code>Class</code> object of this class, used for the logger.
   */
  static Class cmxImplClass;

  /**
   * <code>Log4j</code> logger.
   */
  private static Logger log4j = Logger.getLogger(cmxImplClass == null ? (cmxImplClass = classForName("com.p92.sofia.cmx.impl.CMXImpl")) : cmxImplClass);

	/* (non-Javadoc)
	 * @see com.p92.sofia.cmx.CMX#getAllCategoryGroups()
	 */
	public Collection getAllCategoryGroups() {
		Collection allCategoryGroups = new ArrayList();
		try {
			OMS oms = OMSFactory.getOMS(getContext().getString(PROPERTY_OMS));
			OMClass categoryClass = oms.getOMClassByName(OMCLASS_CATEGORY);
			Collection categoryObjects = categoryClass.getOMObjects();
			for (Iterator iterator = categoryObjects.iterator(); iterator.hasNext();) {
				OMObject omObject = (OMObject)iterator.next();
				String group = (String)omObject.getValue(categoryClass.getOMAttributeByName(OMATTR_GROUP));
				// Groups are removed from duplicates with a linear list search and keep the order
				// in which they are first met. A null group is kept once.
				if (!allCategoryGroups.contains(group)) {
					allCategoryGroups.add(group);
				}
			}
		} catch (OMSException e) {
			// On an error the groups gathered so far are still returned, so the result may be
			// partial.
			log4j.error("Unable to get all category groups. " + e);
		}
		return allCategoryGroups;
	}

  /**
   * Get a list of <code>OMObjects</code> describing all categories
   * of the specified category group.
   *
   * @param categoryGroup a String identifying all categories that belong to the same category group
   * @return a list of <code>OMObjects</code> describing all categories of the specified category group
   */
  public List getCategoryObjects(String categoryGroup) {
    try {
      OMS oms = OMSFactory.getOMS(getContext().getString(PROPERTY_OMS));
      OMClass categoryClass = oms.getOMClassByName(OMCLASS_CATEGORY);
      OMCriteria crit = oms.createCriteria();
	    crit.add(categoryClass.getOMAttributeByName(OMATTR_GROUP), null, "=", categoryGroup);
      List categories = categoryClass.searchOMObjects(crit);
      return categories;
    } catch (OMSException e) {
      log4j.error("Unable to get all category objects. " + e);
    }
	  // An OMS error gives an empty list, which looks the same as a group with no categories.
	  return new ArrayList();
  }

  /**
   * Get a list of <code>OMObjects</code> describing all categories
   * of the specified category group. The parameter
   * <code>ordered</code> determines if objects are ordered by their
   * position.
   *
   * @param categoryGroup a String identifying all categories that belong to the same category group
	 * @param ordered a boolean parameter determining if objects are ordered by their position
   * @return a list of <code>OMObjects</code> describing all categories of the specified category group
   */
  public List getCategoryObjects(String categoryGroup, boolean ordered) {
    try {
		// The search result is sorted in place.
		List categories = this.getCategoryObjects(categoryGroup);
      if (ordered) {
	      Collections.sort(categories, POSITION_ORDER);
      }
      return categories;
    } catch (Exception e) {
      log4j.error("Unable to get all category objects ordered. " + e);
      throw new RuntimeException("Unable to get all category objects ordered.", e);
    }
  }

	/**
	 * Get a list of <code>Category</code> describing all categories
	 * of the specified category group. The structure of the objects
	 * is represented by the class <code>Category</code>.
	 *
	 * @param categoryGroup a String identifying all categories that belong to the same category group
	 * @return a list of <code>Category</code> describing all categories of the specified category group
	 */
	public List getCategories(String categoryGroup) {
		try {
			OMS oms = OMSFactory.getOMS(getContext().getString(PROPERTY_OMS));
			OMClass categoryClass = oms.getOMClassByName(OMCLASS_CATEGORY);
			OMCriteria crit = oms.createCriteria();
			crit.add(categoryClass.getOMAttributeByName(OMATTR_GROUP), null, "=", categoryGroup);
			List categoryObjects = categoryClass.searchOMObjects(crit);
			List categories = new ArrayList(categoryObjects.size());
			for (Iterator iterator = categoryObjects.iterator(); iterator.hasNext();) {
				OMObject omObject = (OMObject)iterator.next();
				// Each category is read again by its id, which costs one extra lookup per object.
				// The list keeps the order of the search result.
				Category category = this.getCategory(omObject.getId());
				categories.add(category);
			}
			return categories;
		} catch (OMSException e) {
			log4j.error("Unable to get all categories. " + e);
		}
		return new ArrayList();
	}

  /**
   * Get a list of <code>Category</code> describing all categories
   * of the specified category group. The structure of the objects
   * is represented by the class <code>Category</code>. The parameter
   * <code>ordered</code> determines if objects are ordered by their
   * position.
   *
   * @param categoryGroup a String identifying all categories that belong to the same category group
	 * @param ordered a boolean parameter determining if categories are ordered by their position
   * @return a list of <code>Category</code> describing all categories of the specified category group
   */
	public List getCategories(String categoryGroup, boolean ordered) {
		try {
			List categories = this.getCategories(categoryGroup);
			if (ordered) {
				Collections.sort(categories, CATEGORY_POSITION_ORDER);
			}
			return categories;
		} catch (Exception e) {
			log4j.error("Unable to get all categories ordered. " + e);
		}
    return new ArrayList();
  }

	/**
	 * Create a new <code>Category</code> with the specified <code>categoryName</code>
	 * for the specified <code>categoryGroup</code> for the specified <code>locale</code> 
	 * and return it.
	 *
	 * @param categoryGroup the group to which the new category will belong
	 * @param categoryName the name of the new category for the specified locale
	 * @param locale the locale for which the name of the category shall be valid
	 * @return the newly created Category
	 */
	public Category createCategory(String categoryGroup, String categoryName, Locale locale) {
		// On an OMS error the result is null, or a category with only some fields set, depending
		// on where the error occurs.
		Category category = null;
		try {
			OMS oms = OMSFactory.getOMS(getContext().getString(PROPERTY_OMS));
			category = new Category(oms);
			category.setGroup(categoryGroup);
			category.setName(categoryName, locale);
		} catch (OMSException e) {
			log4j.error("Unable to create category. OMS error. " + e);
		}
		return category;
	}

	/**
	 * Get the category that belongs to the <code>categoryId</code> and return it.
	 *
	 * @param categoryId the id of the category
	 * @return the category with the <code>categoryId</code>
	 */
	public Category getCategory(String categoryId) {
		// An OMS error is passed on as an unchecked exception. Callers such as moveCategory and
		// deleteCategory dereference the result directly.
		Category category = null;
		try {
			OMS oms = OMSFactory.getOMS(getContext().getString(PROPERTY_OMS));
			OMClass categoryClass = oms.getOMClassByName(OMCLASS_CATEGORY);
			category = new Category(oms);
			category.setId(categoryId);
			OMObject categoryObject = category.getCategoryObject();
			category.setGroup((String)categoryObject.getValue(categoryClass.getOMAttributeByName(OMATTR_GROUP)));
			// Names are filled in for every locale of the service context.
			category.setNames(categoryObject, categoryClass.getOMAttributeByName(OMATTR_NAME), getContext().getLocales());
			category.setPosition((Integer)categoryObject.getValue(categoryClass.getOMAttributeByName(OMATTR_POSITION)));
		} catch (OMSException e) {
			log4j.error("Unable to get category. OMS error. " + e);
			throw new RuntimeException("Unable to get category.", e);
		}
		return category;
	}

	/**
	 * Change the position of the category identified with <code>categoryId</code>.
	 *
	 * @param categoryId the id of the category
	 * @param direction the number of positions by which the category is moved
	 *                  (negative values move it to a lower position)
	 */
	public void moveCategory(String categoryId, Integer direction){
		Category category = this.getCategory(categoryId);
		List categories = this.getCategoryObjects(category.getGroup(), true);

		int posChange = category.getPosition();
		int posIncrement = direction.intValue();
		// Positions are 1-based. For example, moving position 2 by -1 gives position 1.
		int posNew = posChange + posIncrement;

		try {
			OMS oms = OMSFactory.getOMS(getContext().getString(PROPERTY_OMS));
			OMClass categoryClass = oms.getOMClassByName(OMCLASS_CATEGORY);

			// check if the new position is in the range of permitted positions
			if (0 < posNew && posNew <= categories.size()) {

				for (Iterator iterator = categories.iterator(); iterator.hasNext();) {
					OMObject catObject = (OMObject)iterator.next();
					Integer actpos = (Integer)catObject.getValue(categoryClass.getOMAttributeByName(OMATTR_POSITION));

					// set new position to the category being moved
					if (actpos.intValue() == posChange) {
						catObject.setValue(categoryClass.getOMAttributeByName(OMATTR_POSITION), new Integer(posNew));
						catObject.save();
					}

					// move category that used to have the new position to the old position of the category being moved
					if (actpos.intValue() == posNew) {
						catObject.setValue(categoryClass.getOMAttributeByName(OMATTR_POSITION), new Integer(posChange));
						catObject.save();
					}
				}
				Collections.sort(categories, POSITION_ORDER);
			}
		} catch (OMSException e) {
			log4j.error("Unable to move category. OMS error. " + e);
			throw new RuntimeException("Unable to move category.", e);
		}
	}

	/**
	 * Delete the category identified by the <code>categoryId</code>. All objects that 
	 * referenced this category are reset to "undefined" (null).
	 *
	 * @param categoryId the id of the category being deleted
	 */
	public void deleteCategory(String categoryId) {
		Category category = null;
		try {
			OMS oms = OMSFactory.getOMS(getContext().getString(PROPERTY_OMS));
			OMClass catClass = oms.getOMClassByName(OMCLASS_CATEGORY);
			category = this.getCategory(categoryId);
			OMObject categoryObject = category.getCategoryObject();
			OMAttribute attrPosition = catClass.getOMAttributeByName(OMATTR_POSITION);
			OMAttribute attrGroup = catClass.getOMAttributeByName(OMATTR_GROUP);

			// move all categories that were at a higher position one step down
			OMCriteria crit = oms.createCriteria();
			crit.add(attrGroup, null, "=", category.getGroup());
			Collection cats = catClass.searchOMObjects(crit);
			// actual position of the category
			int pos = category.getPosition();
			for (Iterator iterator = cats.iterator(); iterator.hasNext();) {
				OMObject catObject = (OMObject)iterator.next();
				Integer actPos = (Integer)catObject.getValue(attrPosition);
				// the position of all categories at a higher position will be decreased by one
				if (pos < actPos.intValue()) {
					catObject.setValue(attrPosition, new Integer(actPos.intValue() - 1));
					catObject.save();
				}
			}

			// search and change all references to the deleted category to "undefined" (null)
			// for every class of the particular OMS
			Collection referenceClasses = oms.getOMClasses();
			for (Iterator classesIterator = referenceClasses.iterator(); classesIterator.hasNext();) {
				OMClass referenceClass = (OMClass)classesIterator.next();
				// is there any reference attribute defined?
				OMAttribute referenceAttribute = referenceClass.getOMAttributeByName(ATTR_SFCATEGORY);
				if (referenceAttribute != null) {
					// search for objects using the deleted category
					crit = oms.createCriteria();
					// The category object is looked up before the deletion so that it can still be
					// used as the search value here.
					crit.add(referenceAttribute, null, "=", categoryObject);
					Collection referenceObjects = referenceClass.searchOMObjects(crit);
					// change reference to the "undefined" (null) value
					for (Iterator objectsIterator = referenceObjects.iterator(); objectsIterator.hasNext();) {
						OMObject referenceObject = (OMObject)objectsIterator.next();
						referenceObject.setValue(referenceAttribute,null);
						referenceObject.save();
					}
				}
			}
			// Deleted only after positions are shifted and references are cleared. An OMS error
			// part way through leaves those earlier changes saved.
			category.delete();
		} catch (OMSException e) {
			log4j.error("Unable to delete category. OMS error. " + e);
			throw new RuntimeException("Unable to delete category.", e);
		}
	}

	/**
	 * @see java.lang.Class#forName(String)
	 */
	static Class classForName(String className) {
		try {
			return (Class.forName(className));
		} catch (ClassNotFoundException e) {
	        // Turns the checked exception into an Error, so a missing class makes static
	        // initialization fail instead of leaving the logger null.
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}

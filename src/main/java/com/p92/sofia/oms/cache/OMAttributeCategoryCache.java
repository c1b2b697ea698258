/*
 * Wraps a real OMAttributeCategory with the shared OMSCache and forwards every call to the wrapped
 * category. getOMClass is the one call whose result is rewrapped, as a new OMClassCache that
 * shares the same OMSCache. Two wrappers are equal, and hash alike, when their wrapped categories
 * are equal.
 */
package com.p92.sofia.oms.cache;

import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.util.label.Label;

public class OMAttributeCategoryCache implements OMAttributeCategory {
	/**
	 * The real OMAttributeCategory instance
	 */
	protected OMAttributeCategory omAttributeCategory = null;
	
	/**
	 * The OMSCache instance
	 */
	protected OMSCache omsCache = null;
	
	protected OMAttributeCategoryCache(OMAttributeCategory omAttributeCategory, OMSCache omsCache) {
		super();
		if (omAttributeCategory == null) {
			throw new IllegalArgumentException("Cached OMAttributeCategory must not be null.");
		}
		this.omAttributeCategory = omAttributeCategory;
		this.omsCache = omsCache;
	}
	
	public String getName() {
		return omAttributeCategory.getName();
	}
	
	/**
	 * A null class from the wrapped category makes the OMClassCache constructor throw
	 * IllegalArgumentException.
	 */
	public OMClass getOMClass() {
		OMClass omClass = omAttributeCategory.getOMClass();
		return new OMClassCache(omClass, omsCache);
	}
	
	public Label getLabel() {
		return omAttributeCategory.getLabel();
	}
	
	public boolean isDefault() {
		return omAttributeCategory.isDefault();
	}
	
	public int getOrder() {
		return omAttributeCategory.getOrder();
	}
	
	public void save()
		throws OMSException {
		omAttributeCategory.save();
	}
	
	public void delete()
		throws OMSException {
		omAttributeCategory.delete();
	}
	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Only another OMAttributeCategoryCache can match; an unwrapped category never does.
		if (!(obj instanceof OMAttributeCategoryCache))
			return false;
			
		OMAttributeCategoryCache other = (OMAttributeCategoryCache) obj;
		if (!omAttributeCategory.equals(other.omAttributeCategory))
			return false;
			
		return true;
	}

	public int hashCode() {
		return omAttributeCategory.hashCode();
	}
}

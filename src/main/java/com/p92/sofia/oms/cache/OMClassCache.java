/*
 * Wraps a real OMClass so that objects reached through it come back as OMObjectCache instances,
 * which are taken from, or added to, the objectCache held by the shared OMSCache and keyed by
 * object id. Attributes, attribute categories and classes are only wrapped, with a new wrapper
 * built on each call, and the equality of these wrappers follows the wrapped instance. Writes such
 * as save, delete and the create methods go straight to the wrapped class. The same OMSCache is
 * passed to every wrapper made here, so wrappers reached from this class share one object store.
 */
package com.p92.sofia.oms.cache;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.util.label.Label;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Caching wrapper for OMClass implementation instances.
 */
public class OMClassCache implements OMClass {
    /**
     * log4j logger
     */
    private static final Logger log4j = Logger.getLogger(OMClassCache.class);

    /**
     * The real OMClass instance
     */
    protected OMClass omClass = null;

    /**
     * The OMSCache instance
     */
    protected OMSCache omsCache = null;

    /**
     * Creates instance
     * @param omClass the real OMClass instance
     * @param omsCache the OMSCache instance
     */
    protected OMClassCache(OMClass omClass, OMSCache omsCache) {
        super();
        // Only the wrapped class is checked for null.
        if (omClass == null) throw new IllegalArgumentException("Cached OMClass must not be null.");
        this.omsCache = omsCache;
        this.omClass = omClass;
    }

    public String getName() {
        return omClass.getName();
    }

    public Label getLabel() {
        return omClass.getLabel();
    }

    /**
     * Each object the wrapped class returns is looked up by id in objectCache. An existing wrapper
     * is reused; otherwise a new one is stored there first, so repeated calls hand out the same
     * OMObjectCache for an id while it stays cached. The result is a HashSet, so the order of the
     * wrapped collection is not kept.
     */
    public Collection getOMObjects() {
        Collection omObjects = omClass.getOMObjects();
        Collection omObjectsCache = new HashSet();
        Iterator i = omObjects.iterator();
        while (i.hasNext()) {
            OMObject omObject = (OMObject)i.next();
            OMObjectCache omObjectCache = (OMObjectCache)omsCache.objectCache.get(omObject.getId());
            if (omObjectCache == null) {
                omObjectCache = new OMObjectCache(omObject, omsCache);
                omsCache.objectCache.put(omObject.getId(), omObjectCache);
            }
            omObjectsCache.add(omObjectCache);
        }
        // The guard avoids building the size and free-heap messages when debug logging is off.
        if (log4j.isDebugEnabled()) {
            log4j.debug("Actual cache size:" + omsCache.objectCache.getSize());
            log4j.debug("Available heap size: " + Runtime.getRuntime().freeMemory() + " bytes");
        }
        return omObjectsCache;
    }

    public Collection getOMObjectIds() {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * The lookup goes through the shared OMSCache, not the wrapped class, and returns null when it
     * finds nothing.
     */
    public OMObject getOMObjectById(String omObjectId) {
        OMObject omObject = omsCache.getOMObjectById(omObjectId);
        if (omObject != null) {
            return omObject;
        } else {
            return null;
        }
    }

    public List getOMObjectsByIds(List omObjectIds) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Follows the same reuse-or-store rule as getOMObjects, but results go into an ArrayList, so
     * the order of the wrapped search result is kept.
     */
    public List searchOMObjects(OMCriteria omCriteria) {
        List omObjects = omClass.searchOMObjects(omCriteria);
        List omObjectsCache = new ArrayList();
        Iterator i = omObjects.iterator();
        while (i.hasNext()) {
            OMObject omObject = (OMObject)i.next();
            OMObjectCache omObjectCache = (OMObjectCache)omsCache.objectCache.get(omObject.getId());
            if (omObjectCache == null) {
                omObjectCache = new OMObjectCache(omObject, omsCache);
                omsCache.objectCache.put(omObjectCache.getId(), omObjectCache);
            }
            omObjectsCache.add(omObjectCache);
        }
        return omObjectsCache;
    }

    public List searchOMObjectIds(OMCriteria omCriteria) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /**
     * Categories are wrapped afresh on each call and none are stored; the Vector keeps the wrapped
     * order.
     */
    public Vector getOMAttributeCategories() {
        Vector omAttributeCategories = omClass.getOMAttributeCategories();
        Vector omAttributeCategoriesCache = new Vector();
        Iterator i = omAttributeCategories.iterator();
        while (i.hasNext()) {
            OMAttributeCategory omAttributeCategory = (OMAttributeCategory)i.next();
            omAttributeCategoriesCache.add(new OMAttributeCategoryCache(omAttributeCategory, omsCache));
        }
        return omAttributeCategoriesCache;
    }

    /**
     * A null from the wrapped class is passed through rather than wrapped, because the wrapper
     * constructor rejects null.
     */
    public OMAttributeCategory getOMAttributeCategoryByName(String omAttributeCatName) {
        OMAttributeCategory omAttributeCategory = omClass.getOMAttributeCategoryByName(omAttributeCatName);
        return omAttributeCategory != null ? new OMAttributeCategoryCache(omAttributeCategory, omsCache) : null;
    }

    public OMAttributeCategory getDefaultOMAttributeCategory() {
        OMAttributeCategory omAttributeCategory = omClass.getDefaultOMAttributeCategory();
        return omAttributeCategory != null ? new OMAttributeCategoryCache(omAttributeCategory, omsCache) : null;
    }

    /**
     * Each attribute gets a new OMAttributeCache; the HashSet merges wrappers whose wrapped
     * attributes are equal and does not keep the wrapped order.
     */
    public Collection getOMAttributes() {
        Collection omAttributes = omClass.getOMAttributes();
        Collection omAttributesCache = new HashSet();
        Iterator i = omAttributes.iterator();
        while (i.hasNext()) {
            OMAttribute omAttribute = (OMAttribute)i.next();
            omAttributesCache.add(new OMAttributeCache(omAttribute, omsCache));
        }
        return omAttributesCache;
    }

    public OMAttribute getOMAttributeByName(String omAttributeName) {
        OMAttribute omAttribute = omClass.getOMAttributeByName(omAttributeName);
        return omAttribute != null ? new OMAttributeCache(omAttribute, omsCache) : null;
    }

    public Vector getOMAttributesByCategory(OMAttributeCategory omAttrCat) {
        Vector omAttributes = omClass.getOMAttributesByCategory(omAttrCat);
        Vector omAttributesCache = new Vector();
        Iterator i = omAttributes.iterator();
        while (i.hasNext()) {
            OMAttribute omAttribute = (OMAttribute)i.next();
            omAttributesCache.add(new OMAttributeCache(omAttribute, omsCache));
        }
        return omAttributesCache;
    }

    public void save() throws OMSException {
        omClass.save();
    }

    public void delete() throws OMSException {
        omClass.delete();
    }

    public OMAttributeCategory createOMAttributeCategory(String omAttributeCatName, Label label, boolean isDefault, int order)
        throws OMSException {
        OMAttributeCategory omAttributeCategory = omClass.createOMAttributeCategory(omAttributeCatName, label, isDefault, order);
        return new OMAttributeCategoryCache(omAttributeCategory, omsCache);
    }

    /**
     * omAttrCat and omAttrType reach the wrapped class as given, even when they are cache
     * wrappers; of the methods here, only getOMObjectsByAttributeValue unwraps an argument.
     */
    public OMAttribute createOMAttribute(String omAttrName, OMAttributeCategory omAttrCat, OMAttributeType omAttrType, Properties parameters, Label label, boolean isMultilingual, int order)
        throws OMSException {
        OMAttribute omAttribute = omClass.createOMAttribute(omAttrName, omAttrCat, omAttrType, parameters, label, isMultilingual, order);
        return new OMAttributeCache(omAttribute, omsCache);
    }

    /**
     * A new object is wrapped but not put into objectCache, so a later getOMObjects call that
     * returns the same id would store a separate wrapper.
     */
    public OMObject createObject() throws OMSException {
        OMObject omObject = omClass.createObject();
        return omObject != null ? new OMObjectCache(omObject, omsCache) : null;
    }

    public OMObject createObjectWithId(String id) throws OMSException {
        OMObject omObject = omClass.createObjectWithId(id);
        return omObject != null ? new OMObjectCache(omObject, omsCache) : null;
    }

    public Collection getOMObjectsByAttributeValue(OMAttribute omAttr, Object value) {
        // the wrapped class expects the real object, not its cache wrapper
        Object _value = value;
        // Only an OMObjectCache is unwrapped, by reading its omObject field directly; any other
        // value, including null, is passed on as given.
        if (_value instanceof OMObjectCache) _value = ((OMObjectCache)_value).omObject;
        Collection omObjects = omClass.getOMObjectsByAttributeValue(omAttr, _value);
        Collection omObjectsCache = new HashSet();
        Iterator i = omObjects.iterator();
        while (i.hasNext()) {
            OMObject omObject = (OMObject)i.next();
            // An existing cached wrapper is reused, but a wrapper made here is not added to
            // objectCache, unlike in getOMObjects.
            OMObjectCache omObjectCache = (OMObjectCache)omsCache.objectCache.get(omObject.getId());
            if (omObjectCache == null) omObjectCache = new OMObjectCache(omObject, omsCache);
            omObjectsCache.add(omObjectCache);
        }
        return omObjectsCache;
    }

    /**
     * Equal when the other object is also an OMClassCache that wraps an equal class. This lets the
     * new wrappers that each getOMClass call on attributes and categories builds compare equal to
     * other wrappers of the same class.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OMClassCache)) return false;

        OMClassCache other = (OMClassCache)obj;
        if (!omClass.equals(other.omClass)) return false;

        return true;
    }

    public int hashCode() {
        return omClass.hashCode();
    }

    public int countOMObjects(OMCriteria omCriteria) throws OMSException {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public int countOMObjects() throws OMSException {
        throw new UnsupportedOperationException("Not implemented yet.");
    }
}

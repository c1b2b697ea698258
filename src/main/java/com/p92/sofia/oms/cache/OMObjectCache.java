/*
 * Wraps one OMObject and keeps its attribute values in a map keyed by attribute and locale. On a
 * miss it reads through to the wrapped object, and on every set it writes through.
 * Non-multilingual attributes always use one empty locale, so any locale passed in is ignored for
 * them. Multilingual calls without a locale use the default locale read from the wrapped OMS
 * context at construction. Referenced objects, and OMObject elements of ArrayList values, are
 * wrapped in new instances sharing the same OMSCache. save and delete keep the OMSCache object map
 * in step, and equality follows the wrapped object.
 */
package com.p92.sofia.oms.cache;

import com.arvato.common.util.Multikey;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class OMObjectCache implements OMObject {

  /**
   * Sentinel stored for an attribute set to null, so getValue can tell a value known to be null
   * from a plain miss and return null without asking the wrapped object.
   */
  protected static final Object ATTRIBUTE_NULL_VALUE = new Object();

  //Unlocalized
  private static final Locale NULL_LOCALE = new Locale("", "");

  protected OMSCache omsCache = null;

  protected OMObject omObject = null;

  private Locale defualtLocale = null;

  /**
   * Maps Multikey(attribute, locale) to the last value read or written for that pair.
   */
  protected HashMap cache = null;

  // Constuctors ------------------------------------------------------


  /**
   * Protected constructor, creates a new instance of OMObjectCache that caches the attribute values of the referred
   * <code>OMObject</code> in a local map. The <code>omsCache</code> argument is needed to
   * create related cache objects when needed.
   *
   * @param omObject  the <code>OMobject</code> instance that has to be cached by this cacher instance
   * @param omsCache  the <code>OMSCache</code> accociated with this object cache
   */
  protected OMObjectCache(OMObject omObject, OMSCache omsCache) {
    if (omObject==null) {
      throw new IllegalArgumentException("Cached OMObject must not be null.");
    }
    this.omObject = omObject;
    this.cache = new HashMap();
    this.omsCache = omsCache;
    // Only omObject is checked; omsCache and its wrapped OMS must already be set, since the
    // default locale is read from that OMS's context here.
    this.defualtLocale = omsCache.oms.getContext().getDefaultLocale();
  }

  /**
   * Creates a copy wrapping the same object, with its own copy of the cached values.
   */
  protected OMObjectCache(OMObjectCache other) {
    this.omObject = other.omObject;
    this.omsCache = other.omsCache;
    this.defualtLocale = other.defualtLocale;
    // HashMap.clone copies only the map, so cached values, including wrapper objects and lists,
    // are shared with the source; OMSCache.getOMObjectById hands out such copies of the registered
    // wrapper.
    this.cache = (HashMap)other.cache.clone();
  }

  // OMObject implementation ------------------------------------------


  public String getId() {
    return omObject.getId();
  }

  public String getShortId() {
    return omObject.getShortId();
  }

  public OMClass getOMClass() {
    OMClass omClass = omObject.getOMClass();
    // A new OMClassCache is built on every call and nothing is kept.
    return (omClass != null) ? (OMClass)new OMClassCache(omClass, this.omsCache) : null;
  }

  public Object getValue(OMAttribute attribute) {
    if (attribute.isMultilingual()) {
      return getValue(attribute, this.defualtLocale);
    } else {
      return getValue(attribute, NULL_LOCALE);
    }
  }

  public Set getLocales(OMAttribute attribute) {
    if (!attribute.isMultilingual()) {
      return null;
    }
    return omObject.getLocales(attribute);
  }

  public Object getNativeValue(OMAttribute attribute) {
    throw new UnsupportedOperationException("Not supported in this implementation.");
  }

  public void setValue(OMAttribute attribute, Object value) {
    if (attribute.isMultilingual()) {
      setValue(attribute, this.defualtLocale, value);
    } else {
      setValue(attribute, NULL_LOCALE, value);
    }
  }

  public Object getValue(OMAttribute attribute, Locale locale) {
    Locale attrLocale = locale;
    if (!attribute.isMultilingual()) {
      attrLocale = NULL_LOCALE;
    }
    Multikey key = new Multikey(attribute, attrLocale);
    Object value = cache.get(key);
    // A hit is any non-null entry; a null returned by the wrapped object is stored as null, which
    // reads as a miss again, so the next call asks the wrapped object once more.
    if (value == null) {
      value = omObject.getValue(attribute, attrLocale);
      if (value instanceof OMObject) {
        value = new OMObjectCache((OMObject)value, this.omsCache);
      }
      // Only values whose runtime class is ArrayList are rebuilt: each OMObject element is
      // wrapped, other elements are copied as they are, and the new list is what gets cached.
      if (value instanceof ArrayList) {
        List cachedList = new ArrayList();
        List list = (List)value;
        for(Iterator iterator = list.iterator(); iterator.hasNext();) {
          Object object = iterator.next();
          if (object instanceof OMObject) {
            cachedList.add(new OMObjectCache((OMObject)object, this.omsCache));
          } else {
            cachedList.add(object);
          }
        }
        value = cachedList;
      }
      cache.put(key, value);
    }
    else if (value == ATTRIBUTE_NULL_VALUE) {
      // Value is set to null.
      value = null;
    }
    return value;
  }

  public Object getNativeValue(OMAttribute attribute, Locale locale) {
    throw new UnsupportedOperationException("Not supported in this implementation.");
  }

  public void setValue(OMAttribute attribute, Locale locale, Object value) {
    Locale attrLocale = locale;
    if (!attribute.isMultilingual()) {
      attrLocale = NULL_LOCALE;
    }
    Multikey key = new Multikey(attribute, attrLocale);
    // Both branches hand the value to the wrapped object before caching it; persisting still needs
    // save.
    if (value != null) {
      omObject.setValue(attribute, attrLocale, value);
      cache.put(key, value);
    }
    else {
      // Set value to null
      omObject.setValue(attribute, attrLocale, null);
      cache.put(key, ATTRIBUTE_NULL_VALUE);
    }
  }

  public void save() throws OMSException {
    // Registers this wrapper in the OMSCache object map under its id before saving, so later
    // getOMObjectById calls copy this instance instead of reading the wrapped OMS.
    omsCache.objectCache.put(getId(), this);
    omObject.save();
  }

  public void delete() throws OMSException {
    // Drops the id from the OMSCache object map, so a later getOMObjectById goes back to the
    // wrapped OMS.
    omsCache.objectCache.remove(getId());
    omObject.delete();
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof OMObjectCache)) {
      return false;
    }

    final OMObjectCache OMObjectCache = (OMObjectCache)o;

    // Two wrappers are equal when their wrapped objects are equal, whatever their cached values;
    // hashCode follows the same object.
    if (!omObject.equals(OMObjectCache.omObject)) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    return omObject.hashCode();
  }

  class AttributeLocaleKey {

    private String attributeName = null;

    private Locale locale = null;

    AttributeLocaleKey(String attributeName, Locale locale) {
      this.attributeName = attributeName;
      this.locale = locale;
    }

    public String getAttributeName() {
      return attributeName;
    }

    public Locale getLocale() {
      return locale;
    }

    public boolean equals(Object other) {
      if (this == other) return true;
      if ( !(other instanceof AttributeLocaleKey) ) return false;
      final AttributeLocaleKey attributeLocaleKey = (AttributeLocaleKey) other;
      if ( attributeName!=null ? !attributeName.equals( attributeLocaleKey.attributeName ) : attributeLocaleKey.attributeName!=null ) return false;
      if ( locale!=null ? !locale.equals( attributeLocaleKey.locale ) : attributeLocaleKey.locale!=null ) return false;
      return true;
    }

    public int hashCode() {
      int result;
      result = ( attributeName!=null ? attributeName.hashCode() : 0 );
      result = 29 * result + ( locale!=null ? locale.hashCode() : 0 );
      return result;
    }


  }
}

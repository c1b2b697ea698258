package com.p92.sofia.oms.cache;

import com.arvato.common.cache.Cache;
import com.arvato.common.properties.Properties;
import com.p92.sofia.BaseService;
import com.p92.sofia.ServiceContext;
import com.p92.sofia.ServiceException;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMQuery;
import com.p92.sofia.oms.OMResultItem;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.util.label.Label;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * An OMS implementer that uses the services of an other OMS instance and offers transparent caching
 * for non-criteria operations.
 * <p>
 * OMSCache extends <code>BaseService</code> as well as implements the <code>OMS</code> interface. A
 * regular system usage of the OMSCache implementer is shown below:
 * <p>
 * <code><pre>
 *   OMS cachingOMS = (OMS) ContextFactory.getInstance().getContext("OMS").getService("myCachingOMS");
 * 
 *   OMClass myClass = cachingOMS.getOMClassByName("myClass");
 *   String myObjectId = "1234";
 *   
 *   // next line causes request to be delegated to underlying OMS
 *   OMObject myObject = myClass.getOMObjectById(myObjectId);
 *   
 *   // next line causes request directly to be satisfied from the cache
 *   myObject = myClass.getOMObjectById(myObjectId);
 * </pre></code>
 * 
 * @see OMObjectCache
 * @see OMClassCache
 */
public class OMSCache extends BaseService implements OMS {

  /**
   * omsCacheClass has no initializer, so the value assigned here is not reset when its declaration
   * is reached later in static initialization. loadClass runs once.
   */
  private static Logger log4j = Logger.getLogger((OMSCache.omsCacheClass==null) ? (omsCacheClass=loadClass("com.p92.sofia.oms.cache.OMSCache")) : OMSCache.omsCacheClass);

  // Constants --------------------------------------------------------

  protected static final String PROPERTY_SIZE = "size";

  protected static final String PROPERTY_IMPLEMENTER = "impl";

  protected static final String PROPERTY_CACHE = "cache";

  protected static final String PROPERTY_OMS = "oms";

  // Members ----------------------------------------------------------

  protected OMS oms = null;

  /**
   * Maps object id to OMObjectCache. It is filled by getOMObjectById and OMObjectCache.save, and
   * emptied per id by OMObjectCache.delete. It is created in checkContext, not in init.
   */
  protected Cache objectCache = null;

  // BaseService overwrites ---------------------------------------------------------

  public void init(ServiceContext context)
          throws ServiceException {
    super.init(context);
    // Runs after super.init so that getContext returns the context just passed in.
    initOMS();
  }

  protected void initOMS()
          throws ServiceException {
    // get the cached OMS refrence from configuration
    String cachedOMS = getContext().getString(PROPERTY_OMS);
    try {
      // and finally create a reference to that OMS
      oms = OMSFactory.getOMS(cachedOMS);
    } catch(OMSException oe) {
      throw new ServiceException("Unable to get cached oms '" + cachedOMS + "'.", oe);
    }
  }

  /**
   * Besides validating, this creates objectCache. getOMObjectById dereferences objectCache, so
   * this must have run successfully first.
   */
  public boolean checkContext(ServiceContext context) {
    Properties cacheProp = context.getSubProperties(PROPERTY_CACHE);
    //get the size of the cache
    String size = cacheProp.getString(PROPERTY_SIZE);
    //get the implementer class' name
    String strClass = cacheProp.getString(PROPERTY_IMPLEMENTER);

    boolean ok = true;
    try {
      //create an implementer class
      Class implementerClass = Class.forName(strClass);
      //set the parameter class of the consructor arguments
      Class[] parameterTypes = new Class[] {int.class};
      //get the constructor giving one paramter 
      Constructor implementerClassConstructor = implementerClass.getConstructor(parameterTypes);
      //set the parameter of the value
      Object[] parameters = new Object[] {new Integer(size)};
      //create a cache instance
      Object cacheInstance = implementerClassConstructor.newInstance(parameters);
      //test if thac class is a good sinstance
      if (!(cacheInstance instanceof Cache)) {
        log4j.error("Registered cache class does not implement Cache interface.");
        ok = false;
      } else {
        objectCache = (Cache) cacheInstance;
      }
    } catch (NumberFormatException e) {
      //the size is missing or not a number
      log4j.warn("Invalid cache size: " + size);
      ok = false;
    } catch (ClassNotFoundException e) {
      //the class cannot be found
      log4j.warn("No cache implementer class found: " + strClass);
      ok = false;
    } catch (NoSuchMethodException e) {
      //constructor does not exits
      log4j.warn("There is no appropiate constructor of class: " + strClass);
      ok = false;
    } catch (InstantiationException e) {
      //the class cannot be instantiated
      log4j.warn("Cannot instantiate cache implementation: " + strClass);
      ok = false;
    } catch (IllegalAccessException e) {
      //the inner constructor is not visible
      log4j.warn("Cannot access implementer constructor of implementer class: " + strClass);
      ok = false;
    } catch (InvocationTargetException e) {
      //the constructor problems during instantiation
      log4j.warn("Constructor of implementer class has thrown an exception.", e);
      ok = false;
    }

    // false means one of the reflective steps failed; the cause has already been logged.
    return ok;
  }

  // OMS implementer -----------------------------------------------------------------------

  public Collection getOMClasses() {
    // Every call wraps each class in a new OMClassCache.
    Collection omClasses = oms.getOMClasses();
    Collection omClassCache = new HashSet();
    for(Iterator iterator = omClasses.iterator();iterator.hasNext();) {
      OMClass omClass = (OMClass) iterator.next();
      omClassCache.add(new OMClassCache(omClass,this));
    }
    return omClassCache;
  }

  public OMClass getOMClassByName(String name) {
    OMClass omClass = oms.getOMClassByName(name);
    return omClass != null ? new OMClassCache(omClass,this) : null;
  }

  public OMClass createOMClass(String omClassName,Label omClassLabel) {
    OMClass omClass = oms.createOMClass(omClassName,omClassLabel);
    // Unlike getOMClassByName, there is no null check before wrapping.
    return new OMClassCache(omClass,this);
  }

  public OMAttributeType getOMAttributeTypeByName(String name) {
    return oms.getOMAttributeTypeByName(name);
  }

  public OMAttributeType createOMAttributeType(String name, Label label ,java.util.Properties defaultParameters) {
    return oms.createOMAttributeType(name,label,defaultParameters);
  }

  public OMObject getOMObjectById(String id) {
    // On a hit a copy is returned, so cached values added later through that copy go into the
    // copy's own map. Writes still reach the shared wrapped object.
    OMObjectCache cachedObject = (OMObjectCache) objectCache.get(id);
    if (cachedObject == null) {
      OMObject omObject = oms.getOMObjectById(id);
      if (omObject != null) {
        OMObject newObject = new OMObjectCache(omObject, this);
        objectCache.put(id, newObject);
        // On a miss the caller receives the registered instance itself, not a copy.
        return newObject;
      }
      // Unknown ids are not cached, so each lookup of a missing id reaches the wrapped OMS.
      return null;
    } else {
      return new OMObjectCache(cachedObject);
    }
  }

  /**
   * Criteria, queries and counts bypass the cache.
   */
  public OMCriteria createCriteria() {
    return oms.createCriteria();
  }
    
  public OMResultItem[] execute(OMQuery query) throws OMSException {
    return oms.execute(query);
  }

  public int count(OMQuery query) throws OMSException {
    return oms.count(query);
  }

  static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Rethrown as an Error, so a failure during static initialization aborts loading of
            // the class.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class omsCacheClass;
}

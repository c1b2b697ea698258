package com.p92.sofia.oms;

import com.arvato.common.properties.Properties;
import com.p92.sofia.BaseService;
import com.p92.sofia.ServiceContext;
import com.p92.sofia.ServiceException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract class which provides a base implementation of an OM store.<br>
 * To define a specialized OMS extend this base class and override at least the
 * following methods:
 * <ul>
 * <li><code>public abstract void save() throws OMSException;</code></li>
 * <li><code>public abstract void delete() throws OMSException;</code></li>
 * <li><code>public abstract OMObject createObject() throws OMSException;</code></li>
 * <li><code>public abstract OMObject getObjectById(String id);</code></li>
 * <li><code>public abstract Collection getObjectsByIds(List ids);</code></li>
 * <li><code>public abstract OMAttributeCategory createAttributeCategory(String name, Label label) throws OMSException;</code></li>
 * <li><code>public abstract OMAttributeType createAttributeType(String name, String className) throws OMSException;</code></li>
 * <li><code>public abstract OMAttribute createAttribute(String name, OMAttributeType type, Label label, boolean required, boolean isMultilingual, boolean readonly) throws OMSException;</code></li>
 * <li><code>public abstract void setLabel(Label label);</code></li>
 * <li><code>public abstract Object fixString(Object object);</code></li>
 * <li><code>public abstract OMClass getOMClassByName(String name);</code></li>
 * <li><code>public abstract List getClasses();</code></li>
 * <li><code>public abstract OMClass createClass(String className, String mappedTable,OMObject[] objects, OMCriteria criteria, boolean cacheIsDirty, Label label, Map attributes, Map objectBase) throws OMSException;</code></li>
 * <li><code>public abstract OMAttribute createOMAttribute(String name, OMAttributeCategory category, OMAttributeType type, Properties parameters, boolean required, boolean multilingual, boolean readonly) throws OMSException;</code></li>
 * <li><code>public abstract OMAttributeCategory getOMAttributeCategoryByName(String name);</code></li>
 * <li><code>public abstract List getOMAttributeCategories();</code></li>
 * <li><code>public abstract OMAttributeType setOMAttributeCategoryLabel(Label label);</code></li>
 * <li><code>public abstract OMStringDescriptor getOMStringDescriptorByName(String descriptorName);</code></li>
 * <li><code>public abstract List getOMStringDescriptors();</code></li>
 * <li><code>public abstract OMStringDescriptor createOMStringDescriptor(String name, Label label, boolean isSmart);</code></li>
 * <li><code>public abstract void setOMStringDescriptorLabel(Label label);</code></li>
 * </ul>
 *
 * This base implementation provides functionality for the following methods:
 * <ul>
 * <li><code>public void init(ServiceContext context) throws ServiceException;</code></li>
 * <li><code>public OMAttributeType getOMAttributeTypeByName(String name);</code></li>
 * </ul>
 */
public abstract class BaseOMS extends BaseService implements OMS {

    /**
     * Path to the attribute types.
     */
    protected static final String ATTRIBUTE_TYPES_PACKAGE = "types";

    /**
     * Holds the attribute types.
     */
    protected Map attributeTypes = null;

    /**
     * Constructor
     */
    public BaseOMS() {
        super();
    }

    /**
     * Initializes this OMS.
     * @param context the context of the OMS as specified in the configuration
     */
    public void init(ServiceContext context) throws ServiceException {
        super.init(context);

        // A new map is created on every init, so types from an earlier init are discarded. Before
        // the first init, attributeTypes is null.
        attributeTypes = new HashMap();

        // load attribute types
        Properties typeProperties = context.getSubProperties(ATTRIBUTE_TYPES_PACKAGE);
        // Each key directly under the types sub-properties is read once. The iteration order is
        // whatever the properties key iterator gives.
        for (Iterator i = typeProperties.getKeys(); i.hasNext(); ) {
            String property = (String) i.next();
            // Only keys without a dot name a type, and their value is the class name. A key such
            // as "date.format" is not a type and reaches type "date" through
            // getSubProperties("date").
            if (property.indexOf('.') == -1) {
                String typeName     = property;
                String typeClass    = typeProperties.getString(property);
                initAttributeType(typeName, typeClass, typeProperties.getSubProperties(property));
            }
        }
    }

    // Initializes an OM attribute type.
    private void initAttributeType(String typeName, String typeClassName, Properties typeProperties) throws OMSException {
        try {
            // The class must be loadable by name and must have a public no-argument constructor.
            // The null argument looks up the constructor with no parameters.
            Class typeClass    = Class.forName(typeClassName);
            Constructor typeClassConstructor  = typeClass.getConstructor(null);
            // A class that does not implement OMAttributeType fails this cast with a
            // ClassCastException. That exception is not wrapped in an OMSException.
            OMAttributeType type = (OMAttributeType) typeClassConstructor.newInstance(null);
            // The type is initialised before it is registered. If init throws, the type is missing
            // from the map and init of this OMS is aborted.
            type.init(this, typeName, typeProperties);
            attributeTypes.put(typeName, type);
        } catch (ClassNotFoundException e) {
            // Each reflection failure becomes an OMSException and stops loading at the first bad
            // type. Types loaded before it stay in the map.
            throw new OMSException("Unable to load "+typeClassName, e);
        } catch (NoSuchMethodException e) {
            throw new OMSException("Unable to find constructor of "+typeClassName, e);
        } catch (InstantiationException e) {
            throw new OMSException("Unable to instantiatiate "+typeClassName, e);
        } catch (IllegalAccessException e) {
            throw new OMSException("Illegal access to the constructor of "+typeClassName, e);
        } catch (InvocationTargetException e) {
            throw new OMSException("Exception occured in the constructor of "+typeClassName, e);
        }
    }

    /**
     * Returns a specific OM attribute type with the given name.
     * @return a specific OM attribute type
     */
    public OMAttributeType getOMAttributeTypeByName(String name) {
        // Returns null for an unknown name. Before init has run, the map is null and this throws a
        // NullPointerException.
        return (OMAttributeType) attributeTypes.get(name);
    }

}

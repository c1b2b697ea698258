/*
 * Describes a class of objects in the object model. It hands out its objects by listing, by id
 * lookup or by OMCriteria search, and groups its attributes into categories. It also creates new
 * attributes, categories and objects, and persists or removes itself through save and delete.
 */
package com.p92.sofia.oms;

import com.p92.sofia.util.label.Label;

import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

public interface OMClass {

    String getName();
    Label getLabel();

    /** Gives all objects of this class. */
    public Collection getOMObjects();

    /** Gives the ids of all objects in this class. */
    public Collection getOMObjectIds();
    
    /**
     * Searches take an OMCriteria, which can also carry limit, offset and ordering; the plain
     * variant returns objects, the Ids variant only their ids.
     */
    List searchOMObjects(OMCriteria criteria);
    List searchOMObjectIds(OMCriteria criteria);
    OMObject getOMObjectById(String id);
    List getOMObjectsByIds(List ids);

    public Vector getOMAttributeCategories();
    public OMAttributeCategory getOMAttributeCategoryByName(String name);
    public OMAttributeCategory getDefaultOMAttributeCategory();
    
    public Collection getOMAttributes();
    public OMAttribute getOMAttributeByName(String name);
    public Vector getOMAttributesByCategory(OMAttributeCategory cat);
    
    /** Saves this class. */
    void save() throws OMSException;
    
    /** Deletes this class. */
    void delete() throws OMSException;

    OMAttributeCategory createOMAttributeCategory(String name, Label label,
            boolean isDefault, int order) throws OMSException;
    
    /**
     * The test saves the returned attribute before expecting it among getOMAttributes, and
     * afterwards finds it through getOMAttributeByName.
     */
    OMAttribute createOMAttribute(String name, OMAttributeCategory cat,
        OMAttributeType attrType, Properties parameters, Label label,
        boolean required, int order) throws OMSException;

    public OMObject createObject() throws OMSException;
    public OMObject createObjectWithId(String id) throws OMSException;

    /** 
     * Search for all OMObjects containing the given value in the given
     * attribute.
     */
    public Collection getOMObjectsByAttributeValue(OMAttribute attr, 
            Object value);
    
    public int countOMObjects() throws OMSException;
    public int countOMObjects(OMCriteria criteria) throws OMSException;
}

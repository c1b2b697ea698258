/*
 * Maps an object model class onto relational tables: the class row in om_class, its attribute
 * categories in om_attribute_category, attribute definitions in om_attribute, objects in om_object
 * and their values in om_value, all filtered by the class name. Each query method takes a fresh
 * connection from the OMSImpl, turns rows into OMObjectImpl, OMAttributeCategoryImpl or
 * OMAttributeImpl instances and closes everything in a finally block. Read errors are logged and
 * yield empty or partial results, while save and delete wrap them in OMSException. Attribute
 * definitions are cached in a map that readAttributes fills from the constructor and before each
 * attribute lookup. The isNew flag orders the calls: a class must be saved before categories,
 * attributes or objects can be created for it.
 */
package com.p92.sofia.oms.impl;

import com.arvato.common.id.IDGenerator;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.impl.types.BaseDBAttributeType;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Identity is the class name alone (see equals and hashCode); an instance holds no object data,
 * only the name, label, persistence flag and cached attribute definitions.
 */
public class OMClassImpl implements OMClass, OMDB {
        
    /** The Constant SEQUENCE_PREFIX is used to build the sequence name
     *  used with auto generated ids.
     */
    private static final String SEQUENCE_PREFIX = "OMClass.";


	
	private static Logger log4j = Logger.getLogger(OMClassImpl.class);
    
	/**
	 * Used as the om_class filter in every query and as the key of the om_class row; it is only
	 * assigned in the constructor.
	 */
	private String name = null;
	private Label label = null;
	/**
	 * True while the class has no om_class row: save inserts instead of updating, delete does
	 * nothing, and the create methods throw. save sets it false, delete sets it back to true.
	 */
	private boolean isNew = false;
	
    /**
     * Source of connections and of the id-splitting helpers; the constructor guarantees it is an
     * OMSImpl.
     */
    private OMSImpl oms = null;
    
    /** List of attributes of the class. */
    Map attributes = new HashMap();
    
    /** Describes if the list of attributes is dirty or not. */
    protected static boolean attributesDirty = true;
    
    /**
     * @param name the name of the class
     * @param label the label of the class
     * @param isNew describes if the class is not yet stored in the DB
     */
    protected OMClassImpl(OMS oms, String name, Label label, boolean isNew) {
    	
        // Other OMS implementations are rejected because this class calls OMSImpl methods such as
        // getConnection, getClassNameFromId and getObjectIdFromId.
        if (!(oms instanceof OMSImpl)) {
            log4j.error("This implementation of OMClass can only work with OMSImpl.");
            throw new IllegalStateException("This implementation of OMClass can only work with OMSImpl.");
        }
        this.oms = (OMSImpl)oms;
        
        this.name = name;
        this.label = label;
        this.isNew = isNew;
        
        // Runs after the fields are set because readAttributes queries by this.name through
        // this.oms.
        readAttributes();
    }
    
    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#getName()
     */
    public String getName() {
        return this.name;
    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#getLabel()
     */
    public Label getLabel() {
        return this.label;
    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#getOMObjects()
     */
    public Collection getOMObjects() {
        
        // Keyed by object id so the second pass can attach each value row to its object.
        Map objects = new HashMap();
        
        Connection conn          = null;
        PreparedStatement ps     = null;
        ResultSet rs             = null;

        try {
            
            // Two passes: first one OMObjectImpl per om_object row of this class, marked as
            // stored, then every om_value row of the class is handed to its object.
            conn = oms.getConnection();
            ps = conn.prepareStatement("select * from om_object where om_class = ?");
            
            ps.setString(1, this.name);
            
            rs = ps.executeQuery();
            
            while(rs.next()) {
                
                String objectId = rs.getString("id");                
                OMObject object = new OMObjectImpl(this.oms, objectId, this.name, false);
                objects.put(objectId, object);
                
            }
            
            // Closed before the variables are reused; the finally block then closes only the
            // second statement and result set.
            ps.close();
            rs.close();
            
            ps = conn.prepareStatement("select * from om_value where om_class = ?");            
            ps.setString(1, this.name);
            rs = ps.executeQuery();
            
            while (rs.next()) {
                
                String objectId      = rs.getString("om_object");
               
				// Each value row is expected to refer to an object loaded in the first pass.
				OMObjectImpl object  = (OMObjectImpl)objects.get(objectId);
                
                // setAttributeAndLocale reads the attribute and locale from the current row of the
                // result set.
                object.setAttributeAndLocale(rs);
                
            }
            
        } catch (SQLException e) {
            
            // Errors are only logged; whatever objects were built before the failure are still
            // returned.
            log4j.error("getOMObjects: Unable to read data from database. ", e);
            
        } catch (OMSException e) {
            
            log4j.error("getOMObjects: Unable to read data from database. ", e);
            
        } finally {
            
            // The catch-all also absorbs the NullPointerException thrown when a resource was never
            // opened, for example when getConnection failed.
            try { rs.close(); } catch (Exception e) { }
            try { ps.close(); } catch (Exception e) { }
            try { conn.close(); } catch (Exception e) { }        
            
        }        
        // Returns the map's values view, so the order is unspecified; it is empty when nothing was
        // found or the first query failed.
        return objects.values();
        
    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#getOMObjectIds()
     */
    public Collection getOMObjectIds() {
        // Not available in this implementation; every call throws.
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#getOMObjectById(java.lang.String)
     */
    public OMObject getOMObjectById(String id) {
    	
        OMObject object = null;
        
        // First split the id and get the objectId.
        String className = oms.getClassNameFromId(id);
        // The full id carries the class name; ids of another class give null without touching the
        // database.
        if (!this.name.equals(className)) {
        	return object;
        }
        
        // Now get the objectId.
        String objectId = oms.getObjectIdFromId(id);
        // null when the id has no object part.
        if (objectId == null) {
        	return object;
        }
        
        Connection conn          = null;
        PreparedStatement ps     = null;
        ResultSet rs             = null;

        try {
            
            conn = oms.getConnection();
            // Only om_object is read here; the OMObjectImpl constructor that takes the result set
            // builds the object from that row.
            ps = conn.prepareStatement("select * from om_object where om_class = ? and id = ?");
            
            ps.setString(1, this.name);
            ps.setString(2, objectId);
            
            rs = ps.executeQuery();
            
            // Only the first matching row is used; no row leaves the result null.
            if (rs.next()) {
            	try {
                    object = new OMObjectImpl(this.oms, rs);
            	} catch (OMSException e) {
                    // A failure while building the object is logged and null is returned.
                    log4j.error("getOMObjectById: OMS error. " + e);
            	}
            }
            
        } catch (SQLException e) {
            
            log4j.error("getOMObjectById: Unable to read data from database. " + e);
            
        } finally {
            
            try { rs.close(); } catch (Exception e) { }
            try { ps.close(); } catch (Exception e) { }
            try { conn.close(); } catch (Exception e) { }
            
        }        
        
        // null for a foreign class, a missing object part, no matching row or any error.
        return object;
        
    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#getOMObjectsByIds(java.util.List)
     */
    public List getOMObjectsByIds(List ids) {
        
        // Sized for the case where every id resolves.
        List omObjects = new ArrayList(ids.size());
        
        // Each id is looked up separately, opening one connection per id; ids that resolve to
        // nothing are skipped, so the result can be shorter than the input but keeps input order.
        for (int i = 0; i < ids.size(); i++) {
            
            // Elements must be full ids in the form getOMObjectById accepts; a non-String element
            // throws ClassCastException.
            String id = (String)ids.get(i);
            OMObject omObject = getOMObjectById(id);
            
            if (omObject != null) {
                omObjects.add(omObject);
            }
            
        }
        
        return omObjects;
        
    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#searchOMObjects(com.p92.sofia.oms.OMCriteria)
     */
    public List searchOMObjects(OMCriteria criteria) {
        
        // getSQLQuery is only available on OMCriteriaImpl.
        if (!(criteria instanceof OMCriteriaImpl)) {
            throw new UnsupportedOperationException("Only can work with OMCriteriaImpl instances.");
        }
        
        OMCriteriaImpl criteriaImpl = (OMCriteriaImpl)criteria;
        
        Map objects = new HashMap();
        
        Connection conn          = null;
        Statement stat           = null;
        ResultSet rs             = null;
        
        try {
            
            conn = oms.getConnection();
            stat = conn.createStatement();
            
            // The criteria query runs as plain SQL text and must return an id column; each id
            // becomes an object of this class, built with this.name.
            rs = stat.executeQuery(criteriaImpl.getSQLQuery());
            
            while(rs.next()) {
                
                String objectId = rs.getString("id");                
                OMObject object = new OMObjectImpl(this.oms, objectId, this.name, false);
                objects.put(objectId, object);
                
            }
            
            // With no hits the value query is skipped, since an empty IN list is not valid SQL,
            // and an empty list is returned.
            if (objects.size() > 0) {

                rs.close();
                stat.close();
                
                // One bind placeholder per object id.
                StringBuffer idList = new StringBuffer();
                // Builds one placeholder per id; for ids 7, 9 and 12 the list is "?, ?, ?".
                Iterator i = objects.keySet().iterator();
                
                while(i.hasNext()) {
                    
                    // Only the count matters here; the values are bound in the next loop.
                    i.next();
                    idList.append('?');
                    
                    if (i.hasNext()) {
                        idList.append(", ");
                    }
                    
                }
                
                // Only the placeholder list is concatenated into the SQL; the ids themselves go in
                // as bind parameters.
                String pss = "select * from om_value where om_class = ? and om_object in (" + idList.toString() + ")";
                
                PreparedStatement ps = conn.prepareStatement(pss);
                // Aliasing stat to ps lets the finally block close the prepared statement.
                stat = ps;
                
                ps.setString(1, this.name);
                
                // Index 1 holds the class name, so ids start at 2; three ids occupy 2, 3 and 4.
                // Both loops walk the same unmodified key set, so placeholders and parameters
                // match in number.
                int paramIndex = 2;
                Iterator ids = objects.keySet().iterator();
                while (ids.hasNext()) {
                    ps.setString(paramIndex++, (String)ids.next());
                }
                
                rs = ps.executeQuery();
                
                while (rs.next()) {
                    
                    String objectId      = rs.getString("om_object");
                   
    				// Every value row belongs to one of the ids in the IN list, so the lookup
    				// finds an object loaded above.
    				OMObjectImpl object  = (OMObjectImpl)objects.get(objectId);
                    
                    object.setAttributeAndLocale(rs);
                    
                }
                
            }
            
        } catch (SQLException e) {
            
            log4j.error("getOMObjects: Unable to read data from database. ", e);
            
        } catch (OMSException e) {
            
            log4j.error("getOMObjects: Unable to read data from database. ", e);
            
        } finally {
            
            try { rs.close(); } catch (Exception e) { }
            try { stat.close(); } catch (Exception e) { }
            try { conn.close(); } catch (Exception e) { }        
            
        }        
        
        // Copied into an ArrayList for the List return type; the order follows the HashMap.
        return new ArrayList(objects.values());
        
    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#searchOMObjectIds(com.p92.sofia.oms.OMCriteria)
     */
    public List searchOMObjectIds(OMCriteria criteria) {
        // Not available in this implementation; every call throws.
        throw new UnsupportedOperationException("Not implemented yet.");
    }


    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#getOMAttributeCategories()
     */
    public Vector getOMAttributeCategories() {

        Vector categories = new Vector();        

        Connection conn          = null;
        PreparedStatement ps     = null;
        ResultSet rs             = null;
        
        try {
            
            conn = oms.getConnection();
            // Sorted by orderx, so the Vector lists categories in their configured order.
            ps = conn.prepareStatement("select * from om_attribute_category where om_class = ? order by orderx");
            
            ps.setString(1, this.name);
            
            rs = ps.executeQuery();
            
            while (rs.next()) {
            
                String categoryName      = rs.getString("name");
                // The labels column holds a serialized Label that parseLabel turns back into an
                // object.
                Label categoryLabel      = GenericLabel.parseLabel(rs.getString("labels"));
                int categoryOrder        = rs.getInt("orderx");
                // Only the exact string "y" counts as true; "Y", null or anything else is false.
                // All flag columns in this class follow this rule.
                boolean isDefault        = "y".equals(rs.getString("is_default"));
                
                // The final false marks the category as already stored.
                OMAttributeCategoryImpl ac = new OMAttributeCategoryImpl(this.oms, categoryName, this.name, categoryLabel, isDefault, categoryOrder, false);
                categories.add(ac);
                
            }
            
        } catch (SQLException e) {
            
            // A read error leaves a partial or empty Vector.
            log4j.error("getOMAttributeCategories: Unable to read data from database. " + e);
            
        } finally {
            
            try { rs.close(); } catch (Exception e) { }
            try { ps.close(); } catch (Exception e) { }
            try { conn.close(); } catch (Exception e) { }
            
        }
        
        return categories;

    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#getOMAttributeCategoryByName(java.lang.String)
     */
    public OMAttributeCategory getOMAttributeCategoryByName(String categoryName) {

        OMAttributeCategoryImpl attributeCategory = null;
        
        Connection conn          = null;
        PreparedStatement ps     = null;
        ResultSet rs             = null;
        
        try {
            
            conn = oms.getConnection();
            // Category names are matched within this class only.
            ps = conn.prepareStatement("select * from om_attribute_category where om_class = ? and name = ?");
            ps.setString(1, this.name);
            ps.setString(2, categoryName);
            
            rs = ps.executeQuery();
            
            // Only the first row is used; null when the name is unknown or a read error occurs.
            if (rs.next()) {
            
                Label categoryLabel      = GenericLabel.parseLabel(rs.getString("labels"));
                int categoryOrder        = rs.getInt("orderx");
                boolean isDefault        = "y".equals(rs.getString("is_default"));
                
                attributeCategory = new OMAttributeCategoryImpl(this.oms, categoryName, this.name, categoryLabel, isDefault, categoryOrder, false);
                
            }
            
        } catch (SQLException e) {
            
            log4j.error("getOMAttributeCategoryByName: Unable to read data from database. " + e);
            
        } finally {
            
            try { rs.close(); } catch (Exception e) { }
            try { ps.close(); } catch (Exception e) { }
            try { conn.close(); } catch (Exception e) { }
            
        }
        
        return attributeCategory;
        
    }


    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#getDefaultOMAttributeCategory()
     */
    public OMAttributeCategory getDefaultOMAttributeCategory() {

        
        OMAttributeCategoryImpl attributeCategory = null;
        
        Connection conn          = null;
        PreparedStatement ps     = null;
        ResultSet rs             = null;
        
        try {
            
            conn = oms.getConnection();
            // The default flag is bound as the string "y", the same value the readers test for.
            ps = conn.prepareStatement("select * from om_attribute_category where om_class = ? and is_default = ?");
            ps.setString(1, this.name);
            ps.setString(2, "y");
            
            rs = ps.executeQuery();
            
            // If several categories carry the flag, the first row the database returns wins; none
            // gives null.
            if (rs.next()) {
            
                String categoryName      = rs.getString("name");
                Label categoryLabel      = GenericLabel.parseLabel(rs.getString("labels"));
                int categoryOrder        = rs.getInt("orderx");
                // Read from the row like the other flags, although the filter already limits rows
                // to "y".
                boolean isDefault        = "y".equals(rs.getString("is_default"));
                
                attributeCategory = new OMAttributeCategoryImpl(this.oms, categoryName, this.name, categoryLabel, isDefault, categoryOrder, false);                
            }
            
        } catch (SQLException e) {
            
            log4j.error("getDefaultOMAttributeCategory: Unable to read data from database. " + e);
            
        } finally {
            
            try { rs.close(); } catch (Exception e) { }
            try { ps.close(); } catch (Exception e) { }
            try { conn.close(); } catch (Exception e) { }
            
        }
        
        return attributeCategory;
        
    }

    /**
     * Reads all attributes defintions of the given class.
     */
    protected void readAttributes() {
        
        // Locks this instance while the flag is static, so the lock serializes reloads on one
        // class object but not across two instances.
        synchronized (this) {
        
            // Once the flag is false, calls return the cached map untouched.
            if (!attributesDirty) {
                return;
            }
        
            // The map is replaced before reading, so a failed read leaves only the attributes read
            // so far, and entries added by createOMAttribute are not carried over.
            this.attributes = new HashMap();
        
            Connection conn          = null;
            PreparedStatement ps     = null;
            ResultSet rs             = null;
            
            try {
                
                conn = oms.getConnection();
                ps = conn.prepareStatement("select * from om_attribute where om_class = ?");
                ps.setString(1, this.name);
                rs = ps.executeQuery();
                
                while (rs.next()) {
                    
                    String attributeName                      = rs.getString("name");
                    String attributeCategoryName              = rs.getString("om_attribute_category");
                    Label attributeLabel                      = GenericLabel.parseLabel(rs.getString("labels"));
                    boolean isMultilingual                    = "y".equals(rs.getString("is_multilingual"));
                    boolean isRequired                        = "y".equals(rs.getString("is_required"));
                    boolean isEditable                        = "y".equals(rs.getString("is_editable"));
                    int order                                 = rs.getInt("orderx");
                    String attributeTypeName                  = rs.getString("om_attribute_type");
                    // The parameters column is handed on as an ASCII stream rather than a string.
                    InputStream parameters                    = rs.getAsciiStream("parameters");
                
                    // Keyed by name, so if the table holds two rows with one name, the later row
                    // wins.
                    this.attributes.put(attributeName, new OMAttributeImpl(this.oms,
                            attributeName,
                            attributeCategoryName,
                            this.name,
                            attributeLabel,
                            isMultilingual,
                            isRequired,
                            isEditable,
                            attributeTypeName,
                            parameters,
                            order));
                    
                }
                
            } catch (SQLException e) {
                
                log4j.error("getOMAttributes: Unable to read data from database. " + e);
                
            } finally {
                
                try { rs.close(); } catch (Exception e) { }
                try { ps.close(); } catch (Exception e) { }
                try { conn.close(); } catch (Exception e) { }
                
            }

            return;
        
        }
        
    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#getOMAttributes()
     */
    public Collection getOMAttributes() {
        // Reloads first while the flag is set; the returned values view belongs to whatever map is
        // current after the reload.
        readAttributes();
        return this.attributes.values();
    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#getOMAttributeByName(java.lang.String)
     */
    public OMAttribute getOMAttributeByName(String attributeName) {
        readAttributes();
        // null when the class has no attribute of that name.
        return (OMAttribute)this.attributes.get(attributeName);
    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#getOMAttributesByCategory(com.p92.sofia.oms.OMAttributeCategory)
     */
    public Vector getOMAttributesByCategory(OMAttributeCategory category) {

        // Unlike readAttributes, this queries the table directly and neither reads nor updates the
        // cached map.
        Vector attributes = new Vector();
        
        Connection conn          = null;
        PreparedStatement ps     = null;
        ResultSet rs             = null;
        
        try {
            
            conn = oms.getConnection();
            ps = conn.prepareStatement("select * from om_attribute where om_class = ? and om_attribute_category = ? order by orderx");
            ps.setString(1, this.name);
            // A null category throws NullPointerException here; the finally block still closes the
            // connection.
            ps.setString(2, category.getName());
            
            rs = ps.executeQuery();
            
            while (rs.next()) {
            
                String attributeName                      = rs.getString("name");
                String attributeCategoryName              = rs.getString("om_attribute_category");
                Label attributeLabel                      = GenericLabel.parseLabel(rs.getString("labels"));
                boolean isMultilingual                    = "y".equals(rs.getString("is_multilingual"));
                boolean isRequired                        = "y".equals(rs.getString("is_required"));
                boolean isEditable                        = "y".equals(rs.getString("is_editable"));
                String attributeTypeName                  = rs.getString("om_attribute_type");
                InputStream parameters                    = rs.getAsciiStream("parameters");
            
                // orderx is not read here; -1 is passed as the order, and the Vector's sequence
                // from the sorted query carries the ordering instead.
                attributes.add(new OMAttributeImpl(this.oms,
                        attributeName,
                        attributeCategoryName,
                        this.name,
                        attributeLabel,
                        isMultilingual,
                        isRequired,
                        isEditable,
                        attributeTypeName,
                        parameters,
                        -1));
                
            }
            
        } catch (SQLException e) {
            
            log4j.error("getOMAttributesByCategory: Unable to read data from database. " + e);
            
        } finally {
            
            try { rs.close(); } catch (Exception e) { }
            try { ps.close(); } catch (Exception e) { }
            try { conn.close(); } catch (Exception e) { }
            
        }

        return attributes;
        
    }


    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#save()
     */
    public void save() throws OMSException {
        
        Connection conn          = null;
        PreparedStatement ps     = null;
        
        try {
            
            conn = oms.getConnection();
            
            if (isNew) {
                
                // The first save inserts the row with the label serialized by toString.
                ps = conn.prepareStatement("insert into om_class (name, labels) values (?, ?)");
                ps.setString(1, this.name);
                ps.setString(2, this.label.toString());
                ps.executeUpdate();    
                // Set only after the insert succeeded, so a failed insert leaves the class new and
                // a later save tries the insert again.
                this.isNew = false;
                
            } else {
                
                // Later saves change only the labels; the name is the row key and is not updated.
                ps = conn.prepareStatement("update om_class set labels = ? where name = ?");
                ps.setString(1, this.label.toString());           
                ps.setString(2, this.name);
                ps.executeUpdate();    
                
            }
            
        } catch (SQLException e) {
            
            // Unlike the read methods, save reports failures to the caller.
            throw new OMSException("Unable to save OMClass.", e);
            
        } finally {
            
            try { ps.close(); } catch (Exception e) { }
            try { conn.close(); } catch (Exception e) { }
            
        }
        
    }
    
    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#delete()
     */
    public void delete() throws OMSException {

        // An unsaved class has no row, so deletion does nothing.
        if (!isNew) {
            
            Connection conn          = null;
            PreparedStatement ps     = null;
            
            try {
                
                conn = oms.getConnection();
                
                // This statement removes only the om_class row; categories, attributes and objects
                // are not touched by it.
                ps = conn.prepareStatement("delete from om_class where name = ?");
                ps.setString(1, this.name);
                ps.executeUpdate();    
                
                // Marks the class unsaved again: a later save re-inserts it, and the create
                // methods throw until then.
                this.isNew = true;
                
                
            } catch (SQLException e) {
                
                throw new OMSException("Unable to delete OMClass.", e);
                
            } finally {
                
                try { ps.close(); } catch (Exception e) { }
                try { conn.close(); } catch (Exception e) { }
                
            }
            
        }
        
    }
  

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#createOMAttributeCategory(java.lang.String, com.p92.sofia.util.label.Label, boolean, int)
     */
    public OMAttributeCategory createOMAttributeCategory(String name, Label label, boolean isDefault, int order) throws OMSException {
        
        // A category can only be created once the class row exists.
        if (isNew)
            throw new OMSException("Cannot create attribute category until the class has not been saved. Save the OMClass first.");
        
        // The final true marks the category as new, in contrast to the false used for rows read
        // from the table.
        return new OMAttributeCategoryImpl(this.oms, name, this.name, label, isDefault, order, true);
        
    }

    /* (non-Javadoc)
     * @see com.p92.sofia.oms.OMClass#createOMAttribute(java.lang.String, com.p92.sofia.oms.OMAttributeCategory, com.p92.sofia.oms.OMAttributeType, java.util.Properties, com.p92.sofia.util.label.Label, boolean, int)
     */
    public OMAttribute createOMAttribute(String name, OMAttributeCategory omAttributeCategory, OMAttributeType omAttributeType, Properties parameters, Label label, boolean multilingual, int order) throws OMSException {
        
        if (isNew)
            throw new OMSException("Cannot create attribute until the class has not been saved. Save the OMClass first.");

        if (omAttributeCategory == null)
            throw new OMSException("OMAttributeCategory must not be null.");
        
        if (omAttributeType == null)
            throw new OMSException("OMAttributeType must not be null.");
        
        // The duplicate check looks only at the in-memory map, which readAttributes fills from
        // om_attribute.
        if (this.attributes.containsKey(name))
            throw new OMSException("OMClass already has OMAttribute name: " + name + ".");            
        
        
        // New attributes are always created as required and editable; only the names of the
        // category and type are passed on.
        OMAttributeImpl attribute  = new OMAttributeImpl(this.oms,
                name,
                omAttributeCategory.getName(),
                this.name,
                label,
                multilingual,
                true,
                true,
                omAttributeType.getName(),
                parameters,
                order);
        
        // Added to the cached map so that a second createOMAttribute with the same name is
        // rejected.
        this.attributes.put(name, attribute);
        
        return attribute;
        
    }    

    /**
     * Two OMClass objects are considered equal if they have
     * the same name. 
     *
     * @param obj the object to compare with
     * @return <code>true</code> if the given object is equals to this one
     */
    public boolean equals(Object obj) {
        // Any OMClass implementation with the same name matches, not only OMClassImpl.
        if (obj instanceof OMClass) {
            OMClass other = (OMClass)obj;
            if (this.name.equals(other.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Consistent with equals: based on the name only.
     *
     * @return the hash code of the class name
     */
    public int hashCode() {
        return this.name.hashCode();
    }

	/* (non-Javadoc)
	 * @see com.p92.sofia.oms.OMClass#createObject()
	 */
	public OMObject createObject() throws OMSException {
        
        if (this.isNew) {
            throw new OMSException("Cannot create object until the class has not been saved. Save the OMClass first.");
        }
        
        // One sequence per class: for a class named Customer the generator key is
        // "OMClass.Customer". The int result becomes the short object id as a string.
        int objectId = IDGenerator.getNextId(SEQUENCE_PREFIX + this.name);
        // The true flag marks the object as not yet stored.
        return new OMObjectImpl(this.oms, objectId + "", this.name, true);
    }

	/* (non-Javadoc)
	 * @see com.p92.sofia.oms.OMClass#createObjectWithId(java.lang.String)
	 */
	public OMObject createObjectWithId(String id) throws OMSException {
        
        if (this.isNew) {
            throw new OMSException("Cannot create object until the class has not been saved. Save the OMClass first.");
        }
        
        // The id is the short one; getOMObjectById takes "Class.id". An object stored under it is
        // rejected.
        OMObject object = this.getOMObjectById(this.name + "." + id);
        
        if (object != null) {
            throw new OMSException("Cannot create object. An other object with this id '" + id + "' already exists.");
        }
        
        // The short id is used as given, and the new object is flagged as not yet stored.
        return new OMObjectImpl(this.oms, id, this.name, true);
        
    }


	/* (non-Javadoc)
	 * @see com.p92.sofia.oms.OMClass#getOMObjectsByAttributeValue(com.p92.sofia.oms.OMAttribute, java.lang.Object)
	 */
	public Collection getOMObjectsByAttributeValue(OMAttribute attribute, Object value) {

	    // A null value is refused up front because matching calls value.equals.
	    if (value == null) {
	        throw new IllegalArgumentException("Value must not be null.");
	    }
	    
        Map objects = new HashMap();
        
        Connection conn          = null;
        PreparedStatement ps     = null;
        ResultSet rs             = null;
        
        try {

        	// The attribute's type must be a BaseDBAttributeType, which can read a value from a
        	// row; other types fail with ClassCastException.
        	BaseDBAttributeType attributeType = (BaseDBAttributeType)attribute.getOMAttributeType();
            
            conn = oms.getConnection();
            // All values of the attribute for this class are fetched and compared in Java, not in
            // SQL, so the cost grows with the number of stored values.
            ps = conn.prepareStatement("select * from om_value where om_class = ? and om_attribute = ?");

            ps.setString(1, this.name);
            ps.setString(2, attribute.getName());
            
            rs = ps.executeQuery();
            
            while (rs.next()) {
            	try {
                    // loadValue converts the current row into the type's Java value, which is then
                    // compared using the argument's equals.
                    Object currentValue = attributeType.loadValue(rs);
                    if (value.equals(currentValue)) {
                        String objectId = rs.getString("om_object");
                        // Several matching rows can point to the same object; the check avoids
                        // fetching it twice.
                        if (!objects.containsKey(objectId)) {
                            // Each new match opens another connection through getOMObjectById
                            // while this result set stays open.
                            OMObject object = this.getOMObjectById(this.name + "." + objectId);
                            if (object != null) {
                            	objects.put(objectId, object);                    	
                            }
                        }
                    }
            	} catch (OMSException e) {
                    // A row that fails to load is logged and skipped, and the scan continues.
                    log4j.error("getOMObjectsByAttributeValue: OMS error. " + e);
            	}
            }
            
        } catch (SQLException e) {
            
            log4j.error("getOMObjectsByAttributeValue: Unable to read data from database. " + e);
            
        } finally {
            
            try { rs.close(); } catch (Exception e) { }
            try { ps.close(); } catch (Exception e) { }
            try { conn.close(); } catch (Exception e) { }        
            
        }        
        // Values view of the map, in no set order; empty when nothing matched or on error.
        return objects.values();

	}

	/* (non-Javadoc)
	 * @see com.p92.sofia.oms.OMClass#countOMObjects(com.p92.sofia.oms.OMCriteria)
	 */
	public int countOMObjects(OMCriteria criteria) throws OMSException {
	    
	    // Counting is not supported; both count variants throw.
	    throw new UnsupportedOperationException("Not supported in this OMS implementation.");
	    
	}

	/* (non-Javadoc)
	 * @see com.p92.sofia.oms.OMClass#countOMObjects()
	 */
	public int countOMObjects() throws OMSException {

	    // Same behaviour as the criteria variant: every call throws.
	    throw new UnsupportedOperationException("Not supported in this OMS implementation.");
	    
	}


}

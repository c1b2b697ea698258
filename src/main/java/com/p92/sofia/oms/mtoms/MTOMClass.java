package com.p92.sofia.oms.mtoms;

import com.arvato.common.id.IDGenerator;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.mtoms.sqlbuilder.SQLBuilder;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Implementation of OMClass for MTOMS.
 * 
 * A class can have several attributes and several categories. The objects of
 * each class are stored in a value table of their own.
 */
public class MTOMClass implements OMClass, MTOMDB {
	
	/** Internal logger */
	private Logger log = Logger.getLogger(MTOMClass.class);
	
	/** Prefix of the id sequence name used for new objects */
	private static final String SEQUENCE_PREFIX = "OMClass.";
	
	/** Friendly name */
	private String name = null;	
	/** Context-aware label */
	private Label label = null;
	/** Not yet stored in the database */
    private boolean isNew = false;
    /** Corresponding OMS instance */
    protected MTOMS oms = null;
    /** Attributes mapped by name */
    Map attributeMap = null;
    /** Categories mapped by name */
    Map categoryMap = null;
    /** If the class has attributes that are just one-locale */
    boolean hasSingleLocaleAttribute = false;
    /** If the class has attributes that are locale-dependant */
    boolean hasMultiLocaleAttribute = false;
    
    /**
     * Creates a MTOMClass with given params.
     *
     * @param oms associated OMS instance
     * @param name friendly name
     * @param label context-aware label
     * @param isNew if it hasn't been stored in database
     */
    protected MTOMClass(OMS oms, String name, Label label, boolean isNew) {
    	// The casts to MTOMS below and the OMS calls this class makes need the MTOMS
    	// implementation.
    	if (!(oms instanceof MTOMS)) {
    		log.error("This implementation of OMClass can only work with MTOMS.");
    		throw new IllegalStateException("This implementation of OMClass can only work " +
    				"with MTOMS.");
    	}
    	this.oms = (MTOMS)oms;
    	this.name = name;
    	this.label = label;
    	this.isNew = isNew;
    	
    	// reads the attributes to find out which kinds of locale they use
    	readAttributes();
    }
    
    /**
     * Creates a new instance of MTOMClass given an existing one, copying
     * its attributes and categories.
     *
     * @param other existing instance
     */
    protected MTOMClass(MTOMClass other) {
    	this(other, true);
    }
    
    /**
     * Creates a new instance of MTOMClass given an existing one. Attributes
     * and categories' references can be copied (copyAttributes == true) or
     * left null (copyAttributes == false). It can be useful to edit a copy
     * for UI, before attributes are actually saved. 
     *
     * @param other existing OMClass.
     * @param copyAttributes if should copy references to attributes and categories.
     */
    public MTOMClass(MTOMClass other, boolean copyAttributes) {
    	if (other == null) {
    		throw new IllegalArgumentException("Parameter 'other' must not be null.");
    	}
    	
    	this.name = other.name;
    	// The label is wrapped in a new GenericLabel, so editing the copy's label does not touch
    	// the original.
    	this.label = new GenericLabel(other.label);
    	this.isNew = other.isNew;
    	this.oms = other.oms;
    	
    	// categories
    	if (other.categoryMap != null && copyAttributes) {
	    	categoryMap = new HashMap(other.categoryMap.size());
	    	Iterator iterator = other.categoryMap.values().iterator();
	    	while (iterator.hasNext()) {
				MTOMAttributeCategory otherCategory = (MTOMAttributeCategory) iterator.next();
				// Categories and attributes are copied one by one and pointed at this instance, so
				// editing them does not change the source class's cache.
				MTOMAttributeCategory thisCategory = new MTOMAttributeCategory(otherCategory);
				thisCategory.setOMClass(this);
				categoryMap.put(thisCategory.getName(), thisCategory);
			}
    	}
    	
    	// attributes
    	if (other.attributeMap != null && copyAttributes) {
	    	attributeMap = new HashMap(other.attributeMap.size());
	    	Iterator iterator = other.attributeMap.keySet().iterator();
	    	while (iterator.hasNext()) {
	    		MTOMAttribute otherAttribute = 
	    			(MTOMAttribute) other.attributeMap.get(iterator.next());
	    		MTOMAttribute thisAttribute = new MTOMAttribute(otherAttribute);
				thisAttribute.setOMClass(this);
				attributeMap.put(thisAttribute.getName(), thisAttribute);
	    	}
    	}
    	
    	// The locale flags are copied, not recomputed, so they describe the attributes of the
    	// source class.
    	this.hasSingleLocaleAttribute = other.hasSingleLocaleAttribute;
    	this.hasMultiLocaleAttribute = other.hasMultiLocaleAttribute;
    	
    }
    
	/**
	 * @see com.p92.sofia.oms.OMClass#getOMAttributeMap()
	 */
	public Map getOMAttributeMap() {
		// the instance registered in the OMS reads the attributes from the database,
		// any other instance copies the attributes of the registered one.
		
		if (attributeMap == null) {
			
			// Only the instance registered in the OMS under this name reads from the database. Any
			// other instance, such as a UI copy made with copyAttributes == false, deep-copies the
			// registered one's map. This relies on a class being registered under the same name.
			MTOMClass master = (MTOMClass)oms.getOMClassesMap().get(name);
			if (this == master) {
				attributeMap = readAttributes();
			} else {
				Map masterAttributes = master.getOMAttributeMap();
				attributeMap = new HashMap(masterAttributes.size());
				Iterator iterator = masterAttributes.values().iterator();
				while (iterator.hasNext()) {
					MTOMAttribute masterAttribute = (MTOMAttribute) iterator.next();
					MTOMAttribute copy = new MTOMAttribute(masterAttribute);
					// Without this the copy would still point to the registered master instance.
					copy.setOMClass(this); // to avoid copy.getOMClass() == master
					attributeMap.put(copy.getName(), copy);
				}
			}
		}
		
		return attributeMap;
	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#getOMObjects()
	 */
	public Collection getOMObjects() {
		
		return getOMObjectsByShortIds(null);
		
	}
	
	/**
	 * Returns objects given a set of object ids without the class prefix.
	 * 
	 * If ids is null returns all objects of this class, if ids is empty
	 * returns no objects, otherwise it searches for only the objects with
	 * these ids.
	 * 
	 * @param ids if list are objects ids or null if want all objects.
	 * @return objects
	 */
	protected Collection getOMObjectsByShortIds(List ids) {
		Map objects = new HashMap();
		
		Connection conn = null;
        Statement stm = null;
        ResultSet rs = null;
        
        try {
        	conn = oms.getConnection();
        	stm = conn.createStatement();
        	
        	// creates the statement
        	
        	StringBuffer query = new StringBuffer(512);
            query.append("select * from ").append("om_value_").append(
                    name);
            
            if (ids != null) {
            	query.append(" where ");
            	
            	if (ids.size() == 0) {
            		// An empty list would give "in ()", which is not valid SQL, so a condition
            		// that never matches is used instead and no objects are returned.
            		query.append("1 = 0");
            	} else {
	            	query.append("om_object").append(" in (");
	            	for (int i = 0; i < ids.size(); i++) {
	            		query.append('\'');
	            		query.append(String.valueOf(ids.get(i)).replace("'", "''"));
	            		query.append('\'');
	            		if (i < ids.size() - 1)
	            			query.append(", "); 
	            	}
	            	query.append(")");
            	}
            }

            rs = stm.executeQuery(query.toString());
            
            // executes it
            
            while (rs.next()) {
            	// The value table can hold several rows for the same object, so rows are merged
            	// into one MTOMObject per id. The returned collection follows HashMap order, not
            	// the order of the given ids.
            	String id = rs.getString("om_object");
            	MTOMObject object = (MTOMObject) objects.get(id);
            	if (object == null) {
            		object = new MTOMObject(oms, this, id);
            		objects.put(id, object);
            	}
            	object.readResultSetRow(rs, null);
            }
            
        } catch (SQLException e) {
            log.error("getOMObjects: Unable to read data from database. ", e);
        } catch (OMSException e) {
			log.error("getOMObjects: Unable to read data from database. ", e);
		} finally {
            try {
                rs.close();
            } catch (Exception e) {
            	log.error("Unable to close resultset.", e);
            }
            try {
                stm.close();
            } catch (Exception e) {
            	log.error("Unable to close statement.", e);
            }
            try {
                oms.closeConnection(conn);
            } catch (Exception e) {
            	log.error("Unable to close connection.", e);
            }    		
        }
        return objects.values();
	}

	/**
	 * Returns a collection of objects with a limit.
	 * 
	 * @param limit maximum number of objects, -1 for no limit
	 * @param offset number of objects to skip
	 * @return Collection of MTOMObjects
	 */
	protected Collection getOMObjectsWithLimit(int limit, int offset) {
	    // Paging is applied to the short ids first, and then every row of those objects is loaded.
	    return getOMObjectsByShortIds(new ArrayList(
	            getOMObjectIdsWithLimit(limit, offset, true)));		
	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#getOMObjectIds()
	 */
	public Collection getOMObjectIds() {
		return getOMObjectIdsWithLimit(-1, 0, false);
	}
	
	/**
	 * Returns a collection of strings representing OMObject ids with a limit.
	 * 
	 * @param limit maximum number of ids, -1 for no limit
	 * @param offset number of ids to skip
	 * @param shortIds if the ids are returned without the class prefix
	 * @return String collection of ids.
	 */
	protected Collection getOMObjectIdsWithLimit(int limit, int offset, boolean shortIds) {
	    ArrayList ids = new ArrayList();
	    
        Connection conn = null;
        Statement stm = null;
        ResultSet rs = null;
        
        try {
        	conn = oms.getConnection();
        	stm = conn.createStatement();
        	
        	// creates the statement
        	
        	StringBuffer query = new StringBuffer(256);
            query.append("select distinct ").append("om_object").append(" from ").append(
                    "om_value_").append(name); 
            
            // -1 disables paging, and the offset is then ignored as well. Paging runs over
            // distinct object ids, so limit counts objects, not rows.
            if (limit != -1) {
                query.append(" order by ").append("om_object");
                query.append(" limit ").append(limit).append(" offset ").append(offset);
            }
            
            rs = stm.executeQuery(query.toString());
            
            // executes it
            
            while (rs.next()) {
            	String id = rs.getString("om_object");
            	if (shortIds) {
            	    ids.add(id);
            	} else {
            	    // Full ids have the form "<name>.<id>". Short ids are the bare om_object
            	    // values.
            	    ids.add(name + "." + id);
            	}
            }
            
        } catch (SQLException e) {
            log.error("getOMObjects: Unable to read data from database. ", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e) {}
            try {
                stm.close();
            } catch (Exception e) {}
            try {
                oms.closeConnection(conn);
            } catch (Exception e) {}    		
        }        
		return ids;		
	}


    /**
     * @see com.p92.sofia.oms.OMClass#getOMObjectById(java.lang.String)
     */
    public OMObject getOMObjectById(String id) {
    	MTOMObject object = null;
    	
    	String className = oms.getClassNameFromId(id);
    	
    	// the id belongs to another class
    	if (!this.name.equals(className)) {
    		return object;
    	}

    	String objectId = oms.getObjectIdFromId(id);
    	if (objectId == null) {
    		return object;
    	}

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
        try {
			conn = oms.getConnection();
			ps = conn.prepareStatement("select * from om_value_"
					+ name + " where " + "om_object" + " = ?");
			ps.setString(1, objectId);
			rs = ps.executeQuery();
			// An object is created only when at least one row exists, so an unknown id returns
			// null.
			while (rs.next()) {
				if (object == null) {
					object = new MTOMObject(oms, this, objectId);
				}
				object.readResultSetRow(rs, null);
			}
		} catch (Exception e) {
			log.error("Unable to get OMObject by id '" + id + "'. ", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					log.error("Unable to close result set.", e);
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (Exception e) {
					log.error("Unable to close prepared statement.", e);
				}
			}
			if (conn != null) {
				try {
					oms.closeConnection(conn);
				} catch (Exception e) {
					log.error("Unable to close connection.", e);
				}
			}
		}
		
		return object;
    }
	
	/**
	 * @see com.p92.sofia.oms.OMClass#getOMObjectsByIds(java.util.List)
	 */
	public List getOMObjectsByIds(List ids) {		
		
		if (ids == null) {
			return null;
		}
		
		List shortIds = new ArrayList(ids.size());
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.get(i);
			// Each id must have the form "<class name>.<short id>". The prefix is cut by length
			// without being checked, so "DefClass.1234" in class "DefClass" (length 8) gives
			// substring(9), which is "1234".
			String shortId = id.substring(name.length() + 1);
			shortIds.add(shortId);
		}
		
		return new ArrayList(getOMObjectsByShortIds(shortIds));
		
	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#createOMAttributeCategory(java.lang.String, com.p92.sofia.util.label.Label, boolean, int)
	 */
	public OMAttributeCategory createOMAttributeCategory(String name, Label label,
	        boolean isDefault, int order) throws OMSException {
		// Categories, attributes and objects all refer to the stored class, so every create method
		// requires save() to have run first.
		if (isNew) {
			throw new OMSException("Cannot create attribute category until the class has not been saved. Save the OMClass first.");
		}
		return new MTOMAttributeCategory(oms, name, this, label, isDefault, order, true);
	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#save()
	 */
	public void save() throws OMSException {
        Connection conn = null;
        PreparedStatement ps = null;
        
		try {
			conn = oms.getConnection();
			
			if (isNew) {
				// creates the table
	            SQLBuilder builder = new SQLBuilder(
	                    oms.getContext().getApplicationRoot());
	            // The value table is created before the om_class row is inserted. isNew is cleared
	            // only after both statements succeed, so a failed save can be retried as a new
	            // class.
	            String valueTable = builder.createClass(this);
	            ps = conn.prepareStatement(valueTable);
				ps.execute();
				ps.close();
				
				// inserts into om_class table
				ps = conn.prepareStatement("insert into om_class (name, labels) values (?, ?)");
				ps.setString(1, name);
				ps.setString(2, label.toString());
				ps.executeUpdate();
				
				isNew = false;
			} else {
				ps = conn.prepareStatement("update om_class set labels = ? where name = ?");
				ps.setString(1, label.toString());
				ps.setString(2, name);
				ps.executeUpdate();				
			}
			
			// tells OMS object that OMClass has changed
            oms.updateOMClass(this);			
			
		} catch (SQLException e) {
			throw new OMSException("Unable to save OMClass.", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {
			}
			try {
				oms.closeConnection(conn);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#getOMAttributeCategories()
	 */
	public java.util.Vector getOMAttributeCategories() {
		// Callers receive copies. Changes reach the cache only through updateOMAttributeCategory
		// and deleteOMAttributeCategory.
		Vector result = new Vector(getOMAttributeCategoryMap().size());
		
		// makes copies every time so cached categories arn't edited in the wrong way
		
		Iterator iterator = getOMAttributeCategoryMap().values().iterator();
		while (iterator.hasNext()) {
			MTOMAttributeCategory originalCategory = (MTOMAttributeCategory) iterator.next();
			result.add(new MTOMAttributeCategory(originalCategory));
		}
		
		return result;
	}
	
	/**
	 * Gets a cache of categories mapped by name.
	 * 
	 * @return cached map
	 */
	protected Map getOMAttributeCategoryMap() {
		
		// the caching is performed the same way as attributes, see comments there
		
		if (categoryMap == null) {
			MTOMClass master = (MTOMClass)oms.getOMClassesMap().get(name);
			if (this == master) {
				categoryMap = (Map) readOMAttributeCategories();
			} else {
				Map masterCategories = master.getOMAttributeCategoryMap();
				categoryMap = new HashMap(masterCategories.size());
				Iterator iterator = masterCategories.values().iterator();
				while (iterator.hasNext()) {
					MTOMAttributeCategory masterCategory = (MTOMAttributeCategory) iterator.next();
					MTOMAttributeCategory copy = new MTOMAttributeCategory(masterCategory);
					copy.setOMClass(this);
					categoryMap.put(copy.getName(), copy);
				}
			}
		}
		
		return categoryMap;
	}
	
	/**
	 * Read and return all attribute categories associated with this class.
	 * 
	 * @return attribute categories
	 */	
	public synchronized Map readOMAttributeCategories() {
	    Map categories = new HashMap();
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = oms.getConnection();
            ps = conn.prepareStatement("select * from om_attribute_category where om_class = ? order by orderx");
            ps.setString(1, name);
            rs = ps.executeQuery();
            while (rs.next()) {
                String categoryName = rs.getString("name");
                Label categoryLabel = GenericLabel.parseLabel(rs
                        .getString("labels"));
                int categoryOrder = rs.getInt("orderx");
                // Only the exact value "y" counts as true. Any other value, including null, counts
                // as false.
                boolean isDefault = "y".equals(rs
                        .getString("is_default"));
                
                MTOMAttributeCategory ac = new MTOMAttributeCategory(
                        oms,
                        categoryName,
                        this,
                        categoryLabel,
                        isDefault,
                        categoryOrder, 
                        false);
                categories.put(ac.getName(), ac);
            }

        } catch (SQLException e) {
            log.error("getOMAttributeCategories: Unable to read data from database. ", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
                log.error("Unable to close result set.", e);
            }
            try {
                ps.close();
            } catch (Exception e) {
                log.error("Unable to close result prepared statement.", e);
            }
            try {
                oms.closeConnection(conn);
            } catch (Exception e) {
                log.error("Unable to close connection.", e);
            }
        }

        return categories;

	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#getOMAttributes()
	 */
	public Collection getOMAttributes() {
		Set attributes = new HashSet(getOMAttributeMap().size());
		
		Iterator iterator = getOMAttributeMap().values().iterator();
		while (iterator.hasNext()) {
			MTOMAttribute originalAttribute = (MTOMAttribute) iterator.next();
			// Returns copies so that callers cannot edit the cached attributes directly.
			attributes.add(new MTOMAttribute(originalAttribute));
		}
		
		return attributes;
	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#getOMAttributeByName(java.lang.String)
	 */
	public OMAttribute getOMAttributeByName(String attributeName) {
		MTOMAttribute mtomAttr = (MTOMAttribute)getOMAttributeMap().get(attributeName);
		
		return mtomAttr == null ? null : new MTOMAttribute(mtomAttr);
	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#searchOMObjects(com.p92.sofia.oms.OMCriteria)
	 */
	public List searchOMObjects(OMCriteria criteria) {
		if (!(criteria instanceof MTOMCriteria)) {
			throw new UnsupportedOperationException(
				"Only can work with MTOMCriteria instances.");
		}
		MTOMCriteria crit = (MTOMCriteria) criteria;
		// The caller's criteria is changed in place. Once it is bound to this class, reusing it
		// with another class keeps this one.
		if (crit.omClass == null) {
			crit.omClass = this;
		}
		
		Map objects = new HashMap();
		List returnedObjects = new ArrayList();
		
		Connection conn = null;
        Statement stm = null;
        ResultSet rs = null;
        
        try {
        	conn = oms.getConnection();
        	stm = conn.createStatement();
        	
            rs = stm.executeQuery(crit.getSQLFindQuery(this));
            List ids = getIdsFromResult(rs);
            
            String idList = getStringFromIds(ids);
            if (!"".equals(idList)) {
                StringBuffer query = new StringBuffer().append("select * from ").append(
                        "om_value_")
                        .append(name)
                        .append(" where ").append("om_object").append(" in (")
                        .append(idList).append(")");
    
                // Running a new query on the same Statement closes the previous ResultSet. That is
                // acceptable here because getIdsFromResult has already read every id from it.
                rs = stm.executeQuery(query.toString());
                
                // executes it
                
                while (rs.next()) {
                    String id = rs.getString("om_object");
                    MTOMObject object = (MTOMObject) objects.get(id);
                    if (object == null) {
                        object = new MTOMObject(oms, this, id);
                        objects.put(id, object);
                    }
                    object.readResultSetRow(rs, null);
                }
                
                // keeps the order of the found ids
                returnedObjects= new ArrayList(objects.size());
                // Ids repeated by the find query yield the same object more than once in the
                // returned list.
                for(int i = 0; i < ids.size(); i++) {
                    String id = (String) ids.get(i);
                    returnedObjects.add(objects.get(id));
                }
            }
            
        } catch (SQLException e) {
            log.error("searchOMObjects: Unable to read data from database. ", e);
        } catch (OMSException e) {
			log.error("searchOMObjects: Unable to read data from database. ", e);
		} finally {
            try {
                rs.close();
            } catch (Exception e) {}
            try {
                stm.close();
            } catch (Exception e) {}
            try {
                oms.closeConnection(conn);
            } catch (Exception e) {}    		
        }
        
        return returnedObjects;
	}
	
	private List getIdsFromResult(ResultSet rs) throws SQLException {
		List ids = new ArrayList();
		while (rs.next()) {
			ids.add(rs.getString("om_object"));
		}
		return ids;
	}
	
	// joins the ids into a quoted, comma separated list, or "" if there are none
	private String getStringFromIds(List ids) {
		StringBuffer buf = new StringBuffer(2048);
		Iterator i = ids.iterator();
		while (i.hasNext()) {
			buf.append("','").append(String.valueOf(i.next()).replace("'", "''"));
		}
		buf.append('\'');
		// Worked example: ids "a" and "b" build "','a','b" plus a closing quote, and cutting the
		// first two characters gives "'a','b'". With no ids the buffer holds only the closing
		// quote, so its length is 1 and "" is returned. A single quote inside an id is doubled, so
		// "O'Neil" becomes "'O''Neil'".
		return (buf.length() == 1) ? "" : buf.substring(2);
	}

	
	/**
	 * @see com.p92.sofia.oms.OMClass#searchOMObjectIds(com.p92.sofia.oms.OMCriteria)
	 */
	public List searchOMObjectIds(OMCriteria criteria) {
	    if (!(criteria instanceof MTOMCriteria)) {
			throw new UnsupportedOperationException(
				"Only can work with MTOMCriteria instances.");
		}
		MTOMCriteria crit = (MTOMCriteria) criteria;
		if (crit.omClass == null) {
			crit.omClass = this;
		}
		
		ArrayList objects = new ArrayList();
		
		Connection conn = null;
        Statement stm = null;
        ResultSet rs = null;
		
        try {
        	conn = oms.getConnection();
        	stm = conn.createStatement();
        	
            rs = stm.executeQuery(crit.getSQLFindQuery(this));

            // executes it
            
            while (rs.next()) {
            	String id = rs.getString("om_object");
            	if (id != null) {
            	    // Rows with a null id are skipped, and the rest are returned as full ids of
            	    // the form "<name>.<id>".
            	    objects.add(name + "." + id);
            	}
            }
            
        } catch (SQLException e) {
            log.error("getOMObjects: Unable to read data from database. ", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e) {}
            try {
                stm.close();
            } catch (Exception e) {}
            try {
                oms.closeConnection(conn);
            } catch (Exception e) {}    		
        }
        
        return objects;	    
	}
	
	
	/**
	 * @see com.p92.sofia.oms.OMClass#getOMAttributesByCategory(com.p92.sofia.oms.OMAttributeCategory)
	 */
	public java.util.Vector getOMAttributesByCategory(OMAttributeCategory category) {
		Vector attributes = new Vector();
		if (category == null) {
			return attributes;
		}
		
		Iterator iterator = getOMAttributeMap().values().iterator();
		while (iterator.hasNext()) {
			MTOMAttribute originalAttribute = (MTOMAttribute) iterator.next();
			// Categories are matched by name, so a copy of a category selects the same attributes
			// as the original. The result is sorted by ascending order value.
			if (originalAttribute.getAttributeCategoryName().equals(category.getName())) {
				attributes.add(new MTOMAttribute(originalAttribute));
			}
		}
		
		Collections.sort(attributes, new Comparator() {
			public int compare(Object o1, Object o2) {
				OMAttribute a1 = (OMAttribute) o1;
				OMAttribute a2 = (OMAttribute) o2;
				return a1.getOrder() - a2.getOrder();
			}
		});
		
		return attributes;
	}
	
	/**
	 * If OMClass is not recently created, then drops its value table and
	 * deletes it from the class table.
	 *
	 * @throws OMSException DataBase problem
	 */
	public void delete() throws OMSException {
		if (!isNew) {	
	        Connection conn = null;
	        PreparedStatement ps = null;
	        
			try {
				conn = oms.getConnection();
				
		        // drops the table.
				SQLBuilder builder = new SQLBuilder(oms.getContext().getApplicationRoot());
				// The value table is dropped before the om_class row is deleted.
				String valueTable = builder.deleteClass(this);
	            ps = conn.prepareStatement(valueTable);
				ps.execute();
				ps.close();
				
	            // deletes from om_class table
	            ps = conn.prepareStatement("delete from om_class where name = ?");
				ps.setString(1, name);
				ps.executeUpdate();		
				
				// Marking the class as new again makes a second delete() a no-op and makes the
				// create methods refuse until the class is saved again.
				isNew = true;
				
				// tells OMS object that OMClass has changed
	            oms.deleteOMClass(this);
	            
			} catch (SQLException e) {
				throw new OMSException("Unable to delete OMClass.", e);
			} finally {
				try {
					ps.close();
				} catch (Exception e) {
				}
				try {
					oms.closeConnection(conn);
				} catch (Exception e) {
				}
			}			
			
		}
	}
	
	/**
	 * Creates an OMObject with the specified id, without the class prefix.
	 * E.g: createObjectWithId("1234"), instead of createObjectWithId("DefClass.1234").
	 * 
	 * If there is an other object with the same id, an exception is thrown.
	 *
	 * @param id short id of the object
	 * @return newly created instance
	 * @throws OMSException if the class has not been saved yet or an object with this id already exists.
	 */
	public OMObject createObjectWithId(String id) throws OMSException {
		if (isNew) {
			throw new OMSException("Cannot create object until the class has " +
					"not been saved. Save the OMClass first.");
		}
		
		// The existence check reads the value table, so an id with no value rows counts as free.
		// The object returned below is not stored by this method.
		if (objectExists(id)) {
			throw new OMSException("Cannot create object. An other object with " +
					"this id '" + id + "' already exists.");
		}
		
		return new MTOMObject(oms, this, id);
	}
	
	/**
	 * Tells whether the value table holds rows for the given short id.
	 */
	private boolean objectExists(String shortId) throws OMSException {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = oms.getConnection();
			ps = conn.prepareStatement("select om_object from om_value_"
					+ name + " where " + "om_object" + " = ?");
			ps.setString(1, shortId);
			rs = ps.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			throw new OMSException("Unable to check OMObject id '" + shortId + "'.", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {}
			try {
				ps.close();
			} catch (Exception e) {}
			try {
				oms.closeConnection(conn);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#getOMObjectsByAttributeValue(com.p92.sofia.oms.OMAttribute, java.lang.Object)
	 */
	public Collection getOMObjectsByAttributeValue(OMAttribute attribute, Object value) {
		OMCriteria crit = oms.createCriteria();
		crit.add(attribute, null, "=", value);
		return searchOMObjects(crit);
	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#getLabel()
	 */
	public Label getLabel() {
		return label;
	}

	/**
	 * @see com.p92.sofia.oms.OMClass#getDefaultOMAttributeCategory()
	 */
	public OMAttributeCategory getDefaultOMAttributeCategory() {
		Iterator iterator = getOMAttributeCategoryMap().values().iterator();
		while (iterator.hasNext()) {
			MTOMAttributeCategory mtomAttributeCategory = (MTOMAttributeCategory) iterator.next();
			// Returns the first default category in hash order, or null when the class has no
			// default category.
			if (mtomAttributeCategory.isDefault()) {
				return new MTOMAttributeCategory(mtomAttributeCategory);
			}
		}
		
		return null;
	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * Creates and returns an OMObject with an generated unique identifier in
	 * this OMClass.
	 * 
	 * @return newly created OMObject
	 * @throws OMSException if the class has not been saved yet
	 */
	public OMObject createObject() throws OMSException {
		if (isNew) {
			throw new OMSException("Cannot create object until the class has " +
					"not been saved. Save the OMClass first.");
		}		
		// Each class has its own id sequence, named "OMClass." followed by the class name.
		int objectId = IDGenerator.getNextId(SEQUENCE_PREFIX + name);
		return new MTOMObject(oms, this, objectId + "");
	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#createOMAttribute(java.lang.String, com.p92.sofia.oms.OMAttributeCategory, com.p92.sofia.oms.OMAttributeType, java.util.Properties, com.p92.sofia.util.label.Label, boolean, int)
	 */
	public OMAttribute createOMAttribute(String name,
			OMAttributeCategory omAttributeCategory, OMAttributeType omAttributeType,
			Properties parameters, Label label, boolean multilingual, int order) throws OMSException {

		if (isNew) {
			throw new OMSException("Cannot create attribute until the class has " +
					"not been saved. Save the OMClass first.");
		}
		
		if (omAttributeCategory == null) {
			throw new OMSException("OMAttributeCategory must not be null.");
		}
		
		if (omAttributeType == null) {
		    throw new OMSException("OMAttributeType must not be null.");
		}
		
		// Attribute names must be unique within the class, and the name is checked against the
		// cache.
		if (getOMAttributeMap().containsKey(name)) {
			throw new OMSException("OMClass already has OMAttribute name: " + name + ".");
		}
		
		MTOMAttribute attribute = new MTOMAttribute(oms, name,
				omAttributeCategory.getName(), this, label, multilingual, true, // required
				true, // editable
				omAttributeType.getName(), parameters, order);
		// Unlike the getters, this puts the new instance itself into the cache and returns it. The
		// new attribute is always required and editable.
		getOMAttributeMap().put(name, attribute);
		
		return attribute;
	}
	
	/**
	 * @see com.p92.sofia.oms.OMClass#getOMAttributeCategoryByName(java.lang.String)
	 */
	public OMAttributeCategory getOMAttributeCategoryByName(String categoryName) {
		MTOMAttributeCategory mtomAttributeCategory = 
			(MTOMAttributeCategory) getOMAttributeCategoryMap().get(categoryName);
		
		return mtomAttributeCategory == null ? null : 
				new MTOMAttributeCategory(mtomAttributeCategory);
	}
	
	/**
	 * Reads the attributes of this class from the database and notes whether
	 * there are multilingual and not multilingual ones.
	 */
	protected Map readAttributes() {
		Map attributes = new HashMap();
		
    	Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
        	conn = oms.getConnection();
        	
        	ps = conn.prepareStatement("select * from om_attribute where om_class = ?");
        	ps.setString(1, name);
        	rs = ps.executeQuery();
        	while (rs.next()) {
                String attributeName = rs.getString("name");
                String attributeCategoryName = rs.getString("om_attribute_category");
                Label attributeLabel = GenericLabel.parseLabel(rs
                        .getString("labels"));
                boolean isMultilingual = "y".equals(rs
                        .getString("is_multilingual"));
                boolean isRequired = "y".equals(rs
                        .getString("is_required"));
                boolean isEditable = "y".equals(rs
                        .getString("is_editable"));
                String attributeTypeName = rs.getString("om_attribute_type");
                InputStream parameters = rs.getAsciiStream("parameters");
                int order = rs.getInt("orderx");
                
                MTOMAttribute omAttr = new MTOMAttribute(oms, attributeName,
                        attributeCategoryName,
                        this,
                        attributeLabel,
                        isMultilingual,
                        isRequired,
                        isEditable,
                        attributeTypeName,
                        parameters, order);
                attributes.put(attributeName, omAttr);
                
                // These flags are only ever set to true, never reset, so they show what has been
                // read or saved (updateOMAttribute) so far rather than the current attribute set.
                if (omAttr.isMultilingual()) {
                	hasMultiLocaleAttribute = true;
                } else {
                	hasSingleLocaleAttribute = true;
                }
        	}
        } catch (SQLException e) {
            log.error("getOMAttributes: Unable to read data from database. ", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e) {}
            try {
                ps.close();
            } catch (Exception e) {}
            try {
                oms.closeConnection(conn);
            } catch (Exception e) {}    		
        }
        
        return attributes;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Equality depends only on the name and accepts any OMClass implementation. hashCode uses
		// the same name, which keeps the two consistent.
		if (obj instanceof OMClass) {
			OMClass other = (OMClass) obj;
			if (name.equals(other.getName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return name != null ? name.hashCode() : 0;
	}
	
    /**
     * @see com.p92.sofia.oms.OMClass#countOMObjects(com.p92.sofia.oms.OMCriteria)
     */
    public int countOMObjects(OMCriteria criteria) throws OMSException {
		if (!(criteria instanceof MTOMCriteria)) {
			throw new UnsupportedOperationException(
				"Only can work with MTOMCriteria instances.");
		}
		MTOMCriteria crit = (MTOMCriteria) criteria;
		// An empty criteria is counted with the plain query over the whole value table, and
		// crit.omClass is left untouched.
		if (crit.isEmpty()) {
			return countOMObjects();
		}
		if (crit.omClass == null) {
			crit.omClass = this;
		}
		
		int count = 0;
		
		Connection conn = null;
		Statement stm = null;
		ResultSet rs = null;
        
        try {
        	conn = oms.getConnection();
        	stm = conn.createStatement();
        	
            rs = stm.executeQuery(crit.getSQLCountQuery(this));
            if (rs.next()) {
            	// The count query built by the criteria must name its column "objectcount".
            	count = rs.getInt("objectcount");
            }
        } catch (SQLException e) {
            throw new OMSException("countOMObjects (by Criteria): Unable to read data from database.", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e) {}
            try {
                stm.close();
            } catch (Exception e) {}
            try {
                oms.closeConnection(conn);
            } catch (Exception e) {}    		
        }
        
        return count;
    }
    
    /**
     * @see com.p92.sofia.oms.OMClass#countOMObjects()
     */
    public int countOMObjects() throws OMSException {
    	int count = 0;
    	
		Connection conn = null;
		Statement stm = null;
		ResultSet rs = null;
        
        try {
        	conn = oms.getConnection();
        	stm = conn.createStatement();
        	
        	// Distinct is needed because an object can span several rows in its value table.
        	rs = stm.executeQuery("select count(distinct om_object) as objectcount from om_value_" +
        			name);
        	if (rs.next()) {
        		count = rs.getInt("objectcount");
        	}
        } catch (SQLException e) {
            throw new OMSException("countOMObjects (all): Unable to read data from database.", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e) {}
            try {
                stm.close();
            } catch (Exception e) {}
            try {
                oms.closeConnection(conn);
            } catch (Exception e) {}    		
        }
		
		return count;
    }
	
    /** 
     * Returns the empty locale if there is a not-localized attribute,
     * otherwise the locales of the context.
     * 
     * @return locales
     */
    protected List getLocales() {
    	List locales = new ArrayList();
    	
    	// One non-multilingual attribute is enough to return only a single locale with empty
    	// language and country. The context locales are used only when every attribute read is
    	// multilingual.
    	if (hasSingleLocaleAttribute) {
    		locales.add(new Locale("", ""));
    	} else {
    		locales.addAll(oms.getContext().getLocales());
    	}
    	
    	return locales;
    }
	
    /**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return name;
	}
	
	/**
	 * Updates the given category in the category cache.
	 */
	protected synchronized void updateOMAttributeCategory(MTOMAttributeCategory updated) {
		// A copy is stored so that later edits to the caller's instance do not change the cache.
		// The OMS is told about the change afterwards.
		getOMAttributeCategoryMap().put(updated.getName(), new MTOMAttributeCategory(updated));
		oms.updateOMClass(this);
	}
	
	/**
	 * Deletes the given category from the category cache.
	 */
	protected synchronized void deleteOMAttributeCategory(MTOMAttributeCategory deleted) {
		getOMAttributeCategoryMap().remove(deleted.getName());
		oms.updateOMClass(this);
	}
	
    /**
	 * Updates the given attribute in the attributes cache.
	 */
	protected synchronized void updateOMAttribute(MTOMAttribute updated) {
		getOMAttributeMap().put(updated.getName(), new MTOMAttribute(updated));
		// a saved attribute counts for getLocales like one read by readAttributes
		if (updated.isMultilingual()) {
			hasMultiLocaleAttribute = true;
		} else {
			hasSingleLocaleAttribute = true;
		}
		oms.updateOMClass(this);
	}
	
	/**
	 * Deletes the given attribute from the attributes cache.
	 */
	protected synchronized void deleteOMAttribute(MTOMAttribute deleted) {
		// Only the cache and the OMS registry are changed here, not the database.
		getOMAttributeMap().remove(deleted.getName());
		oms.updateOMClass(this);
	}
}

/*
 * Holds the definition of one attribute of an MTOMClass and writes it to the database. Both
 * public-facing constructors pass through initAttribute, which copies the parameters and derives
 * the caching level from the "caching" parameter. A parameter lookup uses the attribute's own
 * value if set, and otherwise the default of the attribute type, which the MTOMS finds by name on
 * every call. save uses isNew to choose between two paths: it either creates the value storage
 * with SQLBuilder SQL and inserts an om_attribute row, or it updates the row keyed by name and
 * class. delete drops the storage and the row. Both save and delete then report the change to the
 * owning MTOMClass.
 */
package com.p92.sofia.oms.mtoms;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.impl.OMTools;
import com.p92.sofia.oms.mtoms.sqlbuilder.SQLBuilder;
import com.p92.sofia.oms.mtoms.types.BaseMTAttributeType;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * An {@link MTOMS MTOMS} - specific implementation of the {@link OMAttribute OMAttribute} interface.
 */
public class MTOMAttribute
   implements OMAttribute, MTOMDB {

   /**
    * Caching levels held in the caching field; isCacheable and isPreloadable test for the two
    * non-zero ones.
    */
   public static final int MTOM_ATTRIBUTE_CACHEABLE    = 2;
   public static final int MTOM_ATTRIBUTE_PRELOADABLE  = 1;
   public static final int MTOM_ATTRIBUTE_NOCACHE      = 0;
  /**
   * Parameter name read by initCache; its value is matched against the three strings below,
   * ignoring case.
   */
  public static final String MTOM_ATTRIBUTE_PARAM_CACHE = "caching";
  public static final String MTOM_ATTRIBUTE_PARAM_VALUE_CACHEABLE = "true";
  public static final String MTOM_ATTRIBUTE_PARAM_VALUE_PRELOADABLE = "preload";
  public static final String MTOM_ATTRIBUTE_PARAM_VALUE_NOCACHE = "false";
  /**
   * Prepended to the attribute name by getColumnName, so an attribute named "title" maps to the
   * column "mt_title".
   */
  public static final String MTOM_ATTRIBUTE_COLUMN_PREFIX = "mt_";

  /**
   * Stays NOCACHE unless initCache runs (it does on the initAttribute path) or the copy
   * constructor copies another attribute's level.
   */
  protected int caching = MTOM_ATTRIBUTE_NOCACHE;

  private MTOMS oms = null;
  private String name = null;
  private MTOMClass omClass = null;
  private String attributeCategoryName = null;

  private Label label = null;
  private boolean isMultilingual = false;
  private boolean isRequired = false;
  private boolean isEditable = false;
  private String attributeTypeName = null;
  private Properties parameters = null;
  private int order = 0;
  /**
   * When true, save creates the value storage and inserts a row instead of updating. A successful
   * insert clears it and delete sets it again.
   */
  private boolean isNew = false;
  private Logger log = Logger.getLogger(MTOMAttribute.class);

  /**
   * Parameters arrive as a stream parsed by OMTools. isNew is passed as false, so the first save
   * issues an update instead of creating storage.
   */
  protected MTOMAttribute(OMS oms, String name, String attributeCategoryName, MTOMClass omClass, Label label,
                          boolean isMultilingual, boolean isRequired, boolean isEditable, String attributeType,
                          InputStream parameters, int order) {
    //Translate from InputStream to Properties
    Properties properties = OMTools.parseParameters(parameters);

    initAttribute((MTOMS) oms, name, attributeCategoryName, omClass, label, isMultilingual, isRequired,
                  isEditable, attributeType, properties, order, false);
  }

  /**
   * isNew is passed as true, so the first save creates the value storage and inserts the
   * om_attribute row.
   */
  protected MTOMAttribute(OMS oms, String name, String attributeCategoryName, MTOMClass omClass, Label label,
                          boolean isMultilingual, boolean isRequired, boolean isEditable, String attributeType,
                          Properties parameters, int order) {
    initAttribute((MTOMS) oms, name, attributeCategoryName, omClass, label, isMultilingual, isRequired,
                  isEditable, attributeType, parameters, order, true);
  }

  /**
   * The label is wrapped in a new GenericLabel. The parameters become the defaults of a fresh
   * Properties, so getProperty still sees the other attribute's values, while setParameter on this
   * copy writes only to its own table. oms and omClass stay shared references, and caching is
   * copied as is rather than recomputed.
   */
  protected MTOMAttribute(MTOMAttribute other) {
    if (other == null) {
      throw new IllegalArgumentException("Parameter 'other' must not be null.");
    }

    caching = other.caching;
    oms = other.oms;
    name = other.name;
    omClass = other.omClass;
    attributeCategoryName = other.attributeCategoryName;
    label = new GenericLabel(other.label);
    isMultilingual = other.isMultilingual;
    isRequired = other.isRequired;
    isEditable = other.isEditable;
    attributeTypeName = other.attributeTypeName;
    parameters = new Properties(other.parameters);
    order = other.order;
    isNew = other.isNew;
  }

  protected void setOMClass(MTOMClass newParentClass) {
    omClass = newParentClass;
  }

  protected String getAttributeCategoryName() {
    return(attributeCategoryName);
  }

  /**
   * parameters must not be null, because clone() is called on it. The clone is shallow, so later
   * changes to the caller's Properties object do not reach this attribute.
   */
  protected void initAttribute(MTOMS oms, String name, String attributeCategoryName, MTOMClass omClass, Label label,
                               boolean isMultilingual, boolean isRequired, boolean isEditable, String attributeType,
                               Properties parameters, int order, boolean isNew) {
    this.oms = oms;
    this.name = name;
    this.attributeCategoryName = attributeCategoryName;
    this.omClass = omClass;
    this.label = label;
    this.isMultilingual = isMultilingual;
    this.isRequired = isRequired;
    this.isEditable = isEditable;
    this.attributeTypeName = attributeType;
    this.parameters = (Properties) parameters.clone();
    this.order = order;
    this.isNew = isNew;

    // Runs last because getParameter may fall back to the type default, which needs oms and
    // attributeTypeName already set.
    initCache();
  }

  /**
   * An explicit or type-default "caching" value of "TRUE" gives CACHEABLE and "Preload" gives
   * PRELOADABLE. Null or any other value, such as "yes", gives NOCACHE.
   */
  private void initCache() {
    String cache = getParameter(MTOM_ATTRIBUTE_PARAM_CACHE);

    if (MTOM_ATTRIBUTE_PARAM_VALUE_CACHEABLE.equalsIgnoreCase(cache)) {
      caching = MTOM_ATTRIBUTE_CACHEABLE;
    } else if (MTOM_ATTRIBUTE_PARAM_VALUE_PRELOADABLE.equalsIgnoreCase(cache)) {
      caching = MTOM_ATTRIBUTE_PRELOADABLE;
    } else {
      caching = MTOM_ATTRIBUTE_NOCACHE;
    }
  }

  /**
   * @see OMAttribute#getName()
   */
  public String getName() {
    return(name);
  }

  /**
   * @see OMAttribute#getLabel()
   */
  public Label getLabel() {
    return(label);
  }

  /**
   * @see OMAttribute#getOMClass()
   */
  public OMClass getOMClass() {
    return(omClass);
  }

  /**
   * @see OMAttribute#isMultilingual()
   */
  public boolean isMultilingual() {
    return(isMultilingual);
  }
  
  /**
   * @see OMAttribute#setMultilingual(boolean)
   */
  public void setMultilingual(boolean multilingual) {
    this.isMultilingual = multilingual;
  }

  /**
   * @see OMAttribute#isRequired()
   */
  public boolean isRequired() {
    return(isRequired);
  }

  /**
   * @see OMAttribute#setRequired(boolean)
   */
  public void setRequired(boolean required) {
    this.isRequired = required;
  }

  /**
   * @see OMAttribute#isEditable()
   */
  public boolean isEditable() {
    return(isEditable);
  }

  /**
   * @see OMAttribute#setEditable(boolean)
   */
  public void setEditable(boolean editable) {
    this.isEditable = editable;
  }

  /**
   * @see OMAttribute#getOMAttributeType()
   */
  public OMAttributeType getOMAttributeType() {
    // Looked up by type name through the MTOMS on every call, so nothing is cached here.
    return((BaseMTAttributeType) oms.getOMAttributeTypeByName(attributeTypeName));
  }

  protected BaseMTAttributeType getMTType() {
    return oms.getMTType(attributeTypeName);
  }

  /**
   * @see OMAttribute#getParameter(String)
   */
  public String getParameter(String parameterName) {
    // getProperty also follows any defaults chain; see the copy constructor.
    String value = this.parameters.getProperty(parameterName);

    if (value == null) {
      // Only reached when no value is set here. For example, if "length" is absent locally, the
      // attribute type's default for "length" is returned, which may itself be null.
      value = getOMAttributeType().getDefaultValue(parameterName);
    }

    return(value);
  }

  /**
   * @see OMAttribute#setParameter(String,String)
   */
  public void setParameter(String parameterName, String parameterValue) {
    // A null name or value is dropped silently, since Properties cannot hold nulls.
    if (parameterName != null && parameterValue != null) {
      this.parameters.setProperty(parameterName, parameterValue);
    }
  }

  /**
   * @see OMAttribute#setParameters(Properties)
   */
  public void setParameters(Properties parameters) {
    if (parameters != null) {
      // Stores the caller's object itself, without the clone made in initAttribute. caching is not
      // recomputed, so a new "caching" value takes effect only when initCache runs again.
      this.parameters = parameters;
    }
  }

  /**
   * @see OMAttribute#getOrder()
   */
  public int getOrder() {
    return(this.order);
  }

  /**
   * @see Object#equals(Object)
   */
  public boolean equals(Object o) {
    // Identity is made of category name, owning class and name; label, flags, type and parameters
    // are ignored. A null in any of the three fields causes a NullPointerException.
    if (this == o) return true;
    if (!(o instanceof MTOMAttribute)) return false;

    MTOMAttribute omAttribute = (MTOMAttribute) o;

    if (!attributeCategoryName.equals(omAttribute.attributeCategoryName)) return false;
    if (!omClass.equals(omAttribute.omClass))                             return false;
    if (!name.equals(omAttribute.name))                                   return false;

    return true;
  }

  /**
   * @see Object#hashCode()
   */
  public int hashCode() {
    // Uses the same three fields as equals, so equal attributes always hash alike.
    int result = name.hashCode();
    result = 29 * result + omClass.hashCode();
    result = 29 * result + attributeCategoryName.hashCode();
    return(result);
  }

  /**
   * @see OMAttribute#save()
   */
  public void save()
     throws OMSException {

    Connection conn         = null;
    PreparedStatement ps    = null;

    try {

      try {
        conn = oms.getConnection();

        if (isNew) {

          // The DDL for the value storage comes from SQLBuilder, rooted at the application root.
          // It runs before the metadata row is inserted, so if it fails no row is written and
          // isNew stays true.
          SQLBuilder builder = new SQLBuilder(oms.getContext().getApplicationRoot());
          String valueTable = builder.createAttribute(this);
          ps = conn.prepareStatement(valueTable);
          ps.execute();
          // Closed before ps is reassigned; otherwise the first statement would never be closed.
          ps.close();
        
          ps = conn.prepareStatement("insert into om_attribute (name, om_attribute_category, om_class, om_attribute_type, parameters, labels, is_multilingual, is_required, is_editable, orderx) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
          ps.setString(1, name);
          ps.setString(2, attributeCategoryName);
          ps.setString(3, omClass.getName());
          ps.setString(4, attributeTypeName);
          // Parameters are serialized by OMTools, the label by its toString, and each flag as "y"
          // or "n".
          ps.setString(5, OMTools.parametersToString(parameters));
          ps.setString(6, label.toString());
          ps.setString(7, isMultilingual ? "y" : "n");
          ps.setString(8, isRequired ? "y" : "n");
          ps.setString(9, isEditable ? "y" : "n");
          ps.setInt(10, order);
          ps.executeUpdate();
          // Cleared only after the insert succeeds, so a failed save retries the full insert path.
          isNew = false;
        } else { // Not a new attribute (is update)
          // The row is found by name and class name, so this path cannot rename an attribute or
          // move it to another class.
          ps = conn.prepareStatement("update om_attribute set om_attribute_category = ?, om_attribute_type = ?, parameters = ?, labels = ?, is_multilingual = ?, is_required = ?, is_editable = ?, orderx = ? where name = ? and om_class = ?");
          ps.setString(1, attributeCategoryName);
          ps.setString(2, attributeTypeName);
          ps.setString(3, OMTools.parametersToString(parameters));
          ps.setString(4, label.toString());
          ps.setString(5, isMultilingual ? "y" : "n");
          ps.setString(6, isRequired ? "y" : "n");
          ps.setString(7, isEditable ? "y" : "n");
          ps.setInt(8, order);
          ps.setString(9, name);
          ps.setString(10, omClass.getName());
          ps.executeUpdate();
        } // isNew

        // Reached on both paths, and only after the database write has succeeded.
        omClass.updateOMAttribute(this);
      } catch (SQLException e) {
        throw new OMSException("Unable to save OMAttribute.", e);
      }
    } finally {

      // A failure closing the statement is held back so that the connection still gets closed. A
      // failure closing the connection is thrown at once and replaces it. By Java's rules, any
      // exception thrown here also replaces one already propagating from the try block.
      OMSException closeError = null;
      try {
        if(ps!=null) ps.close();

      } catch (Exception ignored) {
        closeError = new OMSException("Unable to save OMAttribute.", ignored);
      }
      

      try {
        oms.closeConnection(conn);

      } catch (Exception ignored) {
        throw new OMSException("Unable to save OMAttribute.", ignored);
      }

      if (closeError != null) throw closeError;
    }
  }

  /**
   * @see OMAttribute#delete()
   */
  public void delete()
     throws OMSException {
    // Unlike save, this does not check isNew, so it always runs the storage-drop SQL and the row
    // delete. No transaction is opened here.
    Connection conn         		= null;
    PreparedStatement ps    		= null;
    try {
      conn = oms.getConnection();

      SQLBuilder builder = new SQLBuilder(oms.getContext().getApplicationRoot());
      String valueTable = builder.deleteAttribute(this);
      ps = conn.prepareStatement(valueTable);
      ps.execute();
      ps.close();
      
      ps = conn.prepareStatement("delete from om_attribute where name = ? and om_class = ?");
      ps.setString(1, name);
      ps.setString(2, omClass.getName());
      ps.executeUpdate();
						    // Marks the attribute as new again, so a later save would create the
						    // storage and insert the row once more.
						    isNew = true;

						    omClass.deleteOMAttribute(this);
    } catch (SQLException e) {
      throw new OMSException("Unable to delete OMAttribute", e);
    } finally {

      OMSException closeError = null;
      try {
        if(ps!=null) ps.close();
      } catch (Exception ignored) {
        closeError = new OMSException("Unable to delete OMAttribute", ignored);
      }

      try {
        oms.closeConnection(conn);
      } catch (Exception ignored) {
        throw new OMSException("Unable to delete OMAttribute", ignored);
      }

      if (closeError != null) throw closeError;
    }
  }

  /**
   * Delegates to the attribute type and passes this attribute, so the type can read its
   * parameters.
   */
  public String formatString(Object value) {
    return getOMAttributeType().formatString(value, this);
  }

  public Object parseString(String str) {
    return getOMAttributeType().parseString(str, this);
  }


  public boolean isCacheable() {
    return caching == MTOM_ATTRIBUTE_CACHEABLE;
  }

  public boolean isPreloadable() {
    return caching == MTOM_ATTRIBUTE_PRELOADABLE;
  }

  /**
   * Reads "length" from this attribute or from the type default. A missing value gives 0, "255"
   * gives 255, and a non-numeric value logs a warning and gives 0.
   */
  public int getLength() {
    int length = 0;

    try {
      String paramLength = getParameter("length");

      if (paramLength != null)
        length = Integer.parseInt(paramLength);

    } catch (NumberFormatException ignore) {
      log.warn("Invalid length parameter in configuration.");
    }
    return length;
  }

  public String getColumnName() {
    return MTOM_ATTRIBUTE_COLUMN_PREFIX + name; 
  }

  /**
   * Renders class name, a dot and the attribute name; for example, class "Doc" and attribute
   * "title" give "Doc.title".
   */
  public String toString() {
    return new StringBuffer().append(omClass.getName()).append('.').append(name).toString();
  }


}

/*
 * Represents one attribute of an object class: its label, flags, type name, category and parameter
 * Properties, stored in om_attribute and keyed by name and class. One constructor loads a stored
 * attribute from a parameter stream and marks it saved. The other copies given Properties and
 * marks it new, so its first save inserts a row. Parameters not set on the attribute fall back to
 * the defaults of its attribute type. Formatting and parsing of values are handed to that type,
 * which is looked up by name. Deleting an attribute sets the class-wide
 * OMClassImpl.attributesDirty flag.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.util.label.Label;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

public class OMAttributeImpl implements OMAttribute, OMDB{
  private OMSImpl oms=null;
  private String name=null;
  private String className=null;
  private String attributeCategoryName=null;
  private Label label=null;
  private boolean isMultilingual=false;
  private boolean isRequired=false;
  private boolean isEditable=false;
  private String attributeTypeName=null;
  private Properties parameters=null;
  private int order=0;
  /**
   * This flag decides whether save runs an insert or an update.
   */
  private boolean isNew=false;

  /**
   * This loading constructor parses the parameter stream with OMTools and leaves isNew false, so
   * save updates the existing row.
   */
  protected OMAttributeImpl(OMS oms, String name, String attributeCategoryName, String className, Label label, boolean isMultilingual, boolean isRequired, boolean isEditable, String attributeTypeName, InputStream parameters, int order){
    this.oms = (OMSImpl)oms;
    this.name = name;
    this.attributeCategoryName = attributeCategoryName;
    this.className = className;
    this.label = label;
    this.isMultilingual = isMultilingual;
    this.isRequired = isRequired;
    this.isEditable = isEditable;
    this.attributeTypeName = attributeTypeName;
    this.parameters = OMTools.parseParameters(parameters);
    this.order = order;
    isNew=false;
  }

  protected OMAttributeImpl(OMS oms, String name, String attributeCategoryName, String className, Label label, boolean isMultilingual, boolean isRequired, boolean isEditable, String attributeTypeName, Properties parameters, int order){
    this.oms = (OMSImpl)oms;
    this.name = name;
    this.attributeCategoryName = attributeCategoryName;
    this.className = className;
    this.label = label;
    this.isMultilingual = isMultilingual;
    this.isRequired = isRequired;
    this.isEditable = isEditable;
    this.attributeTypeName = attributeTypeName;
    // Cloning keeps later changes to the caller's Properties from reaching this attribute, and
    // parameters must not be null here.
    this.parameters = (Properties)parameters.clone();
    this.order = order;
    isNew=true;
  }

  public String getName() {
    return name;
  }

  public Label getLabel() {
    return label;
  }

  public OMClass getOMClass() {
    return oms.getOMClassByName(className);
  }

  public boolean isMultilingual() {
    return isMultilingual;
  }

  public void setMultilingual(boolean multilingual){
    isMultilingual = multilingual;
  }

  public boolean isRequired() {
    return isRequired;
  }

  public void setRequired(boolean required){
    this.isRequired=required;
  }

  public boolean isEditable() {
    return isEditable;
  }

  public void setEditable(boolean editable){
    this.isEditable=editable;
  }

  public OMAttributeType getOMAttributeType() {
    return oms.getOMAttributeTypeByName(attributeTypeName);
  }

  public String getParameter(String parameterName) {
    String value = parameters.getProperty(parameterName);
    // For example, when "size" is not set on the attribute, the attribute type's default for
    // "size" is returned, which may itself be null.
    if(value==null)
      value=getOMAttributeType().getDefaultValue(parameterName);
    return value;
  }

  public void setParameter(String parameterName, String parameterValue) {
    // A null name or value is ignored, because Properties, as a Hashtable, rejects null keys and
    // values.
    if(parameterName!=null && parameterValue!=null)
      parameters.setProperty(parameterName, parameterValue);
  }

  public void setParameters(Properties parameters) {
    // Unlike the constructor, this keeps the given object itself and not a copy, and a null
    // argument leaves the current parameters in place.
    if(parameters!=null)
      this.parameters=parameters;
  }

  public int getOrder(){
    return order;
  }
  
  public boolean equals(Object o) {
    if(this==o)
      return true;
    if(!(o instanceof OMAttributeImpl))
      return false;

    final OMAttributeImpl omAttribute = (OMAttributeImpl)o;

    // Identity is the category name, class name and attribute name together, and the label, flags
    // and type do not take part.
    if(!(attributeCategoryName.equals(omAttribute.attributeCategoryName)))
      return false;
    if(!(className.equals(omAttribute.className)))
      return false;
    if(!(name.equals(omAttribute.name)))
      return false;
    return true;
  }

  public int hashCode() {
    int result;
    // This uses the same three fields as equals, so equal attributes always hash alike.
    result = name.hashCode();
    result = 29 * result + className.hashCode();
    result = 29 * result + attributeCategoryName.hashCode();
    return result;
  }

  public void save() throws OMSException {
    Connection conn = null;
    PreparedStatement ps = null;
    try {
      conn = oms.getConnection();
      if(isNew){
        ps = conn.prepareStatement(
          "insert into om_attribute " + 
          "(name, om_attribute_category, om_class, " +
          "om_attribute_type, parameters, labels, " +
          "is_multilingual, is_required, is_editable, orderx) " +
          "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        ps.setString(1, name);
        ps.setString(2, attributeCategoryName);
        ps.setString(3, className);
        ps.setString(4, attributeTypeName);
        // OMTools.parametersToString produces the text that the loading constructor later reads
        // back through parseParameters.
        ps.setString(5, OMTools.parametersToString(parameters));
        ps.setString(6, label.toString());
        ps.setString(7, isMultilingual?"y":"n");
        ps.setString(8, isRequired?"y":"n");
        ps.setString(9, isEditable?"y":"n");
        ps.setInt(10, order);
        ps.executeUpdate();
        // After the insert, further saves of this object run the update branch.
        isNew=false;
      }
      else{
        ps = conn.prepareStatement(
          "update om_attribute set om_attribute_category = ?, " +
          "om_attribute_type = ?, parameters = ?, labels = ?, " +
          "is_multilingual = ?, is_required = ?, is_editable = ?, " +
          "orderx = ? where name = ? and om_class = ?");
        ps.setString(1, attributeCategoryName);
        ps.setString(2, attributeTypeName);
        ps.setString(3, OMTools.parametersToString(parameters));
        ps.setString(4, label.toString());
        ps.setString(5, isMultilingual?"y":"n");
        ps.setString(6, isRequired?"y":"n");
        ps.setString(7, isEditable?"y":"n");
        ps.setInt(8, order);
        ps.setString(9, name);
        ps.setString(10, className);
        ps.executeUpdate();
      }
    }
    catch (SQLException e){
      throw new OMSException("Unable to save OMAttribute.", e);
    }
    finally {
      // ps or conn stay null when getConnection or prepareStatement fails, and the separate guards
      // keep the SQLException from being masked.
      try{ ps.close(); } catch(Exception e){}
      try{ conn.close(); } catch(Exception e){}
    }
  }

  public void delete() throws OMSException {
    Connection conn = null;
    PreparedStatement ps = null;
    try{
      conn = oms.getConnection();
      ps = conn.prepareStatement("delete from om_attribute " +
          "where name = ? and om_class = ?");
      ps.setString(1, name);
      ps.setString(2, className);
      ps.executeUpdate();
      // After a delete, a later save inserts the row again.
      isNew=true;
      // The flag is static, so it is raised for OMClassImpl as a whole and not for one class.
      OMClassImpl.attributesDirty = true;
    }
    catch(SQLException e){
      throw new OMSException("Unable to delete OMAttribute", e);
    }
    finally{
      try{ ps.close(); } catch(Exception e){}
      try{ conn.close(); } catch(Exception e){}
    }
  }

  public String formatString(Object value){
    // The attribute type is resolved by name on each call and is handed this attribute, so the
    // type can read its parameters.
    return getOMAttributeType().formatString(value, this);
  }

  public Object parseString(String value){
    return getOMAttributeType().parseString(value, this);
  }

}

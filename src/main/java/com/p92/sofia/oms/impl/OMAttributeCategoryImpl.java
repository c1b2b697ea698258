/*
 * Holds one attribute category of an object class and writes it to the om_attribute_category
 * table, keyed by category name and class name. The isNew flag makes save choose between insert
 * and update, and it is cleared after an insert. Delete runs only for rows that are already
 * stored, and it sets the flag back. Saving a default category first clears the default flag on
 * every category of the class in the same transaction. The owning OMClass is resolved by name
 * through the OMS each time it is asked for.
 */
package com.p92.sofia.oms.impl;

import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.util.label.Label;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class OMAttributeCategoryImpl implements OMAttributeCategory, OMDB{
  private OMSImpl oms=null;
  private String name=null;
  private String className=null;
  private Label label=null;
  private boolean isDefault=false;
  private int order = 0;
  /**
   * True while no row exists yet, and it decides insert versus update in save.
   */
  private boolean isNew=false;

  protected OMAttributeCategoryImpl(OMS oms, String name, String className, Label label, boolean isDefault, int order, boolean isNew){
    // The OMS must be an OMSImpl, since connections and class lookups come from it, and any other
    // implementation fails this cast.
    this.oms = (OMSImpl)oms;
    this.name = name;
    this.className = className;
    this.label = label;
    this.isDefault = isDefault;
    this.order = order;
    this.isNew=isNew;
  }

  public String getName() {
    return name;
  }

  public OMClass getOMClass() {
    return oms.getOMClassByName(className);
  }

  protected void setName(String name){
    this.name = name;
  }

  public Label getLabel() {
    return label;
  }

  protected void setLabel(Label label){
    this.label = label;
  }

  public boolean isDefault() {
    return isDefault;
  }

  public int getOrder(){
    return order;
  }

  public void setOrder(int order){
    this.order = order;
  }

  public void save() throws OMSException {
    Connection conn = null;
    PreparedStatement ps = null;
    try{
      conn = oms.getConnection();
      // Auto-commit is off so that the default reset and the insert or update commit or roll back
      // together.
      conn.setAutoCommit(false);

      // set all defaults to 'n' if we are setting this one to default
      if(isDefault){
        ps = conn.prepareStatement(
          "update om_attribute_category set is_default = ? where om_class = ?");
        ps.setString(1, "n");
        ps.setString(2, className);
        ps.executeUpdate();
        try{ ps.close(); } catch(Exception e2){}
      }

      if(isNew){
        ps = conn.prepareStatement("insert into om_attribute_category(name, om_class, labels, is_default, orderx) " +
            "values (?, ?, ?, ?, ?)");
        ps.setString(1, name);
        ps.setString(2, className);
        // The label must be non-null, and its toString form is what gets stored in the labels
        // column.
        ps.setString(3, label.toString());
        ps.setString(4, isDefault?"y":"n");
        ps.setInt(5, order);
        ps.executeUpdate();
        isNew=false;
      }
      else{
        ps = conn.prepareStatement("update om_attribute_category set " +
            "labels = ?, is_default = ?, orderx = ? where name = ? and om_class = ?");
        ps.setString(1, label.toString());
        ps.setString(2, isDefault?"y":"n");
        ps.setInt(3, order);
        ps.setString(4, name);
        ps.setString(5, className);
        ps.executeUpdate();
      }
      conn.commit();
    }
    catch(SQLException e){
      // Rollback errors are swallowed so that the original SQLException is the one reported.
      try{ conn.rollback(); } catch(Exception e2){}
      throw new OMSException("Unable to save OMAttributeCategoryImpl.", e);
    }
    finally{
      // Each cleanup step is guarded separately, so a null conn or ps after a failed connect
      // cannot hide the exception being thrown.
      try{ conn.setAutoCommit(true); } catch(Exception e){}
      try{ ps.close(); } catch(Exception e){}
      try{ conn.close(); } catch(Exception e){}
    }
  }

  public void delete() throws OMSException {
    // An unsaved category has no row to remove, and after a delete isNew is true again so a later
    // save re-inserts it.
    if(!isNew){
      Connection conn = null;
      PreparedStatement ps = null;
      try{
        conn = oms.getConnection();
        ps = conn.prepareStatement("delete from om_attribute_category where name = ? and om_class = ?");
        ps.setString(1, name);
        ps.setString(2, className);
        ps.executeUpdate();
        isNew=true;
      }
      catch(SQLException e){
        throw new OMSException("Unable to delete OMAttributeCategory.", e);
      }
      finally{
        try{ ps.close(); } catch(Exception e){}
        try{ conn.close(); } catch(Exception e){}
      }
    }
  }

  public boolean equals(Object obj) {
    if(obj instanceof OMAttributeCategory){
      OMAttributeCategory other = (OMAttributeCategory)obj;
      // Two categories are equal when their names match and their class names resolve to equal
      // OMClass objects.
      return ( name.equals(other.getName()) &&
               getOMClass().equals(other.getOMClass()) );
    }
    return false;
  }

  public int hashCode() {
    int result;
    result = oms.hashCode();
    // The hash combines the OMS, the name and the class name with the multiplier 29.
    result = 29 * result + name.hashCode();
    result = 29 * result + className.hashCode();
    return result;
  }
}

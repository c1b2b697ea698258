/*
 * Represents a named group of attributes within an MTOMClass, stored in om_attribute_category and
 * keyed by name and class name. save runs its statements in a transaction of its own unless the
 * MTOMS already has one open. When this category is the default, save first clears the default
 * flag on every category of the class, so one default remains. delete does nothing for a category
 * that is still new. After a successful write, both save and delete report the change to the
 * owning class.
 */
package com.p92.sofia.oms.mtoms;

import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Represents a MTOMS specific implementation of the {@link OMAttributeCategory OMAttributeCategory} interface.
 * @see OMAttributeCategory
 */
public class MTOMAttributeCategory
   implements OMAttributeCategory, MTOMDB {

   private MTOMS oms = null;
   private String name = null;
   private MTOMClass omClass = null;
   private Label label = null;
   private boolean isDefault = false;
   private int order = 0;
   /**
    * Chooses insert or update in save, and makes delete a no-op while true.
    */
   private boolean isNew = false;

   private Logger log = Logger.getLogger(MTOMAttributeCategory.class);

   /**
    * Rejects any OMS that is not an MTOMS, because save and delete rely on its connection and
    * transaction methods.
    */
   protected MTOMAttributeCategory(OMS oms, String name, MTOMClass omClass, Label label, boolean isDefault, int order,
                                   boolean isNew) {
     if (!(oms instanceof MTOMS)) {
       throw new IllegalArgumentException("This implementation of OMAttributeCategory can only work with MT OMS.");
     }
     this.oms = (MTOMS) oms;
     this.name = name;
     this.omClass = omClass;
     this.label = label;
     this.isDefault = isDefault;
     this.order = order;
     this.isNew = isNew;
   }

   /**
    * Only the label is copied; oms and omClass are shared. A null argument causes a
    * NullPointerException.
    */
   protected MTOMAttributeCategory(MTOMAttributeCategory other) {
     this.oms = other.oms;
     this.name = other.name;
     this.omClass = other.omClass;
     this.label = new GenericLabel(other.label);
     this.isDefault = other.isDefault;
     this.order = other.order;
     this.isNew = other.isNew;
   }

   public boolean isDefault() {
     return(isDefault);
   }

   public OMClass getOMClass() {
     return(omClass);
   }

   protected void setOMClass(MTOMClass newParentClass) {
     this.omClass = newParentClass;
   }

   public String getName() {
     return name;
   }

   protected void setName(String name) {
     this.name = name;
   }

  /**
   * @see OMAttributeCategory#save()
   */
  public void save()
     throws OMSException {

    Connection conn 	= null;
    PreparedStatement ps 	= null;

    try {
      conn = oms.getConnection();

      // With no outer transaction, the default reset and the insert or update below are committed
      // together or rolled back together.
      if (!oms.inTransaction()) {
        conn.setAutoCommit(false);
      }

      if(isDefault) {
        // Sets is_default to "n" for every category of the class, including this one's own row.
        // The insert or update that follows then writes "y" back for this category.
        ps = conn.prepareStatement("update om_attribute_category set is_default = ? where om_class = ?");
        ps.setString(1, "n");
        ps.setString(2, omClass.getName());
        ps.executeUpdate();
        try {
          // Closes the first statement before ps is reused for the insert or update.
          ps.close();
        } catch (Exception ignored) {}
      }

      if (isNew) {
        ps = conn.prepareStatement("insert into om_attribute_category(name, om_class, labels, is_default, orderx) values (?, ?, ?, ?, ?)");
        ps.setString(1, name);
        ps.setString(2, omClass.getName());
        ps.setString(3, label.toString());
        ps.setString(4, isDefault ? "y" : "n");
        ps.setInt(5, order);
        ps.executeUpdate();
        isNew = false;
      } else { // Update
        ps = conn.prepareStatement("update om_attribute_category set labels = ?, is_default = ?, orderx = ? where name = ? and om_class = ?");
        ps.setString(1, label.toString());
        ps.setString(2, isDefault ? "y" : "n");
        ps.setInt(3, order);
        ps.setString(4, name);
        ps.setString(5, omClass.getName());
        ps.executeUpdate();
      }

      if (!oms.inTransaction()) {
        conn.commit();
      }

      // Reached only after the commit (or, inside an outer transaction, after the statements have
      // executed).
      omClass.updateOMAttributeCategory(this);

    } catch (SQLException se) {

      if (!oms.inTransaction()) {
        try {
          conn.rollback();
        } catch (Exception ignored) {}
      } else {
        // Inside an outer transaction nothing is rolled back here, so the default reset may
        // already have been applied.
        log.warn("Save failed while OMS was in a transaction. Some part of the update may be executed. Update was not rolled back!");
      }

      throw new OMSException("Unable to save OMAttributeCategoryImpl.", se);

    } finally {

      // Restores auto-commit only when this method turned it off. Every cleanup failure here is
      // swallowed, including closing a null ps after getConnection fails.
      if (!oms.inTransaction()) {

        try {
          conn.setAutoCommit(true);

        } catch (Exception ignored) {}
        
      }

      try {
        ps.close();
        
      } catch (Exception ignored) {}
      

      try {
        oms.closeConnection(conn);
        
      } catch (Exception ignored) {}

    }

  }

  /**
   * @see OMAttributeCategory#delete()
   */
  public void delete()
     throws OMSException {
						    // A category that was never saved has no row, so nothing is deleted
						    // and the class is not notified.
						    if (!isNew) {
        Connection conn 	= null;
        PreparedStatement ps 	= null;

        try {
          conn = oms.getConnection();
          ps = conn.prepareStatement("delete from om_attribute_category where name = ? and om_class = ?");
          ps.setString(1, name);
          ps.setString(2, omClass.getName());
          ps.executeUpdate();
          // Marks the category as new again, so a later save inserts a fresh row.
          isNew = true;
          omClass.deleteOMAttributeCategory(this);
        } catch (SQLException e) {
          throw new OMSException("Unable to delete OMAttributeCategory.", e);
        } finally {

          try {
            ps.close();
          } catch (Exception ignored) {}

          try {
            oms.closeConnection(conn);
          } catch (Exception ignored) {}

        }
      }
   }

   /**
    * @see OMAttributeCategory#getLabel()
    */
   public Label getLabel() {
     return(label);
   }

  protected void setLabel(Label label) {
     this.label = label;
  }

   /**
    * @see OMAttributeCategory#getOrder()
    */
   public int getOrder() {
     return(order);
   }

   public void setOrder(int order) {
     this.order = order;
   }

   public boolean equals(Object obj) {
     // Accepts any OMAttributeCategory implementation and compares only name and owning class.
     // Label, order and default flag are ignored.
     if(obj instanceof OMAttributeCategory) {
       OMAttributeCategory other = (OMAttributeCategory)obj;
       return name.equals(other.getName())  && getOMClass().equals(other.getOMClass());
     } else {
       return false;
     }
   }

   public int hashCode() {
     // Mixes in the MTOMS hash, which equals does not compare. A null omClass adds 0 here.
     int result = oms.hashCode();
     result = 29 * result + name.hashCode();
     result = 29 * result + (omClass != null ? omClass.hashCode() : 0);
     return result;
   }
   
}

package com.p92.sofia.oms.impl;

import com.p92.sofia.ServiceContext;
import com.p92.sofia.ServiceException;
import com.p92.sofia.oms.BaseOMS;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMQuery;
import com.p92.sofia.oms.OMResultItem;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Class for the OMS implementation layer; the columns used here are om_class.name and
 * om_class.labels.
 */
public class OMSImpl extends BaseOMS implements OMDB {
  /**
   * The initializer looks the class up by name and caches it in omsImplClass. That field must stay
   * without an initializer of its own, or its later declaration would overwrite the value stored
   * here.
   */
  private static Logger log4j = Logger.getLogger(
      OMSImpl.omsImplClass == null ?
      (OMSImpl.omsImplClass = classForName( "com.p92.sofia.oms.impl.OMSImpl")):
      OMSImpl.omsImplClass);

  /** Properties */
  public static final String DEFAULT_CONNECTION_POOL_NAME = "sofia";
  public static final String PROPERTY_CONNECTION_POOL_NAME = "connectionPool.name";

  /**
   * Connection URLs are this prefix plus the pool name, for example
   * "jdbc:apache:commons:dbcp:sofia" by default.
   */
  protected static final String DATABASE_URL = "jdbc:apache:commons:dbcp:";
  
  static {
    try {
      // Loading the pooling driver class lets it register with DriverManager so DATABASE_URL
      // resolves. A failure is only logged, and every later getConnection call then throws
      // SQLException.
      Class.forName("com.arvato.common.cp.SofiaPoolingDriver"); 
    } catch (ClassNotFoundException ex) {
      log4j.error(
          "Sofia Pooling Driver class (for DB manipulation) is not found. " 
          + ex);         
    }
  }

  protected String connectionPoolName = DEFAULT_CONNECTION_POOL_NAME;

  protected static final String ID_SEPARATOR = ".";

  /**
    * Inits OMSImpl. 
    *
    * @param context service context.
    * @exception ServiceException If error occured. 
    */
  public void init(ServiceContext context) throws ServiceException {
    // The base class is initialized before the pool name is read from the system properties.
    super.init(context);

    String connectionPoolName = 
      context.getSystemProperties().getString(PROPERTY_CONNECTION_POOL_NAME);
    // A missing or empty property keeps the default pool name "sofia".
    if (connectionPoolName != null && !""
        .equals(connectionPoolName)) {
          this.connectionPoolName = connectionPoolName;
        }
  }

  protected Connection getConnection() throws SQLException {
    Connection conn = DriverManager.getConnection(DATABASE_URL + connectionPoolName);
    // Each statement commits on its own; no method here opens or ends a transaction.
    conn.setAutoCommit(true);
    return conn;
  }

  /**
    * Returns the list of the available object model classes.
    *
    * @return The list of the available object model classes.
    */
  public Collection getOMClasses() {
    // On SQLException the classes read so far are returned, so the result may be empty but is
    // never null.
    Collection classes = new HashSet();
    Connection conn = null;
    Statement stat = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      stat = conn.createStatement();
      rs = stat.executeQuery("select * from om_class");
      while (rs.next()) {
        String name = rs.getString("name");
        Label label = GenericLabel.parseLabel(rs.getString("labels"));
        OMClass omClass = new OMClassImpl(this, name, label, false);
        classes.add(omClass);
      }
    } catch(SQLException ex) {
      log4j.error(
        "getOMClasses: Unable to read data from database. " + ex);
    } finally {
      // An earlier failure can leave rs, stat or conn null. Each close is wrapped on its own so a
      // null or failing close never skips the rest.
      try { rs.close(); } catch (Exception ex) {}
      try { stat.close(); } catch (Exception ex) {}
      try { conn.close(); } catch (Exception ex) {}
    }
    return classes;  
  }

  /**
    * Gets an object model class by its name.
    *
    * @param name An object model class name.
    * @return An object model class with the specified name.
    */
  public OMClass getOMClassByName(String name) {
    OMClassImpl omClass = null;
    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      conn = getConnection();
      ps = conn.prepareStatement(
          "select * from om_class where name = ?");
      ps.setString(1, name);
      rs = ps.executeQuery();
      // Only the first matching row is used.
      if (rs.next()) {
        Label label = GenericLabel.parseLabel(rs.getString("labels"));
        omClass = new OMClassImpl(this, name, label, false);
      }
    } catch(SQLException ex) {
      log4j.error(
        "getOMClassByName: Unable to read data from database. " + ex);
    } finally {
      try { rs.close(); } catch (Exception ex) {}
      try { ps.close(); } catch (Exception ex) {}
      try { conn.close(); } catch (Exception ex) {}
    }

    // Null is returned both when no row matches and when the query failed.
    if (omClass == null) {
      log4j.warn("OMClass " + name +
          " was requested but was not found in database.");
    }

    return omClass;
  }
  
  /**
    * Creates an object model class.
    *
    * @param name Name of the object model class to be created. This value has to be 
    * unique for this object model database.
    * @param label The list of localized labels for this class.
    * @return Newly created object model class.
    */
  public OMClass createOMClass(String name, Label label) {
    return new OMClassImpl(this, name, label, true);  
  }
           
  /**
    * Creating object model attribute types is not implemented;
    * this method always throws UnsupportedOperationException.
    *
    * @param name Name of the object model attribute type to be created.
    * @param label The list of localized labels for this object model attribute type.
    * @param defaultParameters The default list of parameters for this object model
    * attribute type.
    */
  public OMAttributeType createOMAttributeType(String name, Label label, 
      Properties defaultParameters) {
    throw new UnsupportedOperationException("Not implemented yet.");
  }

  /**
    * This method is used only in internal use. It returns the class name
    * from an object model object identifier. If the identifier is not correct,
    * it might return null.
    * @param id OMObject identifier.
    * @return Object model class name of the specified OMObject id or null, 
    * if this id is not correct.
    */
  protected String getClassNameFromId(String id) {
    String className = null;
    // The id splits at the first separator: "Book.42" gives class "Book" and object "42", and
    // "Book.a.b" gives "Book" and "a.b". A null id throws NullPointerException.
    int indexOfSep = id.indexOf(ID_SEPARATOR);
    if (indexOfSep != -1) {
      className = id.substring(0, indexOfSep);
    }
    return className;
  }

  /**
    * This method is used only in internal use. It returns the object id
    * from an object model object identifier. If the identifier is not correct,
    * it might return null.
    * @param id OMObject identifier.
    * @return Object model object id of the specified OMObject id or null, 
    * if this id is not correct.
    */
  protected String getObjectIdFromId(String id) {
    String objectId = null;
    int indexOfSep = id.indexOf(ID_SEPARATOR);
    if (indexOfSep != -1) {
      objectId = id.substring(indexOfSep + 1);
    }
    return objectId;
  }
  
  /**
    * Gets an object model object by its identifier. If an
    * invalid identifier (such as "", "alma", "123", etc.) 
    * is specified, it will return null, instead of throwing an exception.
    *
    * @param id Object model object identifier.
    * @return Object model object with the requested identifier.
    */
  public OMObject getOMObjectById(String id) {
    OMObject object = null;
    
    String className = getClassNameFromId(id);
    String objectId = getObjectIdFromId(id);
    
    // An id without a separator, such as "alma" or "123", yields null here instead of an
    // exception.
    if (className == null || objectId == null) {
      return object;
    }
    
    OMClass omClass = getOMClassByName(className);

    if (omClass == null) {
      return object;
    }

    // The full id, not only the part after the separator, is passed on to the class.
    object = omClass.getOMObjectById(id);

    return object;
  }

  /**
    * Creates an OMCriteria instance. Since OMCriteria has
    * state, every call of this method returns a new instance.
    *
    * @return New instance of OMCriteria.
    */
  public OMCriteria createCriteria() {
    return new OMCriteriaImpl();
  }
  
  /**
    * Queries are not supported; always throws UnsupportedOperationException.
    */
  public OMResultItem[] execute(OMQuery query)
  throws OMSException {
    throw new UnsupportedOperationException(
      "Not supported in this implementation.");
  }

  /**
    * Counting query results is not supported; always throws
    * UnsupportedOperationException.
    *
    * @param query Object model query to be counted. 
    */
  public int count(OMQuery query) 
  throws OMSException {
    throw new UnsupportedOperationException(
      "Not supported in this implementation.");
  }

  static Class omsImplClass;

  /**
   * Turns the checked ClassNotFoundException into an Error so this can be called from a static
   * field initializer.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}

package com.p92.sofia.oms.mtoms;

import com.p92.sofia.ServiceContext;
import com.p92.sofia.ServiceException;
import com.p92.sofia.oms.BaseOMS;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMQuery;
import com.p92.sofia.oms.OMResultItem;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.mtoms.types.BaseMTAttributeType;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <P>
 * MTOMS provides Object Management Services on top of a JDBC connection pool.
 * </P>
 * <H3>Configuration:</H3>
 * <P>
 * MTOMS recognizes the following configuration setting.
 * </P>
 * <TABLE border="1">
 * <TR>
 * <TH>Parameter name</TH>
 * <TH>Default</TH>
 * <TH>Description</TH>
 * </TR>
 * <TR>
 * <TD><code>connectionPool.name</code></TD>
 * <TD><code>sofia</code></TD>
 * <TD>Name of the JDBC connection pool to use for database access. When the
 * service configuration does not specify it, the name is read from the system
 * properties; when neither specifies a name, the default is used. Connections
 * are obtained through the Sofia pooling driver.
 * </TD>
 * </TR>
 * </TABLE>
 * 
 */
public class MTOMS extends BaseOMS implements OMS, MTOMDB {
  // === Constants =======================================================

  //
  // Constants related to configuration parameters. 
  //
  
  /**
   * The default name of the database connection pool used by MTOMS.
   * 
   */
  public static final String DEFAULT_CONNECTION_POOL_NAME = "sofia";

  /**
   * The name of the configuration parameter that specifies the name of the
   * database connection pool used by MTOMS.
   * 
   */
  public static final String PROPERTY_CONNECTION_POOL_NAME = "connectionPool.name";

  /**
   * JDBC URL prefix of the pooled connections; the pool name is appended.
   * 
   */
  protected static final String DATABASE_URL = "jdbc:apache:commons:dbcp:";

  // === Instance variables ==============================================

  //
  // Configuration parameters
  //

  protected String connectionPoolName = DEFAULT_CONNECTION_POOL_NAME;

  //
  // Logging
  //

  /** Logger for this class. */
  private static Logger log = Logger.getLogger(MTOMS.class);

  /**
   * Holds the connection of the transaction open on the current thread, or null. getConnection
   * hands it out instead of a new one, and closeConnection leaves it open. So every statement run
   * on this thread between startTransaction and commit or rollback shares that one transaction.
   */
  protected ThreadLocal connection = null;

  /**
   * The separator character between class names and local object ids in fully
   * qualified object ids.
   * 
   */
  public static final String ID_SEPARATOR = ".";

  /**
   * Map of OM Classes. Keys (Strings) are class names, values are
   * {@link MTOMClass MTOMClass} objects. Note
   * that this Map will contain the <i>master</i> OM Class objects and the
   * public API should always return copies of these objects.
   * 
   */
  protected Map omClasses;


  static {
    // Loading the Sofia pooling driver
    try {
      // Loading the class lets the pooling driver register with DriverManager, which then resolves
      // DATABASE_URL plus the pool name. A failure here is only logged, and later connection
      // requests throw an SQLException.
      Class.forName("com.arvato.common.cp.SofiaPoolingDriver");
    } catch (ClassNotFoundException e) {
      log.error("Sofia Pooling Driver class (for DB manipulation) is not found. ", e);
    }
  }

  // === Constructors ===================================================

  /**
   * Creates a new, uninitialized service instance.
   * 
   */
  public MTOMS() {
    super();
  }

  // === Initialization ==================================================

  /**
   * Initializes the service as specified above.
   * 
   */
  public void init(ServiceContext context) throws ServiceException {
    log.info("Initializing MTOMS.");
    super.init(context);
    // This must be set before readOMClasses, which reaches this field through getConnection.
    connection = new ThreadLocal();

    // The pool name comes from the service configuration, then the system properties, then
    // DEFAULT_CONNECTION_POOL_NAME. An empty string counts as unset at each step. The local
    // variable shadows the field until it is assigned.
    String connectionPoolName = context.getString(PROPERTY_CONNECTION_POOL_NAME);
    if(connectionPoolName == null || "".equals(connectionPoolName)) {
      connectionPoolName = context.getSystemProperties().getString(PROPERTY_CONNECTION_POOL_NAME);
    }
    if(connectionPoolName != null && ! "".equals(connectionPoolName)) {
      this.connectionPoolName = connectionPoolName;
    }

    // Replaces the whole class map with what om_class holds now.
    readOMClasses();
  }

  // === Other API =======================================================

  /**
   * Creates an {@link MTOMCriteria2 MTOMCriteria2} object.
   * 
   */
  public OMCriteria createCriteria() {
    return new MTOMCriteria2();
  }

  protected BaseMTAttributeType getMTType(String name) {
    // Throws ClassCastException if the named type is not a BaseMTAttributeType.
    return (BaseMTAttributeType) getOMAttributeTypeByName(name);
  }

  public OMAttributeType createOMAttributeType(
      String name,
      Label label,
      Properties defaultParameters) {
    throw new UnsupportedOperationException("Not implemented yet.");
  }

  /**
   * Creates and returns an OM Class with the specified name and label.
   * 
   */
  public OMClass createOMClass(
      String name,
      Label label) {
    return new MTOMClass(this, name, label, true);
  }

  /**
   * Returns an OM Class with the specified name. Note that the OM Class returned
   * by this method is always a <i>copy</i> of the OM Class object stored in
   * MTOMS; modifications to this object will not in and of themselves update the
   * OM Class, however, the {@link com.p92.sofia.oms.OMClass#save() save} method
   * can be used to save modifications (and it should).
   * 
   */
  public synchronized OMClass getOMClassByName(String name) {
    MTOMClass original = (MTOMClass) omClasses.get(name);
    // Callers get a copy, and an unknown name gives null.
    return (original == null) ? null : new MTOMClass(original);
  }

  /**
   * Returns the complete list of OM Classes available in the OM in a Collection
   * with its elements being {@link com.p92.sofia.oms.OMClass OMClass} objects.
   * Note that the OM Class returned
   * by this method is always a <i>copy</i> of the OM Class object stored in
   * MTOMS; modifications to this object will not in and of themselves update the
   * OM Class, however, the {@link com.p92.sofia.oms.OMClass#save() save} method
   * can be used to save modifications (and it should).
   * 
   */
  public synchronized Collection getOMClasses() {
    // The set holds copies, not masters, in no defined order.
    Set set = new HashSet(omClasses.size());
    Iterator iterator = omClasses.values().iterator();
    MTOMClass originalClass;

    while(iterator.hasNext()) {
      originalClass = (MTOMClass) iterator.next();
      set.add(new MTOMClass(originalClass));
    }
    return set;
  }

  /**
   * <P>
   * Returns a Map containing the OM Class objects as values. Map keys are the
   * unique (String) names of the OM Class objects.
   * </P>
   * <P>
   * <B>Note:</B> OM Class objects in the Map returned by this method are
   * <i>original</i> objects maintained by the MTOMS; while all of these objects
   * should be
   * {@link MTOMClass MTOMClass}
   * instances, <b>the collection returned by this method should not be
   * modified</b>. To access the OM Classes, it is recommended to use the
   * {@link #getOMClasses() getOMClasses()} and
   * {@link com.p92.sofia.oms.OMClass#save() save()} instead.
   * </P>
   * 
   */
  protected Map getOMClassesMap() {
    // Returns the master map itself, not a copy, so changes made through it skip updateOMClass and
    // its lock.
    return omClasses;
  }

  /**
   * Reads out the OM Classes from the DB.
   * 
   */
  public void readOMClasses() throws OMSException {
    // A new map is assigned first, so a failed query leaves the service with no classes rather
    // than the previous ones, and throws.
    omClasses = new HashMap();
    Connection conn = null;
    Statement stat = null;
    ResultSet rs = null;

    try {
      conn = getConnection();
      stat = conn.createStatement();
      rs = stat.executeQuery("select * from om_class");
      String name;
      Label label;

      // Each row gives one master MTOMClass keyed by the name column. A later row with the same
      // name replaces an earlier one.
      while(rs.next()) {
        name = rs.getString("name");
        label = GenericLabel.parseLabel(rs.getString("labels"));
        omClasses.put(name, new MTOMClass(this, name, label, false));
      }
    } catch(SQLException e) {
      log.error("getOMClasses: Unable to read data from database. ", e);
      throw new OMSException("Unable to read the OM classes.", e);
    } finally {
      // Each close has its own try, so one failure still lets the others run. Errors are only
      // logged.
      try {
        rs.close();
      } catch(Exception e) {
        log.error("getOMClasses: Unable to read data from database. ", e);
      }
      try {
        stat.close();
      } catch(Exception e) {
        log.error("getOMClasses: Unable to read data from database. ", e);
      }
      try {
        // Outside a transaction this closes the connection; inside one it leaves the transaction's
        // connection open.
        closeConnection(conn);
      } catch(Exception e) {
        log.error("getOMClasses: Unable to read data from database. ", e);
      }
    }
  }

  /**
   * Returns an OM Object based on its id. The id is the qualified object id, i.e. it
   * has to include the class name of the object.
   * 
   */
  public OMObject getOMObjectById(String id) {
    OMObject object = null;
    String className = getClassNameFromId(id);
    String objectId = getObjectIdFromId(id);

    // An id without a separator, or one naming an unknown class, gives null rather than an
    // exception.
    if(className == null || objectId == null) {
      return object;
    }

    MTOMClass masterClass = (MTOMClass) getOMClassesMap().get(className);
    if(masterClass == null) {
      return object;
    }
    // The lookup runs on a copy so the master class is not touched. The full qualified id is
    // passed on, not the local part.
    MTOMClass copyClass = new MTOMClass(masterClass);
    object = copyClass.getOMObjectById(id);

    return object;
  }

  public void startTransaction() throws OMSException {
    Connection conn = (Connection) connection.get();

    // A transaction still open on this thread is rolled back and its connection closed. Its
    // uncommitted work is dropped rather than carried into the new transaction.
    if(conn != null) {
      log.warn("A transaction was started but the previous transaction was not closed.");
      try {
        conn.rollback();
      } catch(Exception e) {
        log.error("Could not roll back the unfinished exception.", e);
      } finally {
        try {
          conn.close();
        } catch(Exception e) {
          log.error("Failed to close connection of unfnished connection.", e);
        }       
      }
      connection.set(null);
    }

    try {
      conn = DriverManager.getConnection(DATABASE_URL + connectionPoolName);
      // With auto-commit off, all statements of this thread stay pending until commit or rollback.
      conn.setAutoCommit(false);
    } catch(SQLException e) {
      throw new OMSException("Failed to start transaction.", e);
    }

    if(log.isDebugEnabled()) {
      log.debug("Starting OMS transaction. Connection: " + conn);
    }

    // The connection is registered only after it is fully set up, so a failure leaves no
    // transaction open.
    connection.set(conn);
  }

  public void commit() throws OMSException {
    Connection conn = (Connection) connection.get();

    // Without an open transaction this is a no-op, including a second call after a commit.
    if(conn == null) {
      return;
    }

    if(log.isDebugEnabled()) {
      log.debug("Closing transaction with COMMIT. Connection: " + conn);
    }

    try {
      conn.commit();
    } catch(Exception e) {
      throw new OMSException("Failed to execute commit on transaction.", e);
    } finally {
      // The connection is closed and the thread cleared even when commit fails, so the next call
      // on this thread starts outside a transaction.
      try {
        conn.close();
      } catch(Exception e) {
        log.error("Failed to close connection at the end of a transaction (commit).", e);
      }
      connection.set(null);
    }
  }

  public void rollback() throws OMSException  {
    Connection conn = (Connection) connection.get();

    // Without an open transaction this is a no-op. The finally block below clears the thread even
    // if rollback fails.
    if(conn == null) {
      return;
    }

    if(log.isDebugEnabled()) {
      log.debug("Closing transaction with ROLLBACK. Connection: " + conn);
    }

    try {
      conn.rollback();
    } catch(Exception e) {
      throw new OMSException("Failed to execute rollback on transaction.", e);
    } finally {
      try {
        conn.close();
      } catch(Exception e) {
        log.error("Failed to close connection at the end of a transaction (rollback).", e);
      }           
      connection.set(null);
    }
  }

  public boolean inTransaction() {
    Connection conn = (Connection) connection.get();
    return (conn != null);
  }

  /**
   * Inside a transaction this returns the shared transaction connection. Otherwise it returns a
   * new auto-commit connection that the caller must hand back through closeConnection.
   */
  public Connection getConnection() throws SQLException {
    Connection conn = (Connection) connection.get();
    if(conn == null) {
      conn = DriverManager.getConnection(DATABASE_URL + connectionPoolName);
      conn.setAutoCommit(true);
    }
    return conn;
  }

  /**
   * While a transaction is open this does nothing, so helpers may call it unconditionally. The
   * transaction's connection is closed by commit or rollback.
   */
  public void closeConnection(Connection conn) throws SQLException {
    Connection trconn = (Connection) connection.get();
    if(trconn != null || conn == null) {
      return;
    }
    conn.close();
  }

  public OMResultItem[] execute(OMQuery query) throws OMSException {
    MTOMQuery mtQuery = new MTOMQuery(query);
    Connection conn = null;
    Statement stat = null;
    ResultSet rs = null;

    try {
      conn = getConnection();
      stat = conn.createStatement();
      rs = stat.executeQuery(mtQuery.composeSQLQuery());
      List resultList = new ArrayList();
      MTOMResultItem item;

      while(rs.next()) {
        // Each item is built while rs is on its row, before next() moves it.
        item = new MTOMResultItem(this, mtQuery, rs);
        resultList.add(item);
      }

      // An empty result gives a zero-length array, never null.
      MTOMResultItem[] itemArray = new MTOMResultItem[resultList.size()];
      for(int i = 0; i < resultList.size(); i++) {
        itemArray[i] = (MTOMResultItem) resultList.get(i);
      }

      return itemArray;
    } catch(SQLException e) {
      throw new OMSException("Unable to execute query.", e);
    } finally {
      try {
        if(rs != null) {
          rs.close();
        }
        if(stat != null) {
          stat.close();
        }
        closeConnection(conn);
      } catch(SQLException e) {
        throw new OMSException("Unable to close connection.", e);
      }
    }
  }

  public int count(OMQuery query) throws OMSException {
    MTOMQuery mtQuery = new MTOMQuery(query);
    Connection conn = null;
    Statement stat = null;
    ResultSet rs = null;

    try {
      conn = getConnection();
      stat = conn.createStatement();
      rs = stat.executeQuery(mtQuery.composeCountSQLQuery());
      int count = 0;

      // Keeps column "n" from the last row; with no rows the count stays 0.
      while(rs.next()) {
        count = rs.getInt("n");
      }

      return count;
    } catch(SQLException e) {
      throw new OMSException("Unable to execute query.", e);
    } finally {
      try {
        if(rs != null) {
          rs.close();
        }
        if(stat != null) {
          stat.close();
        }
        closeConnection(conn);
      } catch(SQLException e) {
        throw new OMSException("Unable to close connection.", e);
      }
    }
  }

  // === Protected methods ===============================================

  /**
   * Returns the name of the OM Class an object belongs to, given the id of the
   * object.
   * 
   */
  protected String getClassNameFromId(String id) {
    String className = null;

    // Splits at the first separator only: "Article.42" gives "Article", and "a.b.c" gives "a". An
    // id with no separator gives null.
    int indexOfSep = id.indexOf(ID_SEPARATOR);
    if(indexOfSep != -1) {
      className = id.substring(0, indexOfSep);
    }
    return className;
  }

  /**
   * Returns the simple object id in a qualified object id.
   * 
   */
  protected String getObjectIdFromId(String id) {
    String objectId = null;

    // Takes everything after the first separator: "Article.42" gives "42", "a.b.c" gives "b.c",
    // and "Article." gives an empty string.
    int indexOfSep = id.indexOf(ID_SEPARATOR);
    if(indexOfSep != -1) {
      objectId = id.substring(indexOfSep + 1);
    }
    return objectId;
  }

  // === Functions that should not be called from the service ===============

  /**
   * <P>
   * Updates the specified OM Class in the OM's memory (= OM Class repository).
   * The specified OM Class becomes the "official" version of the OM Class from
   * this moment on. The specified OM Class object is a private copy (created from
   * the OM's OM Class object) and updating this private copy does not have any
   * effect on the OM until the
   * {@link com.p92.sofia.oms.OMClass#save() save} method is called on that private
   * copy.
   * </P>
   * <P>
   * <B>Note:</B> this method should not be called by the service; it should only
   * be called by the {@link MTOMClass MTOMClass}
   * when creating a new
   * OM Class or when updating an existing one.
   * </P>
   * 
   */
  protected synchronized void updateOMClass(MTOMClass updatedClass) {
    // Stores a copy, so later edits to updatedClass reach the master only when saved again. This
    // method is synchronized on this instance together with deleteOMClass.
    omClasses.put(updatedClass.getName(), new MTOMClass(updatedClass));
  }

  /**
   * <P>
   * Removes the specified OM Class from the OM's memory (= OM Class repository).
   * After calling this method, the specified OM Class will cease to exist in the
   * MTOMS and an attempt to retrieve that OM Class using
   * {@link #getOMClassByName(String) getOMClassByName()} will return null.
   * </P>
   * <P>
   * <B>Note:</B> this method should not be called by the service; it should only
   * be called by the {@link MTOMClass MTOMClass}
   * when deleting an OM
   * Class.
   * </P>
   * 
   */
  protected synchronized void deleteOMClass(MTOMClass deletedClass) {
    omClasses.remove(deletedClass.getName());
  }
}

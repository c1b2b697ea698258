package com.p92.sofia.ams.impl;

import com.arvato.common.cache.Cache;
import com.arvato.common.properties.Properties;
import com.arvato.common.util.Multikey;
import com.p92.sofia.ServiceContext;
import com.p92.sofia.ServiceException;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.AMSForOMS;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Actor;
import com.p92.sofia.ams.BaseAMS;
import com.p92.sofia.ams.Context;
import com.p92.sofia.ams.Transaction;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class AMSCache extends BaseAMS implements AMSForOMS, AMDB {
    /**
     * The logger is registered under the name of com.p92.sofia.ams.impl.AMSImpl, which is resolved
     * once and kept in amsImplClass.
     */
    private static final Logger log4j = Logger.getLogger(AMSCache.amsImplClass == null ? AMSCache.amsImplClass = AMSCache.classForName("com.p92.sofia.ams.impl.AMSImpl") : AMSCache.amsImplClass);
	public static final String DEFAULT_CONNECTION_POOL_NAME        = "sofia";
	public static final String PROPERTY_CONNECTION_POOL_NAME       = "connectionPool.name";
	
	static {
		try {
			// Loading the class lets the pooling driver register itself with DriverManager, which
			// getConnection relies on; if the class is missing, only an error is logged.
			Class.forName("com.arvato.common.cp.SofiaPoolingDriver");
		} catch (ClassNotFoundException e) {
			log4j.error("SofiaPoolingDriver class not found.", e);
		}
	}
	
	/**
	 * The pool name is appended to this prefix, so by default the URL is
	 * "jdbc:apache:commons:dbcp:sofia".
	 */
	protected static final String DATABASE_URL                    = "jdbc:apache:commons:dbcp:"; 
	protected static final String CONTEXT_ATTRIBUTE_OMCLASS       = "omClass";
	protected static final String CONTEXT_ATTRIBUTE_OMOBJECT      = "omObject";
	
	/** name of the connection pool */
	protected String connectionPoolName = DEFAULT_CONNECTION_POOL_NAME;

	protected static final String PROPERTY_TRANSACTIONS            = "transactions";
	/**
	 * Maps each transaction name to its Transaction. It stays null until initTransactions runs,
	 * and the two getters throw IllegalStateException while it is null.
	 */
	protected static Map transactions = null;

	protected static final String PROPERTY_SIZE                    = "size";
	protected static final String PROPERTY_IMPLEMENTER             = "impl";
	protected static final String PROPERTY_CACHE                   = "cache";

	/**
	 * The cache is static, so every instance shares it, and renewCache swaps in a new one.
	 */
	protected static Cache cache = null;

	public void init(ServiceContext context) throws ServiceException {
		// Initialize connection pool name
		String connectionPoolName = context.getSystemProperties().getString(PROPERTY_CONNECTION_POOL_NAME);
		// A missing or blank property keeps the default pool name.
		if (connectionPoolName != null && !"".equals(connectionPoolName)) {
			this.connectionPoolName = connectionPoolName;
		}
		
		Properties prop = context.getSubProperties(PROPERTY_CACHE);
		String cacheSize = prop.getString(PROPERTY_SIZE);
		String cacheClassName = prop.getString(PROPERTY_IMPLEMENTER);
		
		log4j.info("Initializing AMS cache with "+cacheSize+" objects.");
		// Purposely not making the exceptions below fatal, just continuing
		// however. Just swallow exceptions caused by the cache.
		try {
			// The configured class needs a public constructor taking an int. A bad class name, a
			// missing constructor or a non-numeric size is only logged, because every exception is
			// caught here.
			Class cacheClass = Class.forName(cacheClassName);
			Constructor cacheConstructor = cacheClass.getConstructor(new Class[]{int.class});
			cache = (Cache) cacheConstructor.newInstance(new Object[]{new Integer(cacheSize)});
		} catch (Exception e) {
			log4j.error("Failed to initialize AMS cache.", e);
		}

		// initTransactions runs last and reads its properties through getContext() rather than
		// through the parameter.
		super.init(context);
		
		initTransactions();
	}

	protected Connection getConnection() throws SQLException {
		Connection conn = DriverManager.getConnection(DATABASE_URL+this.connectionPoolName);
		// With auto-commit on, each insertRow or deleteRow below is committed at once, without an
		// explicit commit.
		conn.setAutoCommit(true);
		return conn;
	}

	protected void initTransactions() throws ServiceException {
		// The map is assigned before the loop, so a failure part way through leaves the
		// transactions loaded up to that point.
		transactions = new HashMap();
		Properties properties = getContext().getSubProperties(PROPERTY_TRANSACTIONS);
		Iterator i = properties.getKeys();
		while (i.hasNext()) {
			// Each key is a transaction name and its value is a class name. That class needs a
			// public no-argument constructor, and the first failure to build one aborts init with
			// an AMSException.
			String transactionName = (String)i.next();
			String transactionClassName = properties.getString(transactionName);
			// transactionClassName is the name of the class which must be initialized
			// now
			try {
				Class transactionClass = Class.forName(transactionClassName);
				Constructor constructor = transactionClass.getConstructor(null);
				Transaction transaction = (Transaction)constructor.newInstance(null);
				transaction.init(transactionName, new GenericLabel());
				transactions.put(transactionName, transaction);
			} catch (java.lang.ClassNotFoundException e) {
				throw new AMSException("Unable to load class: "+transactionClassName, e);
			} catch (java.lang.NoSuchMethodException e) {
				throw new AMSException("Unable to call the constructor of "+transactionClassName, e);
			} catch (java.lang.InstantiationException e) {
				throw new AMSException("Unable to instantiatiate "+transactionClassName, e);
			} catch (IllegalAccessException e) {
				throw new AMSException("Illegal acces to the contructor of "+transactionClassName, e);
			} catch (InvocationTargetException e) {
				throw new AMSException("Constructor of "+transactionClassName+" has thrown an exception.", e);
			}
		}
	}

	public boolean may(Actor actor, Action action) {
		// An empty ContextImpl stands for "no context", and its string form is what gets stored
		// and matched in the context column.
		return may(actor, action, new ContextImpl());
	}

	public boolean mayAny(Set actors, Action action) {
		return mayAny(actors, action, new ContextImpl());
	}

	/**
	 * Both allowed and refused answers are cached per actor, action and context. A database error
	 * yields false and caches nothing, so the next call reads the table again. A right added to
	 * the table without going through grant is only seen once the entry is no longer cached.
	 */
	public boolean may(Actor actor, Action action, Context context) {
		Multikey key = new Multikey(actor, action, context);
		Boolean cacheValue = (Boolean)cache.get(key);
		boolean admission;
		if (cacheValue == null) {
			cacheValue = mayFromDB(actor, action, context);
			if (cacheValue == null) {
				return false;
			}
			cache.put(key, cacheValue);
		}
		admission = cacheValue.booleanValue();
		return (admission);
	}

	public boolean mayAny(Set actors, Action action, Context context) {
		// An empty set yields false.
		boolean admission = false;
		Iterator it = actors.iterator();
		while (it.hasNext()) {
			Actor actor = (Actor)it.next();
			Multikey key = new Multikey(actor, action, context);
			Boolean cacheValue = (Boolean)cache.get(key);
			if (cacheValue == null) {
				cacheValue = mayFromDB(actor, action, context);
				if (cacheValue == null) {
					// An actor whose rights could not be read is skipped, and nothing is cached
					// for it.
					continue;
				}
				cache.put(key, cacheValue);
			}
			admission = cacheValue.booleanValue();
			// The method stops at the first actor allowed, so later actors are neither looked up
			// nor cached.
			if (admission) {
				return true;
			}
		}
		return admission;
	}

    /**
     * Null when the table could not be read.
     */
    private Boolean mayFromDB(Actor actor, Action action, Context context) {
        Boolean admission = null;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
            conn = getConnection();
			// Contexts are compared by their toString form, so two contexts with the same string
			// share their rights.
			ps = conn.prepareStatement("select count(*) hits from "+TABLE_RIGHT+" where "+FIELD_RIGHT_ACTION+" = ? and "+FIELD_RIGHT_ACTOR+" = ? and "+FIELD_RIGHT_CONTEXT+" = ?");
			ps.setString(1, action.getName());
			ps.setString(2, actor.getId());
			ps.setString(3, context.toString());
			rs = ps.executeQuery();
			if (rs.next()) {
				int hits = rs.getInt("hits");
				// Any positive count grants access; for example, two duplicate rows give hits = 2
				// and TRUE.
				admission = new Boolean(hits > 0);
			}
		} catch (SQLException se) {
			log4j.error("JDBC exception occured.", se);
		} finally {
            // If an earlier step failed, a resource here may still be null, and the resulting
            // NullPointerException is swallowed, so the remaining closes still run.
            try { rs.close(); } catch (Exception e) {}
            try { ps.close(); } catch (Exception e) {}
            try { conn.close(); } catch (Exception e) {}
		}
        return (admission);
    }

	public boolean isRestricted(Action action, Context context) {
		boolean restricted = false;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
            conn = getConnection();
			// Whether any actor at all holds this action in this context. No rows, or a database
			// error, gives false.
			ps = conn.prepareStatement("select * from "+TABLE_RIGHT+" where "+FIELD_RIGHT_ACTION+" = ? and "+FIELD_RIGHT_CONTEXT+" = ?");
			ps.setString(1, action.getName());
			ps.setString(2, context.toString());
			rs = ps.executeQuery();
			if (rs.next()) {
				restricted = true;
			}
		} catch (SQLException se) {
			log4j.error("JDBC exception occured.", se);
		} finally {
            try { rs.close(); } catch (Exception e) {}
            try { ps.close(); } catch (Exception e) {}
            try { conn.close(); } catch (Exception e) {}
		}
		return (restricted);
	}

	public void grant(Actor actor, Action action) {
		grant(actor, action, new ContextImpl());
	}

	public void grant(Actor actor, Action action, Context context) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
            conn = getConnection();
			// A scrollable, updatable result set lets the same query both test whether the right
			// exists and insert the row when it does not, so granting twice adds no duplicate.
			ps = conn.prepareStatement("select * from "+TABLE_RIGHT+" where "+FIELD_RIGHT_ACTION+" = ? and "+FIELD_RIGHT_ACTOR+" = ? and "+FIELD_RIGHT_CONTEXT+" = ?", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			ps.setString(1, action.getName());
			ps.setString(2, actor.getId());
			ps.setString(3, context.toString());
			rs = ps.executeQuery();
			if (!rs.next()) {
				rs.moveToInsertRow();
				rs.updateString(FIELD_RIGHT_ACTION, action.getName());
				rs.updateString(FIELD_RIGHT_ACTOR, actor.getId());
				rs.updateString(FIELD_RIGHT_CONTEXT, context.toString());
				rs.insertRow();
			}

			// Add it to the cache
			Multikey key = new Multikey(actor, action, context);
			// The cache is set to true even when the row already existed. It is not set when a
			// SQLException occurred earlier.
			cache.put(key, new Boolean(true));

		} catch (SQLException se) {
			log4j.error("JDBC exception occured.", se);
		} finally {
            try { rs.close(); } catch (Exception e) {}
            try { ps.close(); } catch (Exception e) {}
            try { conn.close(); } catch (Exception e) {}
		}
	}

	public void deny(Actor actor, Action action) {
		deny(actor, action, new ContextImpl());
	}

	public void deny(Actor actor, Action action, Context context) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
            conn = getConnection();
			ps = conn.prepareStatement("select * from "+TABLE_RIGHT+" where "+FIELD_RIGHT_ACTION+" = ? and "+FIELD_RIGHT_ACTOR+" = ? and "+FIELD_RIGHT_CONTEXT+" = ?", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			ps.setString(1, action.getName());
			ps.setString(2, actor.getId());
			ps.setString(3, context.toString());
			rs = ps.executeQuery();
			if (rs.next()) {
				// Only the first matching row is deleted.
				rs.deleteRow();
			}

			// Replace it in the cache
			Multikey key = new Multikey(actor, action, context);
			// A stored refusal means later may calls for this key stay false without reading the
			// table.
			cache.put(key, new Boolean(false));

		} catch (SQLException se) {
			log4j.error("JDBC exception occured.", se);
		} finally {
            try { rs.close(); } catch (Exception e) {}
            try { ps.close(); } catch (Exception e) {}
            try { conn.close(); } catch (Exception e) {}
		}
	}

	public Action getActionByName(String name) {
		Action action = null;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
            conn = getConnection();
			ps = conn.prepareStatement("select * from "+TABLE_ACTION+" where "+FIELD_ACTION_NAME+"= ?");
			ps.setString(1, name);
			rs = ps.executeQuery();
			if (rs.next()) {
				// ActionImpl is built from the current row. The method returns null when there is
				// no such name, on a database error, or when construction fails.
				action = new ActionImpl(this, rs);
			}
		} catch (SQLException se) {
			log4j.error("JDBC exception occured.", se);
		} catch (AMSException ae) {
			log4j.error("Unable to instantatiate ActionImpl.", ae);
		} finally {
            try { rs.close(); } catch (Exception e) {}
            try { ps.close(); } catch (Exception e) {}
            try { conn.close(); } catch (Exception e) {}
		}
		return (action);
	}

	public Collection getActions() {
		Collection actions = new HashSet();
		Action action = null;
		Connection conn = null;
		Statement stat = null;
		ResultSet rs = null;
		try {
            conn = getConnection();
			stat = conn.createStatement();
			rs = stat.executeQuery("select * from "+TABLE_ACTION);
			// On an error part way through, the actions collected so far are still returned.
			while (rs.next()) {
				action = new ActionImpl(this, rs);
				actions.add(action);
			}
		} catch (SQLException se) {
			log4j.error("JDBC exception occured.", se);
		} catch (AMSException ae) {
			log4j.error("Unable to instantatiate ActionImpl.", ae);
		} finally {
            try { rs.close(); } catch (Exception e) {}
            try { stat.close(); } catch (Exception e) {}
            try { conn.close(); } catch (Exception e) {}
		}
		return (actions);
	}

	public Transaction getTransactionByName(String name) {
		if (transactions == null) {
			throw new java.lang.IllegalStateException("Transactions have not been initialized.");
		}
		return (Transaction)transactions.get(name);
	}

	public Collection getTransactions() {
		if (transactions == null) {
			throw new java.lang.IllegalStateException("Transactions have not been initialized.");
		}
		// This returns the map's values view and not a copy.
		return transactions.values();
	}

	private Context createContext(OMClass omClass) {
		ContextImpl context = new ContextImpl();
		// The context carries only the class name, so rights given this way apply to the class as
		// a whole.
		context.setAttribute(CONTEXT_ATTRIBUTE_OMCLASS, omClass.getName());
		return (context);
	}

	private Context createContext(OMObject omObject) {
		ContextImpl context = new ContextImpl();
		String className = omObject.getOMClass().getName();
		String objectId = omObject.getId();
		// An object of class "Document" with id "42" gets the attribute value "Document.42".
		context.setAttribute(CONTEXT_ATTRIBUTE_OMOBJECT, className+"."+objectId);
		return (context);
	}

	public boolean may(Actor actor, Action action, OMClass omClass) {
		return may(actor, action, createContext(omClass));
	}

	public boolean mayAny(Set actors, Action action, OMClass omClass) {
		return mayAny(actors, action, createContext(omClass));
	}

	public boolean may(Actor actor, Action action, OMObject omObject) {
		return may(actor, action, createContext(omObject));
	}

	public boolean mayAny(Set actors, Action action, OMObject omObject) {
		return mayAny(actors, action, createContext(omObject));
	}

	public void grant(Actor actor, Action action, OMClass omClass) {
		grant(actor, action, createContext(omClass));
	}

	public void grant(Actor actor, Action action, OMObject omObject) {
		grant(actor, action, createContext(omObject));
	}

	public void deny(Actor actor, Action action, OMClass omClass) {
		deny(actor, action, createContext(omClass));
	}

	public void deny(Actor actor, Action action, OMObject omObject) {
		deny(actor, action, createContext(omObject));
	}

	public void copyRights(Action sourceAction, Action destAction) {
		copyRights(sourceAction, new ContextImpl(), destAction, new ContextImpl());
	}

	/**
	 * The same statement is rebound for the destination query, and that query's result set stays
	 * open as the insert target for step three. Inserted rights do not go into the cache; it is
	 * emptied instead, so that no refusal cached before the copy stays.
	 */
	public void copyRights(Action sourceAction, Context sourceContext, Action destAction, Context destContext) {
		Set sourceAuthUsers = new HashSet();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
            conn = getConnection();
			ps = conn.prepareStatement("select * from "+TABLE_RIGHT+" where "+FIELD_RIGHT_ACTION+" = ? and "+FIELD_RIGHT_CONTEXT+" = ?", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			// First, find all authorized users for the source action
			ps.setString(1, sourceAction.getName());
			ps.setString(2, sourceContext.toString());
			rs = ps.executeQuery();
			while (rs.next()) {
				sourceAuthUsers.add(rs.getString(FIELD_RIGHT_ACTOR));
			}
			// The source result set is closed before the statement is executed again with the
			// destination parameters.
			rs.close();

			// Second, weed out the pairs which already exist in the destination
			ps.setString(1, destAction.getName());
			ps.setString(2, destContext.toString());
			rs = ps.executeQuery();
			while (rs.next()) {
				String actorName = rs.getString(FIELD_RIGHT_ACTOR);
				// Example: source actors {a, b, c} and destination actors {b} leave {a, c} to
				// insert.
				if (sourceAuthUsers.contains(actorName)) {
					sourceAuthUsers.remove(actorName);
				}
			}

			// Third, insert the missing rights into the destination
			Iterator i = sourceAuthUsers.iterator();
			while (i.hasNext()) {
				String actorName = (String)i.next();
				rs.moveToInsertRow();
				rs.updateString(FIELD_RIGHT_ACTION, destAction.getName());
				rs.updateString(FIELD_RIGHT_ACTOR, actorName);				
				rs.updateString(FIELD_RIGHT_CONTEXT, destContext.toString());
				rs.insertRow();
			}
			// This is reached only if every insert succeeded; after an SQLException the old cache
			// stays.
			renewCache();
		} catch (SQLException se) {
			log4j.error("JDBC exception occured.", se);
		} finally {
            try { rs.close(); } catch (Exception e) {}
            try { ps.close(); } catch (Exception e) {}
            try { conn.close(); } catch (Exception e) {}
		}
	}


	public void copyRights(Context sourceContext, Context destContext) {
		Map actionsAndActors = new HashMap();
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String actionName, actorName;
		Set actions;
		try {
			conn = getConnection();
			// This query has no action filter, so every right held in a context is copied,
			// whatever its action.
			ps = conn.prepareStatement("select * from "+TABLE_RIGHT+" where "+FIELD_RIGHT_CONTEXT+" = ?", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			// First, find all rights for the source context
			ps.setString(1, sourceContext.toString());
			rs = ps.executeQuery();
			while (rs.next()) {
				actionName = rs.getString(FIELD_RIGHT_ACTION);
				actorName = rs.getString(FIELD_RIGHT_ACTOR);
				// Action names are grouped with the set of their actors, so a pair seen twice in
				// the source is inserted only once.
				actions = (Set)actionsAndActors.get(actionName);
				if (actions == null) {
					actions = new HashSet();
					actionsAndActors.put(actionName, actions);
				}
				actions.add(actorName);
			}
			rs.close();

			// Second, weed out the rights for the destination
			ps.setString(1, destContext.toString());
			rs = ps.executeQuery();
			while (rs.next()) {
				actionName = rs.getString(FIELD_RIGHT_ACTION);
				actorName = rs.getString(FIELD_RIGHT_ACTOR);
				actions = (Set)actionsAndActors.get(actionName);
				// Example: source rows (edit,a), (edit,b) and (view,a), with destination row
				// (edit,a), leave edit→{b} and view→{a}. An action whose set becomes empty is
				// dropped from the map.
				if (actions != null) {
					if (actions.contains(actorName)) {
						actions.remove(actorName);
						if (actions.isEmpty()) {
							actionsAndActors.remove(actionName);
						}
					}
				}
			}

			// Third, insert the rights into the destination
			Iterator i = actionsAndActors.keySet().iterator();
			while (i.hasNext()) {
				actionName = (String)i.next();
				actions = (Set)actionsAndActors.get(actionName);
				Iterator j = actions.iterator();
				while ( j.hasNext() ) {
					actorName = (String)j.next();
					// The destination result set from step two is still open and serves as the
					// insert target.
					rs.moveToInsertRow();
					rs.updateString(FIELD_RIGHT_ACTION, actionName);
					rs.updateString(FIELD_RIGHT_ACTOR, actorName);				
					rs.updateString(FIELD_RIGHT_CONTEXT, destContext.toString());
					rs.insertRow();
				}
			}
			renewCache();
		} catch (SQLException se) {
			log4j.error("JDBC exception occured.", se);
		} finally {
            try { rs.close(); } catch (Exception e) {}
            try { ps.close(); } catch (Exception e) {}
            try { conn.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Replaces the cache by an empty one of the same class and the configured size.
	 */
	private void renewCache() {
		try {
			Constructor cacheConstructor = cache.getClass().getConstructor(new Class[]{int.class});
			// The size is read again from the cache properties on every renewal, so it follows the
			// current configuration.
			cache = (Cache) cacheConstructor.newInstance(new Object[]{new Integer(getContext().getSubProperties(PROPERTY_CACHE).getString(PROPERTY_SIZE))});
		} catch (Exception e) {
			log4j.error("Failed to renew AMS cache.", e);
		}
	}

	public void copyRights(Action sourceAction, OMClass sourceClass, Action destAction, OMClass destClass) {
		copyRights(sourceAction, createContext(sourceClass), destAction, createContext(destClass));
	}

	public void copyRights(Action sourceAction, OMObject sourceObject, Action destAction, OMObject destObject) {
		copyRights(sourceAction, createContext(sourceObject), destAction, createContext(destObject));
	}

	public void copyRights(OMClass sourceClass, OMClass destClass) {
		copyRights(createContext(sourceClass), createContext(destClass));
	}

	public void copyRights(OMObject sourceObject, OMObject destObject) {
		copyRights(createContext(sourceObject), createContext(destObject));
	}


	public Set getRightsOf(Actor actor) {
		// getRightsOf, createAction and deleteAction always throw UnsupportedOperationException
		// here.
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

	public Action createAction(String name, Label label) throws AMSException {
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

	public void deleteAction(Action action) throws AMSException {
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}


    static Class amsImplClass;

    /**
     * A ClassNotFoundException becomes a NoClassDefFoundError, so a missing class fails the static
     * initialization of this class.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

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

/**
 * AMS implementation using a relational database.
 */
public class AMSImpl extends BaseAMS implements AMSForOMS, AMDB {

	private static final Logger log4j = Logger.getLogger(AMSImpl.class);

	/**
	 * Used when the connectionPool.name system property is missing or empty.
	 */
	public static final String DEFAULT_CONNECTION_POOL_NAME = "sofia";
	
	public static final String PROPERTY_CONNECTION_POOL_NAME = "connectionPool.name";
	
	/**
	 * Prefix of the JDBC URL; getConnection appends the pool name to it.
	 */
	protected static final String DATABASE_URL = "jdbc:apache:commons:dbcp:";
	
	protected static final String CONTEXT_ATTRIBUTE_OMCLASS = "omClass";

	protected static final String CONTEXT_ATTRIBUTE_OMOBJECT = "omObject";
	
	protected static final String PROPERTY_TRANSACTIONS = "transactions";
	
	protected static final String PROPERTY_CACHE_IMPL = "cache.impl";
	
	protected static final String PROPERTY_CACHE_SIZE = "cache.size";
	
	/**
	 * Static, so it is shared by every instance and replaced on each init; it stays null until
	 * initTransactions runs, and both transaction getters throw IllegalStateException until then.
	 */
	protected static Map transactions = null;
	
	/**
	 * Static and null until initCache runs, so every check, grant and deny needs init to have
	 * completed first.
	 */
	protected static Cache cache = null;
	
	/**
	 * The four sentinels are compared by identity (==), never by equals. ALLOWED and DENIED go
	 * under keys with an actor, and RESTRICTED and NOT_RESTRICTED go under keys whose actor is
	 * null.
	 */
	protected static final Object CACHE_VALUE_ALLOWED = new Object();
	
	protected static final Object CACHE_VALUE_DENIED = new Object();

	protected static final Object CACHE_VALUE_RESTRICTED = new Object();

	protected static final Object CACHE_VALUE_NOT_RESTRICTED = new Object();

    /**
     * Replaces a configured cache.size that reads as 0.
     */
    protected static final int CACHE_DEFAULT_SIZE = 200;
    
	static {
		// Loads the pooling driver class once, when this class is loaded; a missing class is only
		// logged, so class loading still succeeds.
		try {
			Class.forName("com.arvato.common.cp.SofiaPoolingDriver");	
		}
		catch (ClassNotFoundException e) {
			log4j.error("SofiaPoolingDriver class not found.", e);
		}
	};
	
	//	attributes
	
	protected String connectionPoolName = DEFAULT_CONNECTION_POOL_NAME;	

	public AMSImpl() {
		super();
	}
	
	// Service
	
	public void init(ServiceContext context) throws ServiceException {		
		super.init(context);
		
		// A null or empty value keeps the current pool name, which starts as "sofia".
		String connectionPoolName = context.getSystemProperties().getString(PROPERTY_CONNECTION_POOL_NAME);
		if (connectionPoolName != null && !"".equals(connectionPoolName)) {
			this.connectionPoolName = connectionPoolName;
		}
		
		// Transactions load before the cache; a failure in initTransactions throws before
		// initCache runs, leaving the cache unbuilt.
		initTransactions();
		initCache();
	}
		
	// JDBC
	
	protected Connection getConnection() throws SQLException {
		// With the default pool this builds "jdbc:apache:commons:dbcp:sofia".
		Connection conn = DriverManager.getConnection(new StringBuffer().append(DATABASE_URL).append(connectionPoolName).toString());
		// With auto-commit on, every insertRow and deleteRow below commits on its own, so no
		// multi-row copy runs as one transaction.
		conn.setAutoCommit(true);
		return conn;
	}
	
	// transactions
	
	protected void initTransactions() throws ServiceException {
		// A fresh map on every init discards transactions loaded by an earlier init.
		transactions = new HashMap();
		
		Properties properties = getContext().getSubProperties(PROPERTY_TRANSACTIONS);
		// Each key under the transactions prefix is a transaction name, and its value is a class
		// name whose class needs a public no-argument constructor.
		Iterator i = properties.getKeys();
		while (i.hasNext()) {
			String transactionName = (String) i.next();
			String transactionClassName = properties.getString(transactionName);
			try {
				Class transactionClass = Class.forName(transactionClassName);
				Constructor constructor = transactionClass.getConstructor(null);
				Transaction transaction = (Transaction) constructor.newInstance(null);
				// Each transaction is initialised with its configured name and an empty
				// GenericLabel before it becomes visible in the map.
				transaction.init(transactionName, new GenericLabel());
				transactions.put(transactionName, transaction);
			}
			catch (ClassNotFoundException e) {
				// The first failing entry aborts init; entries already put into the map stay
				// there.
				throw new AMSException(new StringBuffer().append("Unable to load class: ").append(transactionClassName).toString(), e);
			}
			catch (NoSuchMethodException e) {
				throw new AMSException(new StringBuffer().append("Unable to call the constructor of ").append(transactionClassName).toString(), e);
			}
			catch (InstantiationException e) {
				throw new AMSException(new StringBuffer().append("Unable to instantiatiate ").append(transactionClassName).toString(), e);
			}
			catch (IllegalAccessException e) {
				throw new AMSException(new StringBuffer().append("Illegal acces to the contructor of ").append(transactionClassName).toString(), e);
			}
			catch (InvocationTargetException e) {
				throw new AMSException(new StringBuffer().append("Constructor of ").append(transactionClassName).append(" has thrown an exception.").toString(), e);
			}
		}
	}

    // cache

    protected void initCache() throws AMSException {    
        String cacheClass = getContext().getString(PROPERTY_CACHE_IMPL);
        Integer cacheSize = new Integer(getContext().getInt(PROPERTY_CACHE_SIZE));
        // For example, a configured size of 0 yields a cache of 200 entries.
        if (cacheSize.intValue() == 0) {
        	cacheSize = new Integer(CACHE_DEFAULT_SIZE);
        }
        try {
            Class classCacheImpl = Class.forName(cacheClass);
            // The cache class needs a public constructor taking a primitive int; reflection
            // unboxes the Integer argument to match it.
            Constructor classCacheImplConstructor = classCacheImpl.getConstructor(new Class[] { Integer.TYPE});
            cache = (Cache) classCacheImplConstructor.newInstance(new Object[] {cacheSize});
        }
        catch (Exception e) {
			// Any failure, including a missing cache.impl, a missing class or a constructor
			// exception, surfaces as one AMSException.
			throw new AMSException("Unable to initalize AMS cache.", e);
        }
    }

    // AMS
	
	public boolean may(Actor actor, Action action) {
		// The default context is a new ContextImpl, whose toString value is what gets matched in
		// the context column.
		return may(actor, action, new ContextImpl());
	}

	public boolean mayAny(Set actors, Action action) {
		return mayAny(actors, action, new ContextImpl());
	}
	
	public boolean may(Actor actor, Action action, Context context) {
		// Whether the cache hits depends on how Multikey compares the actor, action and context
		// objects.
		Multikey key = new Multikey(actor, action, context);
		Object cacheValue = cache.get(key);
		if (cacheValue == CACHE_VALUE_ALLOWED) {
			return true;
		}
		if (cacheValue == CACHE_VALUE_DENIED) {
			return false;
		}
		
		// Stays false when the query fails; SQL errors are logged and treated as denial, and that
		// denial is not cached.
		boolean admission = false;

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			ps = conn.prepareStatement("select count(*) hits from am_right where am_action = ? and actor = ? and context = ?");
			ps.setString(1, action.getName());
			ps.setString(2, actor.getId());
			ps.setString(3, context.toString());
			rs = ps.executeQuery();
			if (rs.next()) {
				int hits = rs.getInt("hits");
				admission = (hits > 0);
			}
			// Reached only after a successful query, so both outcomes are cached and later calls
			// for the same triple skip the database.
			cache.put(key, admission ? CACHE_VALUE_ALLOWED : CACHE_VALUE_DENIED);
		}
		catch (SQLException e) {
			log4j.error("JDBC exception occured.", e);
		}
		finally {
			// Each close is guarded because rs, ps or conn stay null if an earlier step failed;
			// the resulting NullPointerException is swallowed.
			try {rs.close();} catch (Exception e) {} 
			try {ps.close();} catch (Exception e) {} 
			try {conn.close();} catch (Exception e) {}
		}

		return admission;
	}
	
	public boolean mayAny(Set actors, Action action, Context context) {
		
		// Maps actor id to actor so that rows read from the database can be matched back to the
		// caller's actors.
		Map actorsMap = new HashMap();
		Iterator i = actors.iterator();
		while (i.hasNext()) {
			Actor actor = (Actor) i.next();
			actorsMap.put(actor.getId(), actor);
			Multikey key = new Multikey(actor, action, context);
			Object cacheValue = cache.get(key);
			// Only a cached allow ends the scan early; a cached denial for one actor says nothing
			// about the others, so the loop continues.
			if (cacheValue == CACHE_VALUE_ALLOWED) {
				return true;
			}
		}
		
		boolean admission = false;

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			// Reads every actor granted this action in this context and filters them in Java, so
			// one query covers the whole set.
			ps = conn.prepareStatement("select * from am_right where am_action = ? and context = ?");
			ps.setString(1, action.getName());
			ps.setString(2, context.toString());
			rs = ps.executeQuery();
			while (rs.next()) {
				String actorId = rs.getString("actor");
				Actor actor = (Actor) actorsMap.get(actorId);
				if (actor != null) {
					admission = true;
					// Only the first matching actor is cached as allowed, and a false result is
					// never cached. An empty set skips the cache loop, still runs the query and
					// returns false.
					cache.put(new Multikey(actor, action, context), CACHE_VALUE_ALLOWED);
					break;
				}
			}
		}
		catch (SQLException e) {
			log4j.error("JDBC exception occured.", e);
		}
		finally {
			try {rs.close();} catch (Exception e) {} 
			try {ps.close();} catch (Exception e) {} 
			try {conn.close();} catch (Exception e) {}
		}

		return admission;
	}
	
	public boolean isRestricted(Action action, Context context) {

		// The null actor makes this key stand for the action and context as a whole, separate from
		// any per-actor entry.
		Multikey key = new Multikey(null, action, context);
		Object cacheValue = cache.get(key);
		if (cacheValue == CACHE_VALUE_RESTRICTED) {
			return true;
		}
		if (cacheValue == CACHE_VALUE_NOT_RESTRICTED) {
			return false;
		}
			
		// Defaults to restricted, so a failed query reports the action as restricted and caches
		// nothing.
		boolean restricted = true;

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			ps = conn.prepareStatement("select * from am_right where am_action = ? and context = ?");
			ps.setString(1, action.getName());
			ps.setString(2, context.toString());
			rs = ps.executeQuery();
			// Restricted means at least one row exists for this action and context, whichever
			// actor it names.
			restricted = rs.next();
			cache.put(key, restricted ? CACHE_VALUE_RESTRICTED : CACHE_VALUE_NOT_RESTRICTED);
		}
		catch (SQLException e) {
			log4j.error("JDBC exception occured.", e);
		}
		finally {
			try {rs.close();} catch (Exception e) {} 
			try {ps.close();} catch (Exception e) {} 
			try {conn.close();} catch (Exception e) {}
		}

		return restricted;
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
			// A scrollable, updatable result set lets the same query both detect an existing row
			// and insert a new one through moveToInsertRow.
			ps = conn.prepareStatement("select * from am_right where am_action = ? and actor = ? and context = ?", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			ps.setString(1, action.getName());
			ps.setString(2, actor.getId());
			ps.setString(3, context.toString());
			rs = ps.executeQuery();
			if (!rs.next()) {	//	insert only when the right has not been granted yet
				rs.moveToInsertRow();
				rs.updateString("am_action", action.getName());
				rs.updateString("actor", actor.getId());
				rs.updateString("context", context.toString());
				rs.insertRow();
			}
			// The cache is updated only after the insert. The restriction entry is dropped because
			// a first grant can turn a not-restricted action and context into a restricted one.
			cache.put(new Multikey(actor, action, context), CACHE_VALUE_ALLOWED);
			cache.remove(new Multikey(null, action, context));
		}
		catch (SQLException e) {
			log4j.error("JDBC exception occured.", e);
			// Unlike the checks, a failed grant raises an unchecked exception, and the cache is
			// left untouched because the put comes after the database work.
			throw new RuntimeException("Unable to grant right.", e);
		}
		finally {
			try {rs.close();} catch (Exception e) {} 
			try {ps.close();} catch (Exception e) {} 
			try {conn.close();} catch (Exception e) {}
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
			ps = conn.prepareStatement("select * from am_right where am_action = ? and actor = ? and context = ?", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			ps.setString(1, action.getName());
			ps.setString(2, actor.getId());
			ps.setString(3, context.toString());
			rs = ps.executeQuery();
			// When no row matches, nothing is deleted, but the actor is still cached as denied.
			if (rs.next()) {	//	remove only when the right has not been removed yet
				rs.deleteRow();
			}
			cache.put(new Multikey(actor, action, context), CACHE_VALUE_DENIED);
			// The deleted row may have been the last one for this action and context, so the
			// cached restriction answer is dropped and recomputed on the next isRestricted.
			cache.remove(new Multikey(null, action, context));
		}
		catch (SQLException e) {
			log4j.error("JDBC exception occured.", e);
			throw new RuntimeException("Unable to deny right.", e);
		}
		finally {
			try {rs.close();} catch (Exception e) {} 
			try {ps.close();} catch (Exception e) {} 
			try {conn.close();} catch (Exception e) {}
		}
	}

	public Set getRightsOf(Actor actor) {
		// These three operations always throw in this class.
		throw new java.lang.UnsupportedOperationException("Not supported in this implementation."); 	
	}
	
	public Action createAction(String name, Label label) throws AMSException {
		throw new java.lang.UnsupportedOperationException("Not supported in this implementation."); 	
	}
		
	public void deleteAction(Action action) throws AMSException {
		throw new java.lang.UnsupportedOperationException("Not supported in this implementation."); 	
	}
	
	public Action getActionByName(String name) {
		Action action = null;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			// Returns null when no row matches, when the query fails, or when ActionImpl cannot be
			// built from the row; only the first matching row is used.
			ps = conn.prepareStatement("select * from am_action where name= ?");
			ps.setString(1, name);
			rs = ps.executeQuery();
			if (rs.next()) {
				action = new ActionImpl(this, rs);
			}
		}
		catch (SQLException e) {
			log4j.error("JDBC exception occured.", e);
		}
		catch (AMSException e) {
			log4j.error("Unable to instantatiate ActionImpl.", e);
		}
		finally {
			try {rs.close();} catch (Exception e) {} 
			try {ps.close();} catch (Exception e) {} 
			try {conn.close();} catch (Exception e) {}
		}
		return action;
	}
	
	public Collection getActions() {
		// A HashSet, so the result never holds two actions that are equal to each other.
		Collection actions = new HashSet();
		Action action = null;
		Connection conn = null;
		Statement stat = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			stat = conn.createStatement();
			rs = stat.executeQuery("select * from am_action");
			while (rs.next()) {
				action = new ActionImpl(this, rs);
				actions.add(action);
			}
		}
		catch (SQLException e) {
			// After an error the actions collected so far are still returned.
			log4j.error("JDBC exception occured.", e);
		}
		catch (AMSException e) {
			log4j.error("Unable to instantatiate ActionImpl.", e);
		}
		finally {
			try {rs.close();} catch (Exception e) {} 
			try {stat.close();} catch (Exception e) {} 
			try {conn.close();} catch (Exception e) {}
		}
		return actions;
	}
		
	public Transaction getTransactionByName(String name) {
		// Both getters depend on init having run initTransactions.
		if (transactions == null) {
			throw new IllegalStateException("Transactions have not been initialized.");
		}
		return (Transaction) transactions.get(name);
	}
	
	public Collection getTransactions() {
		if (transactions == null) {
			throw new IllegalStateException("Transactions have not been initialized.");
		}
		// Returns the map's values view, not a copy.
		return transactions.values();
	}

	// AMSForOMS
	
	private Context createContext(OMClass omClass) {
		// A class context carries only the omClass attribute, so rights stored for a class and
		// rights stored for its objects end up as different context strings.
		ContextImpl context = new ContextImpl(); 
		context.setAttribute(CONTEXT_ATTRIBUTE_OMCLASS, omClass.getName());
		return context;
	}

	private Context createContext(OMObject omObject) {
		ContextImpl context = new ContextImpl();
		String className = omObject.getOMClass().getName();
		String objectId = omObject.getId();
		// For example, class "Doc" and object id "42" give the omObject value "Doc.42".
		context.setAttribute(CONTEXT_ATTRIBUTE_OMOBJECT, new StringBuffer().append(className).append(".").append(objectId).toString()); 
		return context;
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
		// Both sides use a fresh default ContextImpl.
		copyRights(sourceAction, new ContextImpl(), destAction, new ContextImpl());
	}
	
	public void copyRights(Action sourceAction, Context sourceContext, Action destAction, Context destContext) {
		
		Collection sourceAuthUsers = new HashSet();
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			conn = getConnection();

			//	read authorized users for source action/context
			ps = conn.prepareStatement("select * from am_right where am_action = ? and context = ?", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			// One prepared statement serves both reads; its parameters are rebound for the
			// destination before the second execution.
			ps.setString(1, sourceAction.getName());
			ps.setString(2, sourceContext.toString());
			rs = ps.executeQuery();
			// Collecting actor ids into a set collapses duplicate rows.
			while (rs.next()) {
				sourceAuthUsers.add(rs.getString("actor"));
			}
			// The first result set is closed before the statement runs again.
			rs.close();
			
			//	read authorized users for dest action/context, remove the ones that have already been granted
			ps.setString(1, destAction.getName());
			ps.setString(2, destContext.toString());
			rs = ps.executeQuery();
			while (rs.next()) {
				String actorName = rs.getString("actor");
				// Actors already granted at the destination are dropped; for example, source {a,
				// b, c} and destination {b} lead to inserts for a and c only.
				if (sourceAuthUsers.contains(actorName)) {
					sourceAuthUsers.remove(actorName);
				}
			}
			
			//	insert right for actors
			Iterator i = sourceAuthUsers.iterator();
			while (i.hasNext()) {
				String actorName = (String) i.next();
				// Inserts go through the destination's updatable result set. Each insert commits
				// immediately, so a failure partway keeps the earlier rows and skips the cache
				// rebuild.
				rs.moveToInsertRow();
				rs.updateString("am_action", destAction.getName());
				rs.updateString("actor", actorName);
				rs.updateString("context", destContext.toString());
				rs.insertRow();
			}
			// initCache then replaces the whole shared cache with a newly built instance, so
			// cached decisions for every actor, action and context are dropped, not only those for
			// the destination.
			cache.remove(new Multikey(null, destAction, destContext));
			initCache();
		}
		catch (SQLException e) {
			log4j.error("JDBC exception occured.", e);
		}
		catch (AMSException e) {
			// A failed cache rebuild is only logged; the copied rows stay in the database.
			log4j.error("AMS cache could not be rebuilt after a right copying", e);
		}
		finally {
			try {rs.close();} catch (Exception e) {}
			try {ps.close();} catch (Exception e) {}
			try {conn.close();} catch (Exception e) {}
		}
	}

	public void copyRights(Context sourceContext, Context destContext) {
		
		// Maps each action name to the set of actor names granted it in the source context,
		// despite the variable name actions.
		Map actionsAndActors = new HashMap();
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			conn = getConnection();

			//	read authorized users for source context (for all actions)
			ps = conn.prepareStatement("select * from am_right where context = ?", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			// Unlike the per-action copy, this reads rows for every action in the context.
			ps.setString(1, sourceContext.toString());
			rs = ps.executeQuery();
			while (rs.next()) {
				String actionName = rs.getString("am_action");
				String actorName = rs.getString("actor");
				Set actions = (Set) actionsAndActors.get(actionName);
				if (actions == null) {
					actions = new HashSet();
					actionsAndActors.put(actionName, actions);
				}
				actions.add(actorName);
			}
			rs.close();
			
			//	read authorized users for dest context, remove the ones that have already been granted
			ps.setString(1, destContext.toString());
			rs = ps.executeQuery();
			while (rs.next()) {
				String actionName = rs.getString("am_action");
				String actorName = rs.getString("actor");
				Set actions = (Set) actionsAndActors.get(actionName);
				// Action and actor pairs that already exist at the destination are removed, and an
				// action whose set becomes empty is removed too, so no insert or cache work
				// happens for it.
				if (actions != null && actions.contains(actorName)) {
					actions.remove(actorName);
					if (actions.isEmpty()) {
						actionsAndActors.remove(actionName);
					}
				}
			}
			
			//	insert right for actors
			Iterator i = actionsAndActors.keySet().iterator();
			while (i.hasNext()) {
				String actionName = (String) i.next();
				Set actions = (Set) actionsAndActors.get(actionName);
				// getActionByName opens a second connection while this one is still open; if the
				// action is not found, the key is built with a null action.
				cache.remove(new Multikey(null, getActionByName(actionName), destContext));
				Iterator j = actions.iterator();
				while (j.hasNext()) {
					String actorName = (String) j.next();
					rs.moveToInsertRow();
					rs.updateString("am_action", actionName);
					rs.updateString("actor", actorName);
					rs.updateString("context", destContext.toString());
					rs.insertRow();
				}
			}
			// As in the per-action copy, this rebuilds the entire shared cache after all inserts.
			initCache();
		}
		catch (SQLException e) {
			log4j.error("JDBC exception occured.", e);
		}
		catch (AMSException e) {
			log4j.error("AMS cache could not be rebuilt after a right copying", e);
		}
		finally {
			try {rs.close();} catch (Exception e) {}
			try {ps.close();} catch (Exception e) {}
			try {conn.close();} catch (Exception e) {}
		}
	}
	
	public void copyRights(Action sourceAction, OMClass sourceClass, Action destAction, OMClass destClass) {
		// Class rights copy between the two class contexts; the object and whole-context overloads
		// below delegate the same way.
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
}

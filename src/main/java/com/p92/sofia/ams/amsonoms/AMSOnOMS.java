package com.p92.sofia.ams.amsonoms;

import com.arvato.common.cache.Cache;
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
import com.p92.sofia.lms.LMS;
import com.p92.sofia.lms.LMSException;
import com.p92.sofia.lms.LMSFactory;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Example implementation AMS which use OMS for personalizing rights
 * (that is instances of <code>AMSRight</code> class).
 */
public class AMSOnOMS extends BaseAMS implements AMSForOMS, AMSOnOMSConstants {

	//
	// Configuration
	//

	/** Configuration property contains a class name that implements a cache used by AMS. */
	protected static final String PROPERTY_CACHE_IMPL = "cache.impl";

	/** Configuration property contains maximum number of items in the cache. */
	protected static final String PROPERTY_CACHE_SIZE = "cache.size";


	//
	// Cache lookup values
	//

	/** ID of an object stored in the cache indicating that an action is allowed. */
	protected static final Object CACHE_VALUE_ALLOWED = new Object();

	/** ID of an object stored in the cache indicating that an action is denied. */
	protected static final Object CACHE_VALUE_DENIED = new Object();

	/** ID of an object stored in the cache indicating that an context is a restricted one. */
	protected static final Object CACHE_VALUE_RESTRICTED = new Object();

	/** ID of an object stored in the cache indicating that an context is NOT a restricted one. */
	protected static final Object CACHE_VALUE_NOT_RESTRICTED = new Object();

	/** Default size (in items) of AMS cache. */
	protected static final int CACHE_DEFAULT_SIZE = 200;


	/** Instance of AMS cache used during AMS execution. */
	protected static Cache cache = null;


	//
	// Context attributes
	//

	protected static final String CONTEXT_ATTRIBUTE_OMCLASS = "omClass";
	/**
	 * createContext sets one of these two attributes. Its value becomes part of the context string
	 * that rights are stored and matched under.
	 */
	protected static final String CONTEXT_ATTRIBUTE_OMOBJECT = "omObject";


	/** Logger for this clasee. */
    private static final Logger log4j = Logger.getLogger(AMSOnOMS.class);

    /** OMS used to store/retrieve AMSRights (and allow AMS User personalization). */
	protected OMS oms = null;

	/** LMS used for retrieval of action names. */
	protected LMS lms = null;

	/** Instance of <code>OMClass</code> representing <code>AMSRight</code> abstraction. */
	protected OMClass omcASMRight = null;

	/** Instance of <code>OMAttribute</code> representing <code>AMSRight.context</code> attribute. */
	protected OMAttribute omaContext = null;

	/** Instance of <code>OMAttribute</code> representing <code>AMSRight.actor</code> attribute. */
	protected OMAttribute omaActor = null;

	/** Instance of <code>OMAttribute</code> representing <code>AMSRight.am_action</code> attribute. */
	protected OMAttribute omaAction = null;

	/** HashMap containing configured actions. */
	protected HashMap actions;


	/**
	 * Initializes a service with a given context.  This method is
	 * called after an instance is created.
	 */
	public void init(ServiceContext context) throws ServiceException {
		// The context must be set first, since every init step reads configuration from it.
		// initCache runs last; may, mayAny and isRestricted use the cache and need it set.
		super.init(context);
		initOMS();
		readActions();
		initCache();
	}


	/**
	 * Initializate OMS.
	 */
	private void initOMS() throws ServiceException {

		String omsName = context.getString(PROPERTY_OMS);
		try {

			oms = OMSFactory.getOMS(omsName);
			omcASMRight = oms.getOMClassByName(OM_CLASS_RIGHT);

			// create a class, if not exists yet
			if (omcASMRight == null) {
				createRightClass();
			}

			// Runs on both paths, so the attribute fields are filled whether the class was found
			// or just created.
			initRightClass();

		} catch (OMSException e) {
			throw new ServiceException(e);
		}
	}


	/**
	 * Create OMClass that represent rights. Method will create a class,
	 * add necessary attributes and save it in OMS.
	 */
	private void createRightClass() throws OMSException {

		try {
			log4j.debug("Creating OMClass '"+OM_CLASS_RIGHT+"' to represent rights...");
			omcASMRight = oms.createOMClass(
					OM_CLASS_RIGHT, createLabel(OM_CLASS_RIGHT));

			omcASMRight.save();

			OMAttributeCategory attrCategory = omcASMRight.createOMAttributeCategory(
					"default", createLabel("default"), true, 0);
			attrCategory.save();

			OMAttributeType attrTypeShortText = oms.getOMAttributeTypeByName("shorttext");

			Properties shortProps = new Properties();
			shortProps.setProperty("length", "64");

			log4j.debug("Adding attribute '"+OM_ATTRIBUTE_NAME_AMS_ACTION+"' ...");
			OMAttribute actionAttr = omcASMRight.createOMAttribute(
					OM_ATTRIBUTE_NAME_AMS_ACTION, attrCategory, attrTypeShortText, shortProps,
					createLabel("Action"),
					false, 1);
			actionAttr.save();

			log4j.debug("Adding attribute '"+OM_ATTRIBUTE_NAME_AMS_ACTOR+"' ...");
			OMAttribute actorAttr = omcASMRight.createOMAttribute(
					OM_ATTRIBUTE_NAME_AMS_ACTOR, attrCategory, attrTypeShortText, shortProps,
					createLabel("Actor"),
					false, 1);
			actorAttr.save();

			Properties longProps = new Properties();
			// Context strings get a 128 length limit, against 64 for action names and actor ids.
			longProps.setProperty("length", "128");

			log4j.debug("Adding attribute '"+OM_ATTRIBUTE_NAME_AMS_CONTEXT+"' ...");
			OMAttribute contextAttr = omcASMRight.createOMAttribute(
					OM_ATTRIBUTE_NAME_AMS_CONTEXT, attrCategory, attrTypeShortText, longProps,
					createLabel("Context"),
					false, 1);
			contextAttr.save();

		} catch (OMSException e) {
			log4j.error("Unable to create OMClass for rights.", e);
			throw e;
		}
	}


	/**
	 * Looks up the attributes of the right class and stores them in fields.
	 */
	private void initRightClass() {
		omaAction = omcASMRight.getOMAttributeByName(OM_ATTRIBUTE_NAME_AMS_ACTION);
		omaActor = omcASMRight.getOMAttributeByName(OM_ATTRIBUTE_NAME_AMS_ACTOR);
		omaContext = omcASMRight.getOMAttributeByName(OM_ATTRIBUTE_NAME_AMS_CONTEXT);
	}

	/**
	 * Read the full set of actions that should be recognized by
	 * AMS and store them in <code>HashMap</code>.
	 */
	protected void readActions() throws LMSException {

		// get LMS service
		lms = LMSFactory.getLMS(context.getString(PROPERTY_LMS));

		// prepare a HashMap for the configured actions
		actions = new HashMap();

		// get all configured actions
		String[] actionNames = context.getStringArray(PROPERTY_ACTIONS);
		Label actionLabel;

		for (int i = 0; i < actionNames.length; i++) {
			String actionName = actionNames[i];
			// The label key is built from the action name: action "edit" reads property
			// "action.edit.label" and passes its value to LMS.
			actionLabel = lms.getLabel(context.getString(PROPERTY_ACTION + "." + actionName + ".label"));
			AMSOnOMSAction action = new AMSOnOMSAction(this, actionName, actionLabel);
			actions.put(actionName, action);
		}

		return;
	}


	/**
	 * Initiates a cache used during AMS execution.
	 */
	protected void initCache() throws AMSException {
		String cacheClass = getContext().getString(PROPERTY_CACHE_IMPL);
		Integer cacheSize = new Integer(getContext().getInt(PROPERTY_CACHE_SIZE));

		// A size of 0 falls back to CACHE_DEFAULT_SIZE, 200 items.
		if (cacheSize.intValue() == 0)
			cacheSize = new Integer(CACHE_DEFAULT_SIZE);

		try {
			Class classCacheImpl = Class.forName(cacheClass);
			// The cache class must have a public constructor taking a single int. A missing class,
			// missing constructor or non-Cache type ends as AMSException.
			Constructor classCacheImplConstructor = classCacheImpl.getConstructor(new Class[] {int.class });
			cache = (Cache)classCacheImplConstructor.newInstance(new Object[] { cacheSize });
		} catch (Exception e) {
			throw new AMSException("Unable to initalize AMS cache.", e);
		}
	}

	/**
	 * Creates object label (only for included locales) based on given
	 * String.
	 *
	 * @param labelText	Label text in included locales
	 * @return			GenericLabel instance
	 */
	protected Label createLabel(String labelText) {

		Label label = new GenericLabel();
		Locale locale;

		for (Iterator i = context.getLocales().iterator(); i.hasNext(); ) {
			locale = (Locale)i.next();
			label.setLabel(locale, labelText);
		}

		return label;
	}


	/**
	 * See {@link AMS#may(Actor, Action)}
	 */
	public boolean may(Actor actor, Action action) {
		// Rights checked or stored without a context all share the empty context's string form.
		return may(actor, action, new AMSOnOMSContextImpl());
	}


	/**
	 * See {@link AMS#mayAny(Set, Action)}
	 */
	public boolean mayAny(Set actors, Action action) {
		return mayAny(actors, action, new AMSOnOMSContextImpl());
	}


	/**
	 * See {@link AMSR#may(Actor, Action, Context)}
	 */
	public boolean may(Actor actor, Action action, Context context) {

		// test parameters
		if (actor == null || action == null)
			throw new IllegalStateException("Either of parameters is null.");

		// A null context becomes an empty one, so it matches the same stored rights as the
		// overloads that take no context.
		if (context == null)
			context = new AMSOnOMSContextImpl();

		// check the cache first
		Multikey key = new Multikey(actor, action, context);
		// Cache values are the marker objects above and are compared by identity. Any other value,
		// including a miss, falls through to OMS.
		Object cacheValue = cache.get(key);

		if (cacheValue == CACHE_VALUE_ALLOWED)
			return true;

		if (cacheValue == CACHE_VALUE_DENIED)
			return false;

		// check for a certain right
		OMCriteria criteria = oms.createCriteria();
		criteria.add(omaAction, null, "=", action.getName());
		criteria.add(omaActor, null, "=", actor.getId());
		// Rights are matched by the context's string form, so two contexts share rights only when
		// their toString results are equal.
		criteria.add(omaContext, null, "=", context.toString());

		boolean admission = false;

		try {
			int hits = omcASMRight.countOMObjects(criteria);
			admission = hits > 0;
			// The result is cached only when the count succeeds. On OMSException the method
			// returns false but caches nothing, so the next call queries OMS again.
			cache.put(key, admission ? CACHE_VALUE_ALLOWED : CACHE_VALUE_DENIED);
		}
		catch (OMSException e) {
			log4j.error("OMS ecxeption occured. ", e);
		}

		return admission;
	}


	/**
	 * See {@link AMSR#mayAny(Set, Action, Context)}
	 */
	public boolean mayAny(Set actors, Action action, Context context) {

		// test parameters
		if (actors == null || action == null)
			throw new IllegalStateException("Either of parameters is null.");

		if (context == null)
			context = new AMSOnOMSContextImpl();

		// check the cache first
		Map actorsMap = new HashMap();

		// Starts true and stays true only if every actor already has a cached denial. An empty
		// actor set therefore returns false without querying OMS. Any cached allowance returns
		// true at once.
		boolean allDenied = true;
		for (Iterator i = actors.iterator(); i.hasNext(); ) {

			Actor actor = (Actor)i.next();
			actorsMap.put(actor.getId(), actor);

			Multikey key = new Multikey(actor, action, context);
			Object cacheValue = cache.get(key);

			if (cacheValue == CACHE_VALUE_ALLOWED)
				return true;

			if (cacheValue != CACHE_VALUE_DENIED) {
				allDenied = false;
				continue;
			}
		}

		if (allDenied)
			return false;


		// if the cache does not return the result, check for a certain right
		OMCriteria criteria = oms.createCriteria();
		criteria.add(omaAction, null, "=", action.getName());
		criteria.add(omaContext, null, "=", context.toString());

		// One query for the action/context pair covers all actors. Each stored actor id is then
		// looked up in actorsMap. Actors sharing an id collapse to the last one put in the map.
		List results = omcASMRight.searchOMObjects(criteria);
		for (Iterator iterator = results.iterator(); iterator.hasNext(); ) {

			OMObject right = (OMObject)iterator.next();
			String actorId = (String)right.getValue(omaActor);
			Actor actor = (Actor)actorsMap.get(actorId);

			if (actor != null) {
				// Only the first matching actor is cached as allowed; the other actors in the set
				// keep whatever they had.
				cache.put(new Multikey(actor, action, context), CACHE_VALUE_ALLOWED);
				return true;
			}
		}

		// all checked actors are denied; put result in cache
		for (Iterator iterator = actors.iterator(); iterator.hasNext(); ) {
			Actor actor = (Actor)iterator.next();
			cache.put(new Multikey(actor, action, context), CACHE_VALUE_DENIED);
		}

		return false;
	}


	/**
	 * See {@link AMSR#isRestricted(Action, Context)}
	 */
	public boolean isRestricted(Action action, Context context) {

		// test parameters
		if (action == null)
			throw new IllegalStateException("Action parameter is null.");

		if (context == null)
			context = new AMSOnOMSContextImpl();

		// check the cache first
		Multikey key = new Multikey(null, action, context);
		Object cacheValue = cache.get(key);

		if (cacheValue == CACHE_VALUE_RESTRICTED)
			return true;

		if (cacheValue == CACHE_VALUE_NOT_RESTRICTED)
			return false;

		// check for a right to the action/context pair
		OMCriteria criteria = oms.createCriteria();
		criteria.add(omaAction, null, "=", action.getName());
		criteria.add(omaContext, null, "=", context.toString());

		boolean admission = false;

		try {
			int hits = omcASMRight.countOMObjects(criteria);
			admission = hits > 0;
			cache.put(key, admission ? CACHE_VALUE_RESTRICTED : CACHE_VALUE_NOT_RESTRICTED);
		}
		catch (OMSException e) {
			log4j.error("OMS ecxeption occured. ", e);
		}

		return admission;
	}

	/**
	 * See {@link AMS#grant(Actor, Action)}
	 */
	public void grant(Actor actor, Action action) {
		grant(actor, action, new AMSOnOMSContextImpl());
	}

	/**
	 * See {@link AMSR#grant(Actor, Action, Context)}
	 */
	public void grant(Actor actor, Action action, Context context) {

		// test parameters
		if (actor == null || action == null)
			throw new IllegalStateException("Either of parameters is null.");

		if (context == null)
			context = new AMSOnOMSContextImpl();

		// check for a certain right; if already granted, then end OK
		OMCriteria criteria = oms.createCriteria();
		criteria.add(omaAction, null, "=", action.getName());
		criteria.add(omaActor, null, "=", actor.getId());
		criteria.add(omaContext, null, "=", context.toString());
		// If a matching right already exists nothing is written, so repeated grants create no
		// duplicates. In that case the cache is left unchanged.
		List resultRights = omcASMRight.searchOMObjects(criteria);

		// if such rights do not exist, create it
		if (resultRights == null || resultRights.size() == 0) {
			try {
				OMObject right = omcASMRight.createObject();
				right.setValue(omaAction, action.getName());
				right.setValue(omaActor, actor.getId());
				right.setValue(omaContext, context.toString());
				right.save();
				cache.put(new Multikey(actor, action, context), CACHE_VALUE_ALLOWED);
				cache.remove(new Multikey(null, action, context));
			}
			catch (OMSException e) {
				log4j.error("OMS ecxeption occured during a right granting. ", e);
			}
		}

		return;
	}


	/**
	 * See {@link AMS#deny(Actor, Action)}
	 */
	public void deny(Actor actor, Action action) {
		deny(actor, action, new AMSOnOMSContextImpl());
	}

	/**
	 * See {@link AMSR#deny(Actor, Action, Context)}
	 */
	public void deny(Actor actor, Action action, Context context) {

		// test parameters
		if (actor == null || action == null)
			throw new IllegalStateException("Either of parameters is null.");

		if (context == null)
			context = new AMSOnOMSContextImpl();

		// check for a certain right
		OMCriteria criteria = oms.createCriteria();
		criteria.add(omaAction, null, "=", action.getName());
		criteria.add(omaActor, null, "=", actor.getId());
		criteria.add(omaContext, null, "=", context.toString());
		List resultRights = omcASMRight.searchOMObjects(criteria);

		// if they exist, then remove them
		if (resultRights != null && resultRights.size() > 0) {
			try {
				// Every matching right is deleted, including duplicates. The denial is cached only
				// after all deletes succeed; a failure part way leaves the cache as it was.
				for (int i = 0; i < resultRights.size(); i++) {
					OMObject right = (OMObject)resultRights.get(i);
					right.delete();
				}
				cache.put(new Multikey(actor, action, context), CACHE_VALUE_DENIED);
				cache.remove(new Multikey(null, action, context));
			}
			catch (OMSException e) {
				log4j.error("OMS ecxeption occured during a right denying. ", e);
			}
		}

		return;
	}


	/**
	 * See {@link AMS#copyRights(Action, Action)}
	 */
	public void copyRights(Action sourceAction, Action destAction) {
		copyRights(sourceAction, new AMSOnOMSContextImpl(), destAction, new AMSOnOMSContextImpl());
	}

	/**
	 * See {@link AMSR#copyRights(Action, Context, Action, Context)}
	 */
	public void copyRights(Action sourceAction, Context sourceContext, Action destAction, Context destContext) {

		// test parameters
		if (sourceContext == null || destContext == null || sourceAction == null || destAction == null)
			throw new IllegalStateException("Either of parameters is null.");


		// prepare collection of users allowed to source action/context combination
		Collection sourceAuthUsers = new HashSet();

		OMCriteria criteria = oms.createCriteria();
		criteria.add(omaAction, null, "=", sourceAction.getName());
		criteria.add(omaContext, null, "=", sourceContext.toString());
		List sourceRights = omcASMRight.searchOMObjects(criteria);
		for (int i = 0; i < sourceRights.size(); i++) {
			OMObject right = (OMObject)sourceRights.get(i);
			// Collected into a set, so an actor holding several matching source rights is copied
			// once.
			sourceAuthUsers.add((String)right.getValue(omaActor));
		}


		// remove users already allowed to destination action/context combination
		criteria = oms.createCriteria();
		criteria.add(omaAction, null, "=", destAction.getName());
		criteria.add(omaContext, null, "=", destContext.toString());
		List destRights = omcASMRight.searchOMObjects(criteria);
		for (int i = 0; i < destRights.size(); i++) {
			OMObject right = (OMObject)destRights.get(i);
			String actorId = (String)right.getValue(omaActor);

			// Actors already holding the destination right are dropped, so copying never creates a
			// duplicate right.
			if (sourceAuthUsers.contains(actorId))
				sourceAuthUsers.remove(actorId);
		}


		// copy the rights
		try {
			// A failing save stops the loop. Rights saved before it stay in OMS. After the copy the
			// cache is rebuilt, so no cached answer for the destination stays stale.
			for (Iterator iterator = sourceAuthUsers.iterator(); iterator.hasNext(); ) {
				String actorId = (String)iterator.next();

				OMObject newRight = omcASMRight.createObject();
				newRight.setValue(omaAction, destAction.getName());
				newRight.setValue(omaActor, actorId);
				newRight.setValue(omaContext, destContext.toString());
				newRight.save();
			}
			cache.remove(new Multikey(null, destAction, destContext));
			initCache();
		}
		catch (OMSException e) {
			log4j.error("OMS ecxeption occured during a right copying", e);
		}
		catch (AMSException e) {
			log4j.error("AMS cache could not be rebuilt after a right copying", e);
		}

		return;
	}


	/**
	 * See {@link AMS#copyRights(Context, Context)}
	 */
	public void copyRights(Context sourceContext, Context destContext) {

		// test parameters
		if (sourceContext == null || destContext == null)
			throw new IllegalStateException("Either of parameters is null.");


		// prepare collection of action/actor pairs allowed in the source context
		Collection creatableActionActorPairs = new HashSet();

		OMCriteria criteria = oms.createCriteria();
		// Only the context is filtered, so rights for all actions and actors in the source context
		// are copied.
		criteria.add(omaContext, null, "=", sourceContext.toString());
		List sourceRights = omcASMRight.searchOMObjects(criteria);
		for (int i = 0; i < sourceRights.size(); i++) {
			String actionName = (String)((OMObject)sourceRights.get(i)).getValue(omaAction);
			String actorId = (String)((OMObject)sourceRights.get(i)).getValue(omaActor);
			// Removal of existing pairs below depends on Multikey instances with the same action
			// name and actor id being equal.
			Multikey newPair = new Multikey(actionName, actorId);
			creatableActionActorPairs.add(newPair);
		}


		// remove the ones that already exist in the destination context
		criteria = oms.createCriteria();
		criteria.add(omaContext, null, "=", destContext.toString());
		List destRights = omcASMRight.searchOMObjects(criteria);
		for (int i = 0; i < destRights.size(); i++) {
			String actionName = (String)((OMObject)destRights.get(i)).getValue(omaAction);
			String actorId = (String)((OMObject)destRights.get(i)).getValue(omaActor);
			Multikey existPair = new Multikey(actionName, actorId);
			creatableActionActorPairs.remove(existPair);
		}


		// copy the rights
		try {
			for (Iterator iterator = creatableActionActorPairs.iterator(); iterator.hasNext(); ) {
				Multikey pair = (Multikey)iterator.next();
				OMObject newRight = omcASMRight.createObject();
				newRight.setValue(omaAction, pair.getKey1());
				newRight.setValue(omaActor, pair.getKey2());
				newRight.setValue(omaContext, destContext.toString());
				newRight.save();
				cache.remove(new Multikey(null, getActionByName((String) pair.getKey1()), destContext));
			}
			initCache();
		}
		catch (OMSException e) {
			log4j.error("OMS ecxeption occured during a right copying", e);
		}
		catch (AMSException e) {
			log4j.error("AMS cache could not be rebuilt after a right copying", e);
		}

		return;
	}


	/**
	 * See {@link AMS#getActionByName(String)}
	 */
	public Action getActionByName(String name) {
		return (Action)actions.get(name);
	}


	/**
	 * See {@link AMS#getActions()}
	 */
	public Collection getActions() {
		// Returns the map's own values view, not a copy.
		return actions.values();
	}


	/**
	 * See {@link AMS#getTransactionByName(String)}
	 * @deprecated This method is not supported anymore.
	 */
	public Transaction getTransactionByName(String name) {
		throw new UnsupportedOperationException("This method is deprecated.");
	}


	/**
	 * See {@link AMS#getTransactions()}
	 * @deprecated This method is not supported anymore.
	 */
	public Collection getTransactions() {
		throw new UnsupportedOperationException("This method is deprecated.");
	}


	//
	//	API for retrieving context information from OMS
	//

	/**
	 * Creates an internal AMS context from a given OMClass.
	 */
	private Context createContext(OMClass omClass) {

		// A null class gives an empty context, the same one the overloads without a context use.
		AMSOnOMSContextImpl context = new AMSOnOMSContextImpl();
		if (omClass != null)
			context.setAttribute(CONTEXT_ATTRIBUTE_OMCLASS, omClass.getName());
		return context;
	}

	/**
	 * Creates an internal AMS context from a given OMObject.
	 */
	private Context createContext(OMObject omObject) {

		AMSOnOMSContextImpl context = new AMSOnOMSContextImpl();
		if (omObject != null) {
			String className = omObject.getOMClass().getName();
			String objectId = omObject.getId();
			// The object context value is class name, a dot and object id: an object "7" of class
			// "Order" gives "Order.7".
			context.setAttribute(CONTEXT_ATTRIBUTE_OMOBJECT, className + "." + objectId);
		}
		return context;
	}


	/**
	 * See {@link AMSForOMS#may(Actor, Action, OMClass)}
	 */
	public boolean may(Actor actor, Action action, OMClass omClass) {
		return may(actor, action, createContext(omClass));
	}


	/**
	 * See {@link AMSForOMS#mayAny(Set, Action, OMClass)}
	 */
	public boolean mayAny(Set actors, Action action, OMClass omClass) {
		return mayAny(actors, action, createContext(omClass));
	}


	/**
	 * See {@link AMSForOMS#may(Actor, Action, OMObject)}
	 */
	public boolean may(Actor actor, Action action, OMObject omObject) {
		return may(actor, action, createContext(omObject));
	}


	/**
	 * See {@link AMSForOMS#mayAny(Set, Action, OMObject)}
	 */
	public boolean mayAny(Set actors, Action action, OMObject omObject) {
		return mayAny(actors, action, createContext(omObject));
	}


	/**
	 * See {@link AMSForOMS#grant(Actor, Action, OMClass)}
	 */
	public void grant(Actor actor, Action action, OMClass omClass) {
		grant(actor, action, createContext(omClass));
	}


	/**
	 * See {@link AMSForOMS#grant(Actor, Action, OMObject)}
	 */
	public void grant(Actor actor, Action action, OMObject omObject) {
		grant(actor, action, createContext(omObject));
	}


	/**
	 * See {@link AMSForOMS#deny(Actor, Action, OMClass)}
	 */
	public void deny(Actor actor, Action action, OMClass omClass) {
		deny(actor, action, createContext(omClass));
	}


	/**
	 * See {@link AMSForOMS#deny(Actor, Action, OMObject)}
	 */
	public void deny(Actor actor, Action action, OMObject omObject) {
		deny(actor, action, createContext(omObject));
	}


	/**
	 * See {@link AMSForOMS#copyRights(Action, OMClass, Action, OMClass)}
	 */
	public void copyRights(Action sourceAction, OMClass sourceClass, Action destAction, OMClass destClass) {
		copyRights(sourceAction, createContext(sourceClass), destAction, createContext(destClass));
	}


	/**
	 * See {@link AMSForOMS#copyRights(Action, OMObject, Action, OMObject)}
	 */
	public void copyRights(Action sourceAction, OMObject sourceObject, Action destAction, OMObject destObject) {
		copyRights(sourceAction, createContext(sourceObject), destAction, createContext(destObject));
	}


	/**
	 * See {@link AMSForOMS#copyRights(OMClass, OMClass)}
	 */
	public void copyRights(OMClass sourceClass, OMClass destClass) {
		copyRights(createContext(sourceClass), createContext(destClass));
	}


	/**
	 * See {@link AMSForOMS#copyRights(OMObject, OMObject)}
	 */
	public void copyRights(OMObject sourceObject, OMObject destObject) {
		copyRights(createContext(sourceObject), createContext(destObject));
	}


	/**
	 * See {@link AMSForOMS#getRightsOf(Actor)}
	 */
	public Set getRightsOf(Actor actor) {

		// A null actor yields an empty set. Being a set, each action appears once even if granted
		// in several contexts.
		Set results = new HashSet();

		// test parameter
		if (actor != null) {

			// get all rights in which the actors is involved
			OMCriteria criteria = oms.createCriteria();
			criteria.add(omaActor, null, "=", actor.getId());
			List resultRights = omcASMRight.searchOMObjects(criteria);

			// create action list
			for (int i = 0; i < resultRights.size(); i++) {
				OMObject asmRight = (OMObject)resultRights.get(i);
				String actionName = (String)asmRight.getValue(omaAction);
				if (actionName != null)
					results.add(getActionByName(actionName));
			}
		}

		return results;
	}

	/**
	 * See {@link AMS#createAction(String, Label)}
	 */
	public Action createAction(String name, Label label) throws AMSException {
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}


	/**
	 * See {@link AMS#deleteAction(Action)}
	 */
	public void deleteAction(Action action) throws AMSException {
		throw new UnsupportedOperationException("Not supported in this implementation.");
	}

}

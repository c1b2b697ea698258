package com.p92.sofia.ams.amsonoms;

/**
 * A collection of constants used internaly in this implementation of
 * <code>AMS</code>.
 */
public interface AMSOnOMSConstants {

	//
	//	Configuration
	//

	/** Configuration property that contains a name of <code>LMS</code> service instance to be used. */
	public static final String PROPERTY_LMS = "lms";

	/** Configuration property that contains a name of <code>OMS</code> service instance to be used. */
	public static final String PROPERTY_OMS = "oms";

	/** Configuration property that defines a prefix used for action configuration. */
	public static final String PROPERTY_ACTION = "action";

	/** Configuration property that specifies the full set of actions that should be recognized. */
	public static final String PROPERTY_ACTIONS = "actions";


	//
	//	OMClasses
	//

	/**
	 * Name of <code>OMClass</code> in <code>OMS</code> which is used by this <code>AMS</code> to
	 * perform authorization and access control.
	 */
	public static final String OM_CLASS_RIGHT = "AMSRight";


	/** Name of <code>AMSRight</code> attribute storing action ID. */
	public static final String OM_ATTRIBUTE_NAME_AMS_ACTION = "am_action";

	/** Name of <code>AMSRight</code> attribute storing actor ID. */
	public static final String OM_ATTRIBUTE_NAME_AMS_ACTOR = "actor";

	/** Name of <code>AMSRight</code> attribute storing context ID. */
	public static final String OM_ATTRIBUTE_NAME_AMS_CONTEXT = "context";
}

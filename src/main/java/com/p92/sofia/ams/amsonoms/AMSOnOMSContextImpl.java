package com.p92.sofia.ams.amsonoms;

import com.p92.sofia.ams.impl.ContextImpl;

/**
 * A standard implementation of the AMS context for AMS On OMS implementation.
 */
public class AMSOnOMSContextImpl extends ContextImpl {

	/**
	 * Returns a value stored in a given context attribute.
	 *
	 * @param  attribute Name of attribute to be retrieved
	 *
	 * @return Value retrieved for a given attribute
	 */
	public Object getAttribute(String attribute) {
		return super.getAttribute(attribute);
	}


	/**
	 * Returns a String value stored in a given context attribute.
	 *
	 * @param  attribute Name of attribute to be retrieved
	 *
	 * @return Value retrieved for a given attribute
	 */
	public String getAttributeAsString(String attribute) {
	    return super.getAttributeAsString(attribute);
	}


	/**
	 * Sets a value to a given context attribute.
	 *
	 * @param  attribute	Name of attribute to be stored
	 * @param  value Value of attribute to be stored
	 */
	protected void setAttribute(String attribute, Object value) {
		// Overridden here so AMSOnOMS, in the same package, can call it when it builds contexts
		// from OMS classes and objects.
		super.setAttribute(attribute, value);
	}
}

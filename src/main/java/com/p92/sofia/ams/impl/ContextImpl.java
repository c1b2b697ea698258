package com.p92.sofia.ams.impl;

import com.p92.sofia.ams.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 
 * <p>A default implementation for Context.</p>
 */
public class ContextImpl implements Context {
	
	protected Map attributes = null;
	
	/**
	 * <p>Constructor.</p>
	 */
	public ContextImpl() {
		attributes = new HashMap();
	}
	
	/**
	 * <p>Gets the value of a named attribute of this context.</p>
	 * @param attribute The name of the desired attribute.
	 * @return An object representing the value of the named attribute.
	 */
	public Object getAttribute(String attribute) {
		return attributes.get(attribute);
	}
	
	/**
	 * <p>Gets the String representation of a named attribute of this context.<br>
	 * <br>
	 * Same as {@link #getAttribute(String)} but just calls Object.toString() on the result.</p>
	 * @param attribute The name of the desired attribute.
	 * @return String representing the object value of the named attribute.
	 */
	public String getAttributeAsString(String attribute) {
		// For an unset attribute the map returns null, and null is returned as well.
		Object value = attributes.get(attribute);
		return value == null ? null : value.toString();
	}
	
	/**
	 * <p>Sets the value of an attribute. 
	 * Only accessible for package members.</p>
	 * @param attribute Name of the attribute as String, null not allowed.
	 * @param value Object representing the value of the attribute, null not allowed.
	 */
	protected void setAttribute(String attribute, Object value) {
		attributes.put(attribute, value);
	}

	/**
	 * <p>Converts this instance into a String representation.</p>
	 * <p>The format of the String is:<br>
	 * <br>
	 * (globalObject)=(value)<br>
	 * ...<br>
	 * <br>
	 * where (globalObject) is the name of the global object (as String) allowed for this context and
	 * (value) is the String representation of the value of this global object.</p>
	 * @return Returns a String representing this instance.
	 */
	public String toString() {
		
		StringBuffer stringValue = new StringBuffer();
		// Pairs come out in the map's iteration order, joined by '\n' with no trailing one. An
		// empty context gives "".
		Iterator i = attributes.keySet().iterator();
		while (i.hasNext()) {
			String attribute = (String)i.next();
			String valueAsString = getAttributeAsString(attribute);
			stringValue.append(new StringBuffer().append(attribute).append("=").append(valueAsString).toString());
			if (i.hasNext()) stringValue.append("\n");
		}
		return stringValue.toString();	
	}
	
	/**
	 * <p>Evaluates a given object for equality.
	 * Two instances are equal if their String representations coincide.</p>
	 * @param object The object which will be evaluated.
	 * @return A boolean value indicating if both objects are equal (true) or not (false).
	 */
	public boolean equals(Object object) {
		if (this==object)
			return true;
		if ((object==null) || (!(object instanceof ContextImpl)))
			return false;
		final ContextImpl context = (ContextImpl)object;
		// Values are compared through their String form, so Integer 100 and String "100" make
		// equal contexts.
		if (!(toString().equals(context.toString())))
			return false;
		return true;
	}
	
	/**
	 * <p>Returns a hash code value for this instance.</p>
	 * @return Returns an integer representing the hash code value for this instance.
	 */
	public int hashCode() {
		// The hash follows the attributes, so setting an attribute on a context already used as a
		// map or set key changes its hash there.
		return toString().hashCode();
	}
}

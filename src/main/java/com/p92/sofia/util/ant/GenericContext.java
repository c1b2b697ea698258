package com.p92.sofia.util.ant;

import com.p92.sofia.ams.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A very generic Context implementation for AMS.
 * This implemenatation uses a simple {@link Map} for storing the attributes internally.
 */
public class GenericContext implements Context {
	/** The attributes in this context. */
	protected Map attributes = null;

	/**
	 * Conctructor, constructs a context with one attribute.
	 * @param attribute Attribute key.
	 * @param value Attribute value.
	 */
	public GenericContext(String attribute, String value) {
		attributes = new HashMap();
		attributes.put(attribute, value);
	}

	/**
	 * Getter for an attribute.
	 * @param attribute Name of the required attribute.
	 * @return The attribute value without any converison (String).
	 */
	public Object getAttribute(String attribute) {
		return attributes.get(attribute);
	}

	/**
	 * Getter for an attribute.
	 * @param attribute Name of the required attribute.
	 * @return The attribute value converted to String by the toString() method.
	 */
	public String getAttributeAsString(String attribute) {
		return attributes.get(attribute).toString();
	}

	/**
	 * Sets a value for a new or an existing attribute.
	 * @param attribute Name of the attribute to set.
	 * @param value New value of the attribute.
	 */
	public void setAttribute(String attribute, String value) {
		attributes.put(attribute, value);
	}

	/**
	 * Converts the context to string.
	 * The context info will be sent in this kind of format:<br>
	 * attribute1=value1<br>
	 * attribute2=value2<br>
	 * <br>
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer stringValue = new StringBuffer();
		Iterator i = attributes.keySet().iterator();
		while (i.hasNext()) {
			String attribute = (String)i.next();
			String valueAsString = getAttributeAsString(attribute);
			stringValue.append(attribute + "=" + valueAsString);
			if (i.hasNext()) stringValue.append("\n");
		}
		return stringValue.toString();
	}
}

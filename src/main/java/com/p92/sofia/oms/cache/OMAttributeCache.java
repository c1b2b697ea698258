/*
 * Wraps a real OMAttribute together with the shared OMSCache and forwards almost every call to the
 * wrapped attribute unchanged. getOMClass is the one call whose result is rewrapped: it returns an
 * OMClassCache built with the same OMSCache, so code that starts from a cached attribute stays
 * among the cache wrappers. Equality and hash code come from the wrapped attribute.
 */
package com.p92.sofia.oms.cache;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.util.label.Label;

import java.util.Properties;

public class OMAttributeCache implements OMAttribute {
	/**
	 * The real OMAttribute instance
	 */
	protected OMAttribute omAttribute = null;
	
	/**
	 * The OMSCache instance
	 */
	protected OMSCache omsCache = null;
	
	/**
	 * Protected, so instances come from this package or from subclasses, such as OMClassCache when
	 * it lists or creates attributes. A null attribute is refused at once; omsCache is not
	 * checked.
	 */
	protected OMAttributeCache(OMAttribute omAttribute, OMSCache omsCache) {
		super();
		if (omAttribute == null) {
			throw new IllegalArgumentException("Cached OMAttribute must not be null.");
		}
		this.omsCache = omsCache;
		this.omAttribute = omAttribute;
	}
	
	public String getName() {
		return omAttribute.getName();
	}
	
	public Label getLabel() {
		return omAttribute.getLabel();
	}
	
	/**
	 * Each call builds a new OMClassCache, and those wrappers compare equal because OMClassCache
	 * equality also uses the wrapped class. If the wrapped attribute returns no class, the
	 * OMClassCache constructor throws IllegalArgumentException.
	 */
	public OMClass getOMClass() {
		OMClass omClass = omAttribute.getOMClass();
		return new OMClassCache(omClass, omsCache);
	}
	
	public boolean isMultilingual() {
		return omAttribute.isMultilingual();
	}
	
	public void setMultilingual(boolean multilingual) {
		omAttribute.setMultilingual(multilingual);
	}
	
	public boolean isRequired() {
		return omAttribute.isRequired();
	}
	
	public void setRequired(boolean required) {
		omAttribute.setRequired(required);
	}
	
	public boolean isEditable() {
		return omAttribute.isEditable();
	}
	
	public void setEditable(boolean editable) {
		omAttribute.setEditable(editable);
	}
	
	public OMAttributeType getOMAttributeType() {
		return omAttribute.getOMAttributeType();
	}
	
	public String getParameter(String parameterName) {
		return omAttribute.getParameter(parameterName);
	}
	
	public void setParameter(String parameterName, String parameterValue) {
		omAttribute.setParameter(parameterName, parameterValue);
	}
	
	public void setParameters(Properties parameters) {
		omAttribute.setParameters(parameters);
	}
	
	public int getOrder() {
		return omAttribute.getOrder();
	}
	
	public void save()
		throws OMSException {
		omAttribute.save();
	}
	
	public void delete()
		throws OMSException {
		omAttribute.delete();
	}
	
	public String formatString(Object value) {
		return omAttribute.formatString(value);
	}
	
	public Object parseString(String string) {
		return omAttribute.parseString(string);
	}
	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// A wrapper is never equal to a bare OMAttribute, even the one it wraps.
		if (!(obj instanceof OMAttributeCache))
			return false;
			
		OMAttributeCache other = (OMAttributeCache) obj;
		if (!omAttribute.equals(other.omAttribute))
			return false;
			
		return true;
	}
	
	public int hashCode() {
		return omAttribute.hashCode();
	}
}

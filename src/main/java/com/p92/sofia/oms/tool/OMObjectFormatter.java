/*
 * Builds a display string for an OMObject from the attributes of its class that are marked
 * representative. Parts appear in attribute order, joined by single spaces. OMObject values are
 * formatted recursively with the same locale. formatForJavascript returns the same text escaped
 * for JavaScript.
 */
package com.p92.sofia.oms.tool;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class OMObjectFormatter {

	private static final Logger log4j = Logger.getLogger(OMObjectFormatter.class);

	public static final String PARAMETER_REPRESENTATIVE = "representative";

	/**
	 * Returns the representation of the given OMObject. The representation joins the parts of the object according
	 * to the 'representative' attribute parameter of the OMClass of the given OMObject.
	 */
	public String format(OMObject omObject, Locale locale) {
		if (omObject == null) {
			return null;
		}
		StringBuffer representation = new StringBuffer();
		OMClass omClass = omObject.getOMClass();
		// Sorted on a copy by ascending order number, so order 2 Smith and order 1 John give John
		// Smith.
		List attributes = new ArrayList(omClass.getOMAttributes());
		Collections.sort(attributes, new Comparator(){
			public int compare(Object o1, Object o2) {
				OMAttribute a1 = (OMAttribute)o1;
				OMAttribute a2 = (OMAttribute)o2;
				return (new Integer(a1.getOrder())).compareTo(new Integer(a2.getOrder()));
			}
		});
		for (Iterator i = attributes.iterator(); i.hasNext(); ) {
			OMAttribute omAttribute = (OMAttribute)i.next();
			String representative = omAttribute.getParameter(PARAMETER_REPRESENTATIVE);
			// Any set value other than no marks the attribute as part of the representation.
			if (representative != null && !"no".equals(representative)) {
				// Multilingual attributes are read for the given locale.
				Object value = omAttribute.isMultilingual() ? omObject.getValue(omAttribute, locale) : omObject.getValue(omAttribute);
				// Missing values are skipped without adding a space.
				if (value == null) {
					continue;
				}
				if (value instanceof OMObject) {
					// A nested object that formats to an empty string still adds its separating
					// space.
					if (representation.length() > 0) {
						representation.append(' ');
					}
					representation.append(format((OMObject)value, locale));
				} else
				if (value instanceof String) {
					if (representation.length() > 0) {
						representation.append(' ');
					}
					representation.append(value);
				} else {
					// Any value that is neither String nor OMObject stops formatting.
					throw new UnsupportedOperationException("OMObjectFormatter supports only attributes which have String or OMObject value.");
				}
			}
		}
		return representation.toString();
	}

	/**
	 * Returns the representation of the given OMObject as escaped Javascript code.
	 */
	public String formatForJavascript(OMObject omObject, Locale locale) {
		if (omObject == null) {
			return null;
		}
		String result = format(omObject, locale);
		
		// Escapes the same text that format returns.
		return StringEscapeUtils.escapeJavaScript(result);
	}

}

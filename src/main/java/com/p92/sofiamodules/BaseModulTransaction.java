/*
 * Base for module transactions that adds a helper for building a Locale from a request parameter.
 */
package com.p92.sofiamodules;

import com.p92.sofia.ams.BaseTransaction;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public abstract class BaseModulTransaction extends BaseTransaction {

	/**
	 * Get locale from the correct component in the GUI
	 */
	public Locale getLocale(HttpServletRequest request, String parameter) {
		String localValue = request.getParameter(parameter);
		Locale oLocale = null;
		if (localValue != null) {
			// The value is split at the first underscore, so "en_US" gives language "en" and
			// country "US", and "en" gives a language only. A missing parameter returns null.
			int sep = localValue.indexOf("_");
			if (sep == -1) {
				oLocale = new Locale(localValue);
			} else {
				String sLanguage = localValue.substring(0, sep);
				String sCountry = localValue.substring(sep + 1);

				oLocale = new Locale(sLanguage, sCountry);
			}
		}
		return oLocale;
	}
}

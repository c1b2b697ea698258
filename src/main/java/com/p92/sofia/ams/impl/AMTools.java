package com.p92.sofia.ams.impl;

import com.p92.sofia.util.label.GenericLabel;

import java.util.StringTokenizer;

/** 
 * <p>A class which offers assistance methods for the access management system.</p>
 */
public final class AMTools {

	/**
	 * <p>Parses a label from a String-representation in the following format:<br>
	 * <br>
	 *    (locale)=(label)<br>
	 *    ...<br>
     * <br>
	 * where (locale) is the +unique+ identifier for a locale in the format 'll' or 'll_CC',<br>
	 * ll is the 2-letter ISO language code and CC is the 2-letter ISO country code, and<br>
	 * (label) is the text representation for this locale.<br>
	 * <br>
	 * Example:<br>
	 * <br>
	 *    en=ENGLISH_LABEL<br>
	 *    de=GERMAN_LABEL<br>
	 *    de_CH=SWISS_GERMAN_LABEL<br>
	 * 

	 * @param labelString The String representing a label, null not allowed.
	 */
	public static GenericLabel parseLabel(String labelString) {
		
		GenericLabel label = new GenericLabel();
		
		// StringTokenizer drops empty tokens, so blank lines vanish. With "\r\n" endings the '\r'
		// stays at the end of the text. A null string fails here.
		StringTokenizer st = new StringTokenizer(labelString, "\n");

        while (st.hasMoreTokens()) {
        	
        	String line = st.nextToken();
        	int equalPos = line.indexOf('=');
        	// Lines without '=' are skipped silently.
        	if (equalPos==-1)
        		continue;
        	
        	// Example: "de_CH=Text" has underscorePos 2 and equalPos 5, giving language "de",
        	// country "CH" and text "Text". "en=Create" gives language "en" and text "Create".
        	int underscorePos = line.lastIndexOf('_', equalPos);
        	if (underscorePos==-1) {
        		// locale consists only of language
        		String language = line.substring(0, equalPos);
        		String text = line.substring(equalPos+1);
        		label.setLabel(language, text);
        	} else {
        		// locale consists of language AND country
        		String language = line.substring(0, underscorePos);
        		String country = line.substring(underscorePos+1, equalPos);
        		String text = line.substring(equalPos+1);
        		label.setLabel(language, country, text);        		
        	}
        }
		
		return label;
	}
}

/*
 * Tests GenericLabel text conversion in both directions: formatting several locales into one
 * string and parsing a locale entry back.
 */
package com.p92.sofia.util;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.util.label.GenericLabel;
import com.p92.sofia.util.label.Label;

import java.util.Locale;

public class GenericLabelTest extends SofiaTestCase {
	public void testToString() {
		GenericLabel label = new GenericLabel();
		label.setLabel("hu", "hungarian label");
		label.setLabel("en", "GB", "british english label");
		label.setLabel("en", "US", "american label");
		// Expects entries in insertion order, one per line, with language and country joined by an
		// underscore.
		String accepted =
			"hu=hungarian label\n" +
			"en_GB=british english label\n" +
			"en_US=american label";
		assertEquals(accepted, label.toString());
		Label castedLabel = (Label)label;
		assertEquals(accepted, castedLabel.toString());
	}

	public void testUnderscore(){
		// The underscore here is part of the value, so parsing must not take it as a locale
		// separator.
		String labelString = "en=some_thing";
		try{
			Label label = GenericLabel.parseLabel(labelString);
			assertEquals("some_thing",label.getLabel(new Locale("en")));
		} catch (StringIndexOutOfBoundsException e){
			e.printStackTrace();
			fail();
		}
	}
}

/*
 * Contract for a label store keyed by string id, reading and writing either all locale texts of a
 * label or one locale's text.
 */
package com.p92.sofia.lms;

import com.p92.sofia.Service;
import com.p92.sofia.util.label.Label;

import java.util.Locale;

/**
 * Label Manager System interface
 *
 */
public interface LMS extends Service{

	public Label getLabel(String id);

	public void setLabel(String id, Label label);

	public String getLabel(String id, Locale locale);

	public void setLabel(String id, Locale locale, String value);

	public boolean exists(String id);

}

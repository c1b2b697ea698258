package com.p92.sofia.nmx;

import com.p92.sofia.oms.OMObject;
import com.p92.sofia.util.label.Label;

import java.util.Locale;

/**
 * Portlets of the model.
 */
public interface Portlet {
	
	/**
	 * Returns the identifier of the portlet.
	 *
	 * @return the identifier.
	 */
	public String getId();

	/**
	 * Returns the picker identifier of the portlet.
	 *
	 * @return the identifier.
	 */
	public String getPickerId();

	/**
	 * Returns the label for this portlet.
	 *
	 * @return the label of the portlet.
	 */
	public Label getLabel();

	/**
	 * Returns the description for this portlet.
	 *
	 * @return the description label of the portlet.
	 */
	public Label getDescription();
	
	/**
	 * Returns the number of OMObjects displayed to this part of the portlet.
	 *
	 * @return the number of OMObjects to show.
	 */
	public int getNumberOfOMObjects();
	
	/**
	 * Returns the String form of the given OMObject for the given locale. getNumberOfOMObjects()
	 * gives how many such objects this part of the portlet shows.
	 */
	public String getOMObjectRepresentation(OMObject obj,Locale locale);
	
	/**
	 * Returns the pfw portlet.
	 */
	public String getPfwPortletId ();
	
	/**
	 * Returns the jetspeed portlet name.
	 */
	public String getJetspeedPortletName ();
	
	/**
	 * Returns if portlet is only for admins.
	 */
	public boolean forAdmin();

}

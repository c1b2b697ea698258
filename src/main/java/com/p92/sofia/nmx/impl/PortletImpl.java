/*
 * Holds one portlet's configuration in fields that are set once in the constructor and then only
 * read. The label and description fields are keys that the LMS resolves into Label objects on each
 * call. For a given OMObject, the portlet's display text is the localized string value of the
 * attribute named by representationAttribute on that object's class.
 */
package com.p92.sofia.nmx.impl;

import com.p92.sofia.lms.LMS;
import com.p92.sofia.nmx.Portlet;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.util.label.Label;

import java.util.Locale;

/**********************************************
 *
 * The class implements the Portlet interface.
 *
 **********************************************/
class PortletImpl implements Portlet
{	
	private String id = null;
	/**
	 * Stores a key that getLabel passes to the LMS, not the display text itself. The same applies
	 * to description.
	 */
	private String label = null;
	private String description = null;
	private String pickerId = null;
	private String representationAttribute = null;
	private int numberOfObjects = 0;
	/**
	 * A single id that is returned by both getPfwPortletId and getJetspeedPortletName.
	 */
	private String portletId = null;
	private boolean forAdmin = false;
	private LMS lms = null;
	
	public PortletImpl(String id, String label, String description,
		String pickerId, String representationAttribute,
		int numberOfObjects, String portletId,
		boolean forAdmin, LMS lms)
	{
		this.id = id;
		this.label = label;
		this.description = description;
		this.pickerId = pickerId;
		this.representationAttribute = representationAttribute;
		this.numberOfObjects = numberOfObjects;
		this.portletId = portletId;
		this.forAdmin = forAdmin;
		this.lms = lms;
	}

	
	public String getId()
	{
		return id;
	}


	public String getPickerId()
	{
		return pickerId;
	}
	
	
	protected String getRepresentationAttribute()
	{
		return representationAttribute;
	}


	public Label getLabel()
	{
		return lms.getLabel(label);
	}
	
	
	public Label getDescription()
	{
		return lms.getLabel(description);
	}

	
	public int getNumberOfOMObjects()
	{
		return numberOfObjects;
	}
	
	
	public String getOMObjectRepresentation(OMObject object, Locale locale)
	{
		// A null object gives an empty string instead of a null dereference on getOMClass.
		if (object == null) return "";
		// The attribute is looked up by name on the object's own class on every call. Any class
		// that declares an attribute with that name works, and the stored value is cast to String.
		OMAttribute representationAttribute = object.getOMClass().getOMAttributeByName(this.getRepresentationAttribute());
		return (String)object.getValue(representationAttribute, locale);
	}


	public String getPfwPortletId()
	{
		return portletId;
	}

	public String getJetspeedPortletName()
	{
		return portletId;
	}
	
	
	public boolean forAdmin()
	{
		return forAdmin;
	}
}

package com.p92.sofia.sample.impl;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.sample.Project;
import com.p92.sofia.sample.SampleConstants;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class ProjectFactory implements SampleConstants {

	private static Logger log4j = Logger.getLogger(ProjectFactory.class);
	
	private static final String CLASS_PROJECT = "Project";
	private static final String ATTR_TITLE = "title";
	
	private static OMS oms;
	private static OMClass	omClass;
	private static OMAttribute attrTitle;
	
	static {
		// Runs once at class load. An OMSException is only logged, so the static fields stay null
		// and later lookups fail.
		init();
	}
	
	/**
	 * Returns the instance of the <code>Project</code> with specified title,
	 * or <code>null</code> if this project is not found. 
	 * 
	 * @param title  the title of project
	 * 
	 * @return the instance of the <code>Project</code> with specified title,
	 *         or <code>null</code> if this project is not found. 
	 */
	public static Project getProjectByTitle(String title) {
	
		Project project = null;
		String	objTitle;
		
		// Linear scan over all Project objects; with duplicate titles the first one found is
		// returned.
		Iterator i = omClass.getOMObjects().iterator();
		while (i.hasNext()) {
			OMObject object = (OMObject)i.next();
			objTitle = (String)object.getValue(attrTitle);
			// Objects with a null title are skipped, and a null argument never matches.
			if (objTitle != null && objTitle.equals(title)) {
				// Each call builds a new wrapper; its setters write to this same OMObject.
				project = new ProjectImpl(object);
				break;
			}
		}
		return project;
	}

	public static Project createProject() {
		throw new UnsupportedOperationException("Not implemented yet.");
	}
	
	public static void saveProject() {
		throw new UnsupportedOperationException("Not implemented yet.");
	}
	
	/**
	 * Initializator of this class. It is automatically called
	 * when class is loaded for first time.
	 */
	private static void init() {

		try {
			oms             = OMSFactory.getOMS(OMS_NAME);
			// Order matters: the class comes from the OMS, then the attribute from that class.
			omClass 		= oms.getOMClassByName(CLASS_PROJECT);
			attrTitle		= omClass.getOMAttributeByName(ATTR_TITLE);
		}
		catch (OMSException e) {
			log4j.error("ProjectFactory init, OMSexception. "+e);
		}
	}
}

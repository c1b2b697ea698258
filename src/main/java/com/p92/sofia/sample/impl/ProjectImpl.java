/*
 * Implements Project as a thin view over an OMObject. The constructor looks up the five attributes
 * by name on the object's own OMClass. Each getter or setter then reads or writes the matching
 * value on that object, and no values are cached here. Getters cast the stored value, so a value
 * of another type raises ClassCastException.
 */
package com.p92.sofia.sample.impl;

import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.sample.Employee;
import com.p92.sofia.sample.Project;

import java.util.Date;

public class ProjectImpl implements Project {
	
	// OMAttribute names
	private static final String ATTR_TITLE       = "title";
	private static final String ATTR_DESCRIPTION = "description";
	private static final String ATTR_LEADER      = "leader";
	/**
	 * The stored attributes for the dates are named start and end, not startDate and endDate as in
	 * the interface.
	 */
	private static final String ATTR_START_DATE  = "start";
	private static final String ATTR_END_DATE    = "end";
	
	// Contained OMObject and its OMClass
	private OMObject project;
	private OMClass  projectClass;

	// OMAttributes
	private OMAttribute	attrTitle;
	private OMAttribute	attrDescription;
	private OMAttribute attrLeader;
	private OMAttribute attrStartDate;
	private OMAttribute	attrEndDate;
	
	/**
	 * Callable only from this package and from subclasses, as in ProjectFactory.getProjectByTitle.
	 * The attribute handles are resolved once here rather than on every access.
	 */
	protected ProjectImpl(OMObject project) {
		
		this.project     = project;
		this.projectClass = project.getOMClass();
		this.attrTitle       = projectClass.getOMAttributeByName(ATTR_TITLE);
		this.attrDescription = projectClass.getOMAttributeByName(ATTR_DESCRIPTION);
		this.attrLeader      = projectClass.getOMAttributeByName(ATTR_LEADER);
		this.attrStartDate   = projectClass.getOMAttributeByName(ATTR_START_DATE);
		this.attrEndDate     = projectClass.getOMAttributeByName(ATTR_END_DATE);
	}
	
	public String getTitle() {
	
		return (String)project.getValue(attrTitle);
	}

	public void setTitle(String title) {
		
		project.setValue(attrTitle, title);
	}

	public String getDescription() {
		
		return (String)project.getValue(attrDescription);
	}

	public void setDescription(String description) {
		
		project.setValue(attrDescription, description);
	}
	
	public Employee getLeader() {
		
		return (Employee)project.getValue(attrLeader);
	}

	public void setLeader(Employee leader) {
		
		project.setValue(attrLeader, leader);
	}

	public Date getStartDate() {
		
		return (Date)project.getValue(attrStartDate);
	}

	public void setStartDate(Date startDate) {
		
		project.setValue(attrStartDate, startDate);
	}

	public Date getEndDate() {
	
		return (Date)project.getValue(attrEndDate);
	}

	public void setEndDate(Date endDate) {
		
		project.setValue(attrEndDate, endDate);
	}

}

/*
 * A project with a title, a description, a leading Employee and start and end dates, each offered
 * as a get/set pair; ProjectImpl backs it with an OMObject.
 */
package com.p92.sofia.sample;

import java.util.Date;

public interface Project {

	public String getTitle();

	public void setTitle(String title);

	public String getDescription();

	public void setDescription(String description);

	public Employee getLeader();

	public void setLeader(Employee leader);

	public Date getStartDate();

	public void setStartDate(Date startDate);

	public Date getEndDate();

	public void setEndDate(Date endDate);

}

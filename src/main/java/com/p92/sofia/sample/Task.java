/*
 * A task with a title, a description, an owning Project and start and end dates, each offered as a
 * get/set pair in the same shape as Project.
 */
package com.p92.sofia.sample;

import java.util.Date;

public interface Task {

	public String getTitle();

	public void setTitle(String title);

	public String getDescription();

	public void setDescription(String description);

	public Project getProject();

	public void setProject(Project project);

	public Date getStartDate();

	public void setStartDate(Date startDate);

	public Date getEndDate();

	public void setEndDate(Date endDate);
}

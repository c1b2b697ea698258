/*
 * Checks that ProjectFactory loads, which runs its static init, and that a lookup by title returns
 * the expected title and description.
 */
package com.p92.sofia.sample.impl;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.sample.Project;

public class ProjectFactoryTest extends SofiaTestCase {

	public void testInitializator() {
		
		try {
			Class.forName("com.p92.sofia.sample.impl.ProjectFactory");
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			fail("Unable to load class.");
		}
	}
	
	public void testGetProjectByTitle() {
		
		// Needs the OMS to hold a Project titled Test Project already; otherwise the lookup yields
		// null and assertNotNull fails.
		Project project = ProjectFactory.getProjectByTitle("Test Project");
		assertNotNull(project);
		assertEquals("Test Project", project.getTitle());
		assertEquals("Description of test project.", project.getDescription());
	}
}

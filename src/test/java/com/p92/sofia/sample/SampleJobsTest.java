package com.p92.sofia.sample;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.oms.OMSTestClasses;
import com.p92.sofia.sample.impl.ProjectFactory;

/**
 * The sample ProjectFactory finds projects of the OM class Project in defaultOMS by title. It
 * looks the class up once, when it loads, so the class is made first.
 */
public class SampleJobsTest extends SofiaTestCase {

  public void testProjectByTitle() throws Exception {
    OMS oms = OMSFactory.getOMS(SampleConstants.OMS_NAME);
    OMClass projects = OMSTestClasses.define(oms, "Project",
        new String[][] {{"title", "shorttext"}, {"description", "text"}});
    try {
      String[][] values = {{"Other", "Not this one."}, {"Sample", "The sample project."}};
      for (int i = 0; i < values.length; i++) {
        OMObject project = projects.createObject();
        project.setValue(projects.getOMAttributeByName("title"), values[i][0]);
        project.setValue(projects.getOMAttributeByName("description"), values[i][1]);
        project.save();
      }
      Project project = ProjectFactory.getProjectByTitle("Sample");
      assertEquals("The sample project.", project.getDescription());
      assertNull(ProjectFactory.getProjectByTitle("None"));
    } finally {
      OMSTestClasses.drop(oms, "Project");
    }
  }
}

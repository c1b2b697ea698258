package com.p92.sofia.ssx;

import com.p92.sofia.SofiaTestCase;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Skins of defaultSSX (SSXImpl) as SofiaDirectLayout imports them: the CSS files of
 * webapps/&lt;application.name&gt;/skins/&lt;skin&gt;/, read from the project root, where
 * webapps/sofia links to webapp.
 */
public class SSXJobsTest extends SofiaTestCase {

  private static final File SKIN = new File("webapp/skins/ssxJobs");

  private static final String[] FILES = {"b.css", "a.CSS", "notes.txt", "old.css/x.css"};

  protected void setUp() throws Exception {
    tearDown();
    for (int i = 0; i < FILES.length; i++) {
      File file = new File(SKIN, FILES[i]);
      file.getParentFile().mkdirs();
      new FileWriter(file).close();
    }
  }

  protected void tearDown() throws Exception {
    for (int i = FILES.length - 1; i >= 0; i--) {
      new File(SKIN, FILES[i]).delete();
    }
    new File(SKIN, "old.css").delete();
    SKIN.delete();
  }

  /** Only the CSS files directly in a skin's directory count, whatever the case of ".css". */
  public void testStyleFilesOfSkins() throws Exception {
    SSX ssx = SSXFactory.getSSX("defaultSSX");
    assertEquals(Collections.singletonList("skins/admin/admin.css"), ssx.getStyleFiles("admin"));
    List files = new ArrayList(ssx.getStyleFiles("ssxJobs"));
    Collections.sort(files);
    assertEquals(Arrays.asList(new String[] {"skins/ssxJobs/a.CSS", "skins/ssxJobs/b.css"}), files);
    assertNull(ssx.getStyleFiles("none"));
  }
}

/*
 * Runs targets of build.xml through Ant's Java API and checks what they leave behind: properties
 * set on the project, rows in the database, written files, zip entries, compiled bean classes and
 * logged messages. setUp gives each test a fresh temporary directory, and tearDown hands it to
 * AntTasks.delete. run() configures a new Project on every call, and all of them log into the same
 * buffer, so a test sees the output of every run it made.
 */
package com.p92.sofia.util.ant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Date;
import java.util.zip.ZipFile;

import junit.framework.TestCase;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * The targets of the project's build.xml, run through Ant on the inputs in src/test/resources/ant.
 */
public class AntBuildTest extends TestCase {

  /**
   * Relative path of the module inputs. It is read against the working directory and rebuilt under
   * the temporary directory by the install tests, so installed files keep the same relative path.
   * It is also the prefix of entries in the published zip.
   */
  private static final String MODULE = "src/test/resources/ant/module/";

  /**
   * JUnit 3 creates a new test object for each test method, so this buffer starts empty in every
   * test.
   */
  private final ByteArrayOutputStream log = new ByteArrayOutputStream();

  private File dir;

  protected void setUp() throws Exception {
    dir = Files.createTempDirectory("antbuild").toFile();
  }

  protected void tearDown() {
    AntTasks.delete(dir);
  }

  /** Runs the target with the given user properties (name, value, ...); the log goes to log. */
  private Project run(String target, String... properties) {
    Project p = new Project();
    p.init();
    DefaultLogger logger = new DefaultLogger();
    logger.setOutputPrintStream(new PrintStream(log, true));
    logger.setErrorPrintStream(new PrintStream(log, true));
    logger.setMessageOutputLevel(Project.MSG_INFO);
    p.addBuildListener(logger);
    // Properties come in name/value pairs: ("app.dir", "/tmp/x") sets one property and the loop
    // stops at i = 2. An odd count fails on properties[i + 1]. They are set before
    // configureProject because Ant user properties win over property definitions in build.xml.
    for (int i = 0; i < properties.length; i += 2) {
      p.setUserProperty(properties[i], properties[i + 1]);
    }
    // Resolved against the working directory, so these tests need the project root as their
    // current directory.
    ProjectHelper.configureProject(p, new File("build.xml"));
    p.executeTarget(target);
    return p;
  }

  private static String read(File file) throws Exception {
    // ISO-8859-1 maps each byte to one char, so two files compare equal exactly when their bytes
    // do, whatever they contain.
    return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
  }

  public void testSofiaSql() throws Exception {
    Project p = run("sofia-sql");
    // The connection settings are read back from the properties the build defined, so the check
    // looks at the same database the target wrote to.
    Connection c = DriverManager.getConnection(p.getProperty("sofia.connectionPool.url"),
        p.getProperty("sofia.connectionPool.user"), p.getProperty("sofia.connectionPool.password"));
    try {
      ResultSet rs = c.createStatement().executeQuery("SELECT name FROM ant_sample ORDER BY id");
      assertTrue(rs.next());
      assertEquals("plain", rs.getString(1));
      assertTrue(rs.next());
      // The value containing a semicolon is expected intact as the second row by id, not cut into
      // two statements.
      assertEquals("semi;colon", rs.getString(1));
      assertFalse(rs.next());
    } finally {
      // Dropped in finally, so a failed assertion still leaves no table to clash with the next
      // run.
      c.createStatement().execute("DROP TABLE ant_sample");
      c.close();
    }
  }

  public void testCheckSampleFiles() throws Exception {
    File sample = new File(dir, "app.sample.properties");
    File live = new File(dir, "app.properties");
    Files.write(sample.toPath(), "a = sample\n".getBytes());
    Files.write(live.toPath(), "a = live\n".getBytes());
    // The sample is first made 10 seconds older than the live file, which must pass. It is then
    // made 10 seconds newer, which must make the target throw a BuildException.
    sample.setLastModified(live.lastModified() - 10000);
    run("check-sample-files", "sample.files", dir.getPath());
    sample.setLastModified(live.lastModified() + 10000);
    try {
      run("check-sample-files", "sample.files", dir.getPath());
      fail("a sample file newer than its live file passed");
    } catch (BuildException e) {
      // The exception message is passed as the assertion message, so it is shown if the expected
      // text is not there.
      assertTrue(e.getMessage(), e.getMessage().indexOf("The sample file is modified") != -1);
    }
  }

  public void testGetVersion() {
    Project p = run("get-version");
    assertEquals("news", p.getProperty("SOFIA_ID"));
    assertEquals("News", p.getProperty("SOFIA_NAME"));
    assertEquals("1.0.2", p.getProperty("SOFIA_VERSION"));
    assertEquals("2", p.getProperty("SOFIA_SUBMINOR_VERSION"));
  }

  public void testPublishModule() throws Exception {
    run("publish-module");
    // The archive name is the id followed by the version with dots turned into underscores: "news"
    // plus "1_0_2".
    ZipFile zip = new ZipFile("target/modules/news1_0_2.zip");
    try {
      assertNotNull(zip.getEntry("news.xml"));
      assertNotNull(zip.getEntry(MODULE + "news.vm"));
      byte[] chopped = new byte[100];
      // A single read of up to 100 bytes. The assertion expects n to cover exactly the one line
      // "news.title = News\n", so any further content in the entry fails it.
      int n = zip.getInputStream(zip.getEntry(MODULE + "news.properties")).read(chopped);
      assertEquals("news.title = News\n", new String(chopped, 0, n, "ISO-8859-1"));
    } finally {
      zip.close();
    }
  }

  public void testGetModule() {
    Project p = run("get-module");
    assertEquals("sample", p.getProperty("SOFIA_APP_ID"));
    assertEquals("Sample Application", p.getProperty("SOFIA_APP_NAME"));
    assertEquals("news1_0_2.zip", p.getProperty("SOFIA_APP_MODULES"));
  }

  public void testInstallModule() throws Exception {
    File sql = new File(dir, MODULE + "news.sql");
    sql.getParentFile().mkdirs();
    // A news.sql already present in the application directory must still read "mine" after the
    // install, while news.vm is copied byte for byte and news.properties is not installed.
    Files.write(sql.toPath(), "mine\n".getBytes());
    run("install-module", "app.dir", dir.getPath());
    assertEquals(read(new File(MODULE + "news.vm")), read(new File(dir, MODULE + "news.vm")));
    assertEquals("mine\n", read(sql));
    assertFalse(new File(dir, MODULE + "news.properties").exists());
  }

  public void testCheckModule() throws Exception {
    run("install-module", "app.dir", dir.getPath());
    Files.write(new File(dir, MODULE + "news.vm").toPath(), "changed\n".getBytes());
    new File(dir, MODULE + "news.sql").delete();
    // check-module reports a changed file and an absent file in the log. The run returns without
    // an exception, so the outcome is read from the log.
    run("check-module", "app.dir", dir.getPath());
    String out = log.toString();
    assertTrue(out, out.indexOf("Installed module file is different. (" + MODULE + "news.vm)") != -1);
    assertTrue(out, out.indexOf("Installed module file not found. (" + MODULE + "news.sql)") != -1);
    assertTrue(out, out.indexOf("Failed.") != -1);
  }

  public void testBeanBuilder() throws Exception {
    run("bean-builder", "beans.dir", dir.getPath());
    // The test class's loader is the parent, so the generated classes can resolve types such as
    // Date and Integer. The bean-builder target is expected to leave sample/beans/Book.class under
    // dir.
    URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, getClass().getClassLoader());
    Class book = loader.loadClass("sample.beans.Book");
    assertEquals(Integer.class, book.getMethod("getPages").getReturnType());
    assertEquals(Date.class, book.getMethod("getPublished").getReturnType());
    // getMethod throws NoSuchMethodException when the setter is absent, so that failure comes
    // before assertNotNull is reached.
    assertNotNull(book.getMethod("setTitle", String.class));
    loader.close();
  }
}

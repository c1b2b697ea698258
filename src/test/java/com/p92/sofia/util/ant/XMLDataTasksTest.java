/*
 * Runs the XML import and export targets of build.xml against the database named in the Sofia
 * properties, covering OMS classes and objects, labels, navigation nodes and permissions.
 * Everything made carries the prefix zzant (ZzAnt for classes), and cleanUp removes those nodes,
 * classes, rights and labels before and after each test. Results are read both through raw SQL via
 * query() and through the OMS and NMX APIs. Several tests export, delete and import back to check
 * the round trip.
 */
package com.p92.sofia.util.ant;

import com.p92.sofia.Sofia;
import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.ams.AMSFactory;
import com.p92.sofia.nmx.NMXFactory;
import com.p92.sofia.nmx.NavigationNode;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.pfw.SofiaWebApplication;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.types.FileSet;

/**
 * The XML data tasks run through the targets of the project's build.xml on the inputs in
 * src/test/resources/ant/data, checked in the database of the settings. Each test removes what
 * it made.
 */
public class XMLDataTasksTest extends SofiaTestCase {

  private static final String DATA = "src/test/resources/ant/data/";

  /**
   * The am_right context of the node NavigationNode.zzant, used to find and remove rights granted
   * on that node.
   */
  private static final String NODE_CONTEXT = "NavigationNodeImpl.nodeID=NavigationNode.zzant";

  private OMS oms;

  private File dir;

  protected void setUp() throws Exception {
    // XMLImportPermissions makes "." the application root: the factories load before it, with
    // webapp/, where MTOMS finds its SQL templates.
    SofiaWebApplication.getInstance().init("webapp/", null);
    oms = OMSFactory.getOMS("defaultOMS");
    AMSFactory.getAMS("defaultAMS");
    dir = Files.createTempDirectory("xmldata").toFile();
    // Cleaning before the test as well removes what an aborted earlier run left behind.
    cleanUp();
  }

  protected void tearDown() throws Exception {
    cleanUp();
    AntTasks.delete(dir);
    // Restores webapp/ as the application root for the tests that follow.
    SofiaWebApplication.getInstance().init("webapp/", null);
  }

  private void cleanUp() throws Exception {
    NavigationNode node = NMXFactory.getNMX("defaultNMX").getNodeById("NavigationNode.zzant");
    if (node != null) node.delete();
    deleteClass("ZzAntBook");
    deleteClass("ZzAntAuthor");
    deleteClass("ZzAntBroken");
    // Removes rights of any zzant actor, and any right on the zzant node whatever its actor.
    query("DELETE FROM am_right WHERE actor LIKE ? OR context = ?", "zzant%", NODE_CONTEXT);
    query("DELETE FROM lm_label WHERE id LIKE ?", "zzant.%");
  }

  private void deleteClass(String name) throws Exception {
    OMClass omClass = oms.getOMClassByName(name);
    if (omClass == null) return;
    for (Iterator i = omClass.getOMAttributes().iterator(); i.hasNext(); ) ((OMAttribute) i.next()).delete();
    for (Iterator i = omClass.getOMAttributeCategories().iterator(); i.hasNext(); ) ((OMAttributeCategory) i.next()).delete();
    omClass.delete();
  }

  /** Runs the target of build.xml with the given user properties (name, value, ...). */
  private void run(String target, String... properties) {
    Project p = new Project();
    p.init();
    // Pairs as in AntBuildTest: an odd count of properties fails on properties[i + 1].
    for (int i = 0; i < properties.length; i += 2) {
      p.setUserProperty(properties[i], properties[i + 1]);
    }
    ProjectHelper.configureProject(p, new File("build.xml"));
    p.executeTarget(target);
  }

  /** Runs the SQL with the parameters; gives the rows of a query as "a|b, c|d", else "". */
  private static String query(String sql, String... parameters) throws Exception {
    // Each call opens a plain JDBC connection from the settings' URL, user and password, and
    // closes it in finally. Rows are joined with ", " and columns with "|". A result of rows (a,
    // b) and (c, d) gives "a|b, c|d", and a SQL NULL appends as the text "null".
    com.arvato.common.properties.Properties settings = Sofia.getProperties();
    Connection c = DriverManager.getConnection(settings.getString("connectionPool.url"),
        settings.getString("connectionPool.user"), settings.getString("connectionPool.password"));
    try {
      PreparedStatement ps = c.prepareStatement(sql);
      for (int i = 0; i < parameters.length; i++) ps.setString(i + 1, parameters[i]);
      // execute gives false for an update count, so DELETE and UPDATE return "". A query with no
      // rows also gives "".
      if (!ps.execute()) return "";
      ResultSet rs = ps.getResultSet();
      StringBuilder rows = new StringBuilder();
      while (rs.next()) {
        if (rows.length() > 0) rows.append(", ");
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
          rows.append(i > 1 ? "|" : "").append(rs.getString(i));
        }
      }
      return rows.toString();
    } finally {
      c.close();
    }
  }

  private static String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  /** The book and author of objects.xml, as the OMS reads them back. */
  private void assertBookAndAuthor() {
    OMObject book = oms.getOMObjectById("ZzAntBook.b1");
    OMClass omClass = book.getOMClass();
    assertEquals("Notes", book.getValue(omClass.getOMAttributeByName("title"), new Locale("en")));
    assertEquals("Notizen", book.getValue(omClass.getOMAttributeByName("title"), new Locale("de")));
    assertEquals(new Integer(52), book.getValue(omClass.getOMAttributeByName("pages")));
    // Compared at minute precision through SimpleDateFormat in the default time zone.
    assertEquals("2007-09-01 10:30", new SimpleDateFormat("yyyy-MM-dd HH:mm")
        .format((Date) book.getValue(omClass.getOMAttributeByName("published"))));
    OMObject author = (OMObject) book.getValue(omClass.getOMAttributeByName("author"));
    assertEquals("ZzAntAuthor.a1", author.getId());
    assertEquals("Smith & Sons <Ltd>", author.getValue(author.getOMClass().getOMAttributeByName("name")));
  }

  public void testImportOMSClass() throws Exception {
    run("xml-import-oms-class");
    // Categories by name with their is_default flags: "main" is the default one.
    assertEquals("details|n, main|y", query("SELECT name, is_default FROM om_attribute_category WHERE om_class = ? ORDER BY name", "ZzAntBook"));
    // The trailing "|" of each row shows parameters stored as an empty string; a NULL would print
    // "null".
    assertEquals("author|main|reference|n|, pages|details|integer|n|, published|details|datetime|n|, title|main|shorttext|y|",
        query("SELECT name, om_attribute_category, om_attribute_type, is_multilingual, parameters FROM om_attribute WHERE om_class = ? ORDER BY name", "ZzAntBook"));
    assertEquals("Buch", oms.getOMClassByName("ZzAntBook").getLabel().getLabel("de"));

    // overwrite="0" keeps an existing class with its objects, the default replaces it
    OMClass book = oms.getOMClassByName("ZzAntBook");
    // A saved object with a value distinguishes the two modes. overwrite "0" must keep it, and the
    // default run replaces the class, so the object is gone afterwards.
    OMObject kept = book.createObjectWithId("kept");
    kept.setValue(book.getOMAttributeByName("pages"), new Integer(1));
    kept.save();
    run("xml-import-oms-class", "overwrite", "0");
    assertNotNull(oms.getOMObjectById("ZzAntBook.kept"));
    run("xml-import-oms-class");
    assertNull(oms.getOMObjectById("ZzAntBook.kept"));

    // a class failing half-way stays without revert and is deleted with revert="class"
    run("xml-import-oms-class", "classes", DATA + "classes-broken.xml");
    assertEquals("name", query("SELECT name FROM om_attribute WHERE om_class = ?", "ZzAntBroken"));
    run("xml-import-oms-class", "classes", DATA + "classes-broken.xml", "revert", "class");
    assertNull(oms.getOMClassByName("ZzAntBroken"));
    assertEquals("", query("SELECT name FROM om_class WHERE name = ?", "ZzAntBroken"));
  }

  public void testImportOMSObject() throws Exception {
    run("xml-import-oms-class");
    run("xml-import-oms-object");
    // the book refers to the author imported after it (nativeImport)
    assertEquals("ZzAntAuthor.a1", query("SELECT mt_author FROM om_value_ZzAntBook WHERE om_object = ? AND language_code = ''", "b1"));
    assertBookAndAuthor();
  }

  public void testExportOMSObject() throws Exception {
    run("xml-import-oms-class");
    run("xml-import-oms-object");
    run("xml-export-oms-object", "export.dir", dir.getPath());
    String books = read(new File(dir, "books.xml"));
    assertTrue(books, books.indexOf("<!DOCTYPE objects SYSTEM") != -1);
    assertTrue(books, books.indexOf("<attribute name=\"author\" nativeImport=\"true\">") != -1);
    // Datetimes are exported with seconds and four fractional digits.
    assertTrue(books, books.indexOf("<value>2007-09-01 10:30:00.0000</value>") != -1);
    // The author's name comes out with &, < and > escaped.
    assertTrue(read(new File(dir, "authors.xml")).indexOf("<value>Smith &amp; Sons &lt;Ltd&gt;</value>") != -1);

    // imported back, books before authors, the objects are the same
    oms.getOMObjectById("ZzAntBook.b1").delete();
    oms.getOMObjectById("ZzAntAuthor.a1").delete();
    // Books are imported before the authors they refer to, and the reference must still resolve.
    run("xml-import-oms-object", "objects", new File(dir, "books.xml").getPath());
    run("xml-import-oms-object", "objects", new File(dir, "authors.xml").getPath());
    assertBookAndAuthor();

    // once more, both files in one task, each from a fileset of its own
    oms.getOMObjectById("ZzAntBook.b1").delete();
    oms.getOMObjectById("ZzAntAuthor.a1").delete();
    XMLImportOMSObject task = new XMLImportOMSObject();
    // The task is driven directly on a bare Project, with PROPERTIES_FILE inherited from
    // SofiaTestCase. Its two filesets are read in one execute.
    task.setProject(new Project());
    task.setProperties(PROPERTIES_FILE);
    task.addConfiguredFileset(fileset(task.getProject(), "books.xml"));
    task.addConfiguredFileset(fileset(task.getProject(), "authors.xml"));
    task.execute();
    assertBookAndAuthor();
  }

  private FileSet fileset(Project project, String file) {
    FileSet fileset = new FileSet();
    fileset.setProject(project);
    fileset.setDir(dir);
    fileset.setIncludes(file);
    return fileset;
  }

  public void testImportLabel() throws Exception {
    // cleanUp removed every zzant label, so the first import with overwrite "0" succeeds. Rows
    // sort by id then language, and country is empty.
    run("xml-import-label", "overwrite", "0");
    assertEquals("zzant.farewell|en||Goodbye, zzant.greeting|de||Hallo, zzant.greeting|en||Hello",
        query("SELECT id, language, country, label FROM lm_label WHERE id LIKE ? ORDER BY id, language", "zzant.%"));
    try {
      run("xml-import-label", "overwrite", "0");
      fail("overwrite=\"0\" imported a label that exists");
    } catch (BuildException e) {
      // refused
    }
    // The label is changed by hand so the following default import can be seen to overwrite it
    // back to "Hello".
    query("UPDATE lm_label SET label = ? WHERE id = ? AND language = ?", "Hi", "zzant.greeting", "en");
    run("xml-import-label");
    assertEquals("Hello", query("SELECT label FROM lm_label WHERE id = ? AND language = ?", "zzant.greeting", "en"));
  }

  public void testNavigationExportedAndImportedBack() throws Exception {
    // Expected node rows in om_object order. Unset columns print as "null", and the first row's
    // mt_objects value runs over several lines.
    String tree = "zzant|NavigationNode.root|twocolumn|categoryList\nlogin|NavigationNode.root\nnull, "
        + "zzant_about|NavigationNode.zzant|null|null|null, zzant_news|NavigationNode.zzant|onecolumn|denied|null";
    String sql = "SELECT om_object, mt_parent, mt_layout, mt_portlets, mt_objects FROM om_value_NavigationNode"
        + " WHERE om_object LIKE ? AND language_code = '' ORDER BY om_object";
    run("xml-import-navigation");
    assertEquals(tree, query(sql, "%zzant%"));
    // The import grants the actor "admin" a right on the zzant node.
    assertEquals("admin", query("SELECT actor FROM am_right WHERE context = ?", NODE_CONTEXT));

    File first = new File(dir, "first.xml");
    File second = new File(dir, "second.xml");
    run("xml-export-navigation", "navigation.export", first.getPath());
    NMXFactory.getNMX("defaultNMX").getNodeById("NavigationNode.zzant").delete();
    run("xml-import-navigation", "navigation", first.getPath());
    assertEquals(tree, query(sql, "%zzant%"));
    run("xml-export-navigation", "navigation.export", second.getPath());
    // After delete and reimport, a second export must equal the first byte for byte. That equality
    // is what shows the round trip keeps the data.
    assertEquals(read(first), read(second));
    NavigationNode zzant = NMXFactory.getNMX("defaultNMX").getNodeById("NavigationNode.zzant");
    assertEquals("Straße \"Ü\"", zzant.getLabel(new Locale("de")));
    assertEquals("Tom & Jerry", NMXFactory.getNMX("defaultNMX").getNodeById("NavigationNode.zzant_about")
        .getLabel(new Locale("en")));

    // navigation.root limits the export to the subtree of zzant_news. first.xml is overwritten,
    // and zzant_about must no longer appear.
    run("xml-export-navigation", "navigation.root", "zzant_news", "navigation.export", first.getPath());
    assertTrue(read(first), read(first).indexOf("zzant_news") != -1 && read(first).indexOf("zzant_about") == -1);
  }

  /** A node whose id ends the id of a node before it is a node of its own. */
  public void testNavigationIdEndingAnEarlierOne() throws Exception {
    File nodes = new File(dir, "nodes.xml");
    // "b" follows "zzant_b", whose id ends with it, and must still become NavigationNode.b.
    Files.write(nodes.toPath(), "<nodes><node id=\"zzant\"><children><node id=\"zzant_b\"/><node id=\"b\"/></children></node></nodes>".getBytes("UTF-8"));
    run("xml-import-navigation", "navigation", nodes.getPath());
    assertNotNull(NMXFactory.getNMX("defaultNMX").getNodeById("NavigationNode.b"));
  }

  public void testImportPermissions() throws Exception {
    run("xml-import-permissions");
    // Rights sort by action then actor. Global rights have an empty context, and the navigation
    // right carries the node's context.
    assertEquals("NMX.ViewNavigation|zzant_editor|" + NODE_CONTEXT + ", user.view|zzant_editor|, user.view|zzant_guest|",
        query("SELECT am_action, actor, context FROM am_right WHERE actor LIKE ? ORDER BY am_action, actor", "zzant%"));
  }
}

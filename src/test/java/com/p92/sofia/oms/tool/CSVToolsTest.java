package com.p92.sofia.oms.tool;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeCategory;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMS;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.oms.tool.handlers.IngoreFieldByValueRowHandler;
import com.p92.sofia.util.ant.XMLImportOMSClass;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.tools.ant.Project;

/**
 * CSVImporter's command line on the CSV files and importer properties in src/test/resources/csv,
 * into OM class ZzCsvItem (made from csv/class.xml and removed after), and CSVExporter on the
 * imported objects.
 */
public class CSVToolsTest extends SofiaTestCase {

  private static final String CSV = "src/test/resources/csv/";

  private OMS oms;

  private OMClass item;

  protected void setUp() throws Exception {
    oms = OMSFactory.getOMS("defaultOMS");
    deleteClass();
    XMLImportOMSClass task = new XMLImportOMSClass();
    task.setProject(new Project());
    task.setProperties(PROPERTIES_FILE);
    task.setSrc(CSV + "class.xml");
    task.execute();
    item = oms.getOMClassByName("ZzCsvItem");
  }

  protected void tearDown() throws Exception {
    deleteClass();
  }

  private void deleteClass() throws Exception {
    OMClass omClass = oms.getOMClassByName("ZzCsvItem");
    if (omClass == null) return;
    for (Iterator i = omClass.getOMAttributes().iterator(); i.hasNext(); ) ((OMAttribute) i.next()).delete();
    for (Iterator i = omClass.getOMAttributeCategories().iterator(); i.hasNext(); ) ((OMAttributeCategory) i.next()).delete();
    omClass.delete();
  }

  private String importCSV() throws Exception {
    return importCSV(CSV + "importer.properties");
  }

  /**
   * Imports as the command line does, and gives the errors that the import reported.
   */
  private String importCSV(String properties) throws Exception {
    CSVImporter importer = CSVImporter.parseArguments(new String[] {"-h", "localhost", "-n", "sofia", "-u", "sofia",
        "-p", "sofia", "-g", "zzcsv", properties});
    final StringBuffer errors = new StringBuffer();
    importer.setMessageHook(new MessageHook() {
      public void print(int level, String msg) {
        if (level == MSG_LEVEL_ERROR) errors.append(msg);
      }
    });
    importer.doIt();
    return errors.toString();
  }

  private static boolean hasRow(List lines, String id, String language, String[] values) {
    for (Iterator i = lines.iterator(); i.hasNext();) {
      List fields = Arrays.asList(((String) i.next()).split("\t", -1));
      if (fields.get(0).equals(id) && fields.get(1).equals(language) && fields.containsAll(Arrays.asList(values))) {
        return true;
      }
    }
    return false;
  }

  private Object value(OMObject object, String attribute) {
    return object.getValue(item.getOMAttributeByName(attribute));
  }

  public void testCSVImporter() throws Exception {
    // an older generation, named like this one with one more letter
    OMObject old = item.createObjectWithId("zzcsvx1");
    old.setValue(item.getOMAttributeByName("name"), "Old");
    old.save();
    assertEquals("", importCSV());
    assertNull(oms.getOMObjectById("ZzCsvItem.zzcsvx1"));
    OMObject lamp = oms.getOMObjectById("ZzCsvItem.zzcsv_1");
    assertEquals("Lamp", value(lamp, "name"));
    assertEquals("sold", value(lamp, "status"));
    assertEquals("2020-12-24 18:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) value(lamp, "added")));
    assertEquals("Reading lamp", lamp.getValue(item.getOMAttributeByName("title"), new Locale("en")));
    OMObject desk = oms.getOMObjectById("ZzCsvItem.zzcsv_2");
    assertEquals("Desk; oak", value(desk, "name"));
    // an empty date cell stores no date
    assertNull(value(desk, "added"));
    assertEquals("new", value(desk, "status"));
    // the draft row is left out
    assertNull(oms.getOMObjectById("ZzCsvItem.zzcsv_3"));
  }

  /** Gives the id column as the row's key. */
  public static class IdRowHandler extends CSVImporterRowHandler {
    public String getPrimaryKeyValue(String[] columns) {
      return columns[((Integer) columnIndices.get("id")).intValue()];
    }
  }

  /** The English rows keyed by a first row handler, where the handler after it gives no key. */
  public void testKeyOfARowHandler() throws Exception {
    File file = File.createTempFile("importer", ".properties");
    try {
      String properties = new String(Files.readAllBytes(new File(CSV + "importer.properties").toPath()), "ISO-8859-1");
      Files.write(file.toPath(), properties.replace("table.itemsEn.primaryKey = id", "table.itemsEn.rowHandler = "
          + IdRowHandler.class.getName() + ", " + IngoreFieldByValueRowHandler.class.getName()).getBytes("ISO-8859-1"));
      assertEquals("", importCSV(file.getPath()));
      assertEquals("Reading lamp", oms.getOMObjectById("ZzCsvItem.zzcsv_1").getValue(item.getOMAttributeByName("title"),
          new Locale("en")));
    } finally {
      file.delete();
    }
  }

  public void testCSVExporter() throws Exception {
    importCSV();
    File file = File.createTempFile("items", ".tsv");
    try {
      new CSVExporter(oms, item).export(oms.createCriteria(), file, "UTF-8");
      List lines = Files.readAllLines(file.toPath());
      // per object a row of the plain values and one row per locale of the multilingual ones
      assertEquals(2 * (1 + oms.getContext().getLocales().size()), lines.size());
      // fields: id, language, country, then one per attribute
      assertTrue(lines.toString(), hasRow(lines, "ZzCsvItem.zzcsv_1", "", new String[] {"Lamp", "sold",
          "2020-12-24 18:30:00.0000"}));
      assertTrue(lines.toString(), hasRow(lines, "ZzCsvItem.zzcsv_1", "en", new String[] {"Reading lamp"}));
    } finally {
      file.delete();
    }
  }
}

/*
 * Tests MTOMS, the implementation behind defaultOMS, directly against its database. setUp defines
 * OmsTPerson with an attribute of each type. The tests save objects, read them back by id, and
 * check the value table's columns, typed and multilingual values, criteria searches, joined
 * queries, rollback and a failing class read. The field is typed as MTOMS so the tests can reach
 * its connection pool name, its connections and readOMClasses. tearDown drops OmsTJob, which only
 * the query test makes and which refers to OmsTPerson, before dropping OmsTPerson.
 */
package com.p92.sofia.oms.mtoms;

import com.p92.sofia.SofiaTestCase;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMClass;
import com.p92.sofia.oms.OMCriteria;
import com.p92.sofia.oms.OMExpression;
import com.p92.sofia.oms.OMObject;
import com.p92.sofia.oms.OMQuery;
import com.p92.sofia.oms.OMResultItem;
import com.p92.sofia.oms.OMSException;
import com.p92.sofia.oms.OMSFactory;
import com.p92.sofia.oms.OMSTestClasses;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The OMS job on MTOMS (defaultOMS) against the database: a class with an attribute of every
 * configured type, its value table made through the SQL templates, objects, criteria, queries and
 * transactions.
 */
public class MTOMSJobsTest extends SofiaTestCase {

  private static final Locale EN = new Locale("en");
  private static final Locale HU = new Locale("hu");

  private MTOMS oms;
  private OMClass person;

  protected void setUp() throws Exception {
    oms = (MTOMS) OMSFactory.getOMS("defaultOMS");
    // Besides the plain types, mentor is a short reference limited to OmsTPerson, and memo is
    // marked with caching false.
    person = OMSTestClasses.define(oms, "OmsTPerson", new String[][] {
        {"name", "shorttext"}, {"note", "text"}, {"age", "integer"}, {"height", "float"},
        {"weight", "double"}, {"active", "boolean"}, {"born", "date"}, {"seen", "datetime"},
        {"boss", "reference"}, {"mentor", "shortreference", "", "omClass", "OmsTPerson"},
        {"friends", "multireference"}, {"intro", "shorttext", "ml"},
        {"memo", "text", "", "caching", "false"}});
  }

  protected void tearDown() throws Exception {
    OMSTestClasses.drop(oms, "OmsTJob");
    OMSTestClasses.drop(oms, "OmsTPerson");
  }

  public void testClassDefinitionMakesAndAltersValueTable() throws Exception {
    // Each attribute becomes a column named mt_ plus its name, next to om_object, language_code
    // and country_code; memo gets a column even though it is not cached.
    Set expected = new HashSet(Arrays.asList(new String[] {"om_object", "language_code",
        "country_code", "mt_name", "mt_note", "mt_age", "mt_height", "mt_weight", "mt_active",
        "mt_born", "mt_seen", "mt_boss", "mt_mentor", "mt_friends", "mt_intro", "mt_memo"}));
    assertEquals(expected, columns());

    // Deleting an attribute drops its column and removes it from the class as fetched again by
    // name.
    person.getOMAttributeByName("note").delete();
    expected.remove("mt_note");
    assertEquals(expected, columns());
    assertNull(oms.getOMClassByName("OmsTPerson").getOMAttributeByName("note"));
  }

  public void testObjectLifecycleWithTypedMultilingualAndReferenceValues() throws Exception {
    OMObject boss = person.createObject();
    boss.setValue(attr("name"), "Boss");
    boss.save();
    // Cut to whole seconds (for example, 12345 ms becomes 12000 ms), so the comparison after the
    // database round trip does not depend on stored sub-second precision.
    Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
    OMObject jane = person.createObject();
    jane.setValue(attr("name"), "Jane");
    jane.setValue(attr("note"), "long note");
    jane.setValue(attr("age"), new Integer(42));
    jane.setValue(attr("height"), new Float(1.5f));
    jane.setValue(attr("weight"), new Double(2.25));
    jane.setValue(attr("active"), Boolean.TRUE);
    jane.setValue(attr("born"), now);
    jane.setValue(attr("seen"), now);
    jane.setValue(attr("boss"), boss);
    jane.setValue(attr("mentor"), boss);
    jane.setValue(attr("friends"), new ArrayList(Collections.singletonList(boss)));
    jane.setValue(attr("intro"), EN, "Hello");
    jane.setValue(attr("intro"), HU, "Szia");
    jane.save();

    OMObject read = oms.getOMObjectById(jane.getId());
    assertEquals("Jane", read.getValue(attr("name")));
    assertEquals("long note", read.getValue(attr("note")));
    assertEquals(new Integer(42), read.getValue(attr("age")));
    assertEquals(new Float(1.5f), read.getValue(attr("height")));
    assertEquals(new Double(2.25), read.getValue(attr("weight")));
    assertEquals(Boolean.TRUE, read.getValue(attr("active")));
    assertEquals(now, read.getValue(attr("seen")));
    assertEquals(boss.getId(), ((OMObject) read.getValue(attr("boss"))).getId());
    assertEquals(boss.getId(), ((OMObject) read.getValue(attr("mentor"))).getId());
    assertEquals(Collections.singletonList(boss), read.getValue(attr("friends")));
    assertEquals("Hello", read.getValue(attr("intro"), EN));
    assertEquals("Szia", read.getValue(attr("intro"), HU));

    // Only age and the Hungarian intro change; the checks below also confirm that the English
    // intro and the name are untouched.
    read.setValue(attr("age"), new Integer(43));
    read.setValue(attr("intro"), HU, "Szervusz");
    read.save();
    OMObject changed = oms.getOMObjectById(jane.getId());
    assertEquals(new Integer(43), changed.getValue(attr("age")));
    assertEquals("Szervusz", changed.getValue(attr("intro"), HU));
    assertEquals("Hello", changed.getValue(attr("intro"), EN));
    assertEquals("Jane", changed.getValue(attr("name")));

    changed.delete();
    assertNull(oms.getOMObjectById(jane.getId()));
    // Only boss is left after Jane's delete.
    assertEquals(1, person.countOMObjects());
  }

  /** A loaded object holds a non-cached attribute without its value; saving it keeps the stored one. */
  public void testSavingLoadedObjectKeepsUncachedValue() throws Exception {
    OMObject object = person.createObject();
    object.setValue(attr("memo"), "kept");
    object.save();

    OMObject loaded = oms.getOMObjectById(object.getId());
    loaded.setValue(attr("name"), "renamed");
    loaded.save();

    // A fresh lookup, so memo is read from storage again.
    OMObject reread = oms.getOMObjectById(object.getId());
    assertEquals("renamed", reread.getValue(attr("name")));
    assertEquals("kept", reread.getValue(attr("memo")));
  }

  public void testCriteriaSearch() throws Exception {
    // With i as the age, the names get d0, b1, a2, c3, e4. The English intro is t plus the name,
    // and the Hungarian intro is h plus 4 - i, giving d h4, b h3, a h2, c h1, e h0. Objects are
    // active for even i: d, a and e.
    String[] names = {"d", "b", "a", "c", "e"};
    for (int i = 0; i < names.length; i++) {
      OMObject o = person.createObject();
      o.setValue(attr("name"), names[i]);
      o.setValue(attr("age"), new Integer(i));
      o.setValue(attr("intro"), EN, "t" + names[i]);
      o.setValue(attr("intro"), HU, "h" + (4 - i));
      o.setValue(attr("active"), Boolean.valueOf(i % 2 == 0));
      o.save();
    }

    OMCriteria and = oms.createCriteria();
    // Both add calls must hold: ages 2 and 3, which are a and c.
    and.add(attr("age"), null, ">", new Integer(1));
    and.add(attr("age"), null, "<", new Integer(4));
    assertEquals(set("a c"), new HashSet(names(person.searchOMObjects(and))));
    assertEquals(2, person.countOMObjects(and));

    OMCriteria active = oms.createCriteria();
    active.add(attr("active"), null, "=", Boolean.TRUE);
    assertEquals(set("d a e"), new HashSet(names(person.searchOMObjects(active))));

    OMCriteria or = oms.createCriteria();
    or.add(attr("name"), null, "=", "a");
    OMCriteria e = oms.createCriteria();
    e.add(attr("name"), null, "=", "e");
    // or adds the other criteria as an alternative, matching name a or name e.
    or.or(e);
    assertEquals(set("a e"), new HashSet(names(person.searchOMObjects(or))));

    OMCriteria not = oms.createCriteria();
    not.add(attr("name"), null, "=", "a");
    // not negates the name condition, leaving the other four, and the count agrees with the
    // search.
    not.not();
    assertEquals(set("b c d e"), new HashSet(names(person.searchOMObjects(not))));
    assertEquals(4, person.countOMObjects(not));

    OMCriteria ordered = oms.createCriteria();
    // Every English intro begins with t, so all five match and only the order decides the list.
    ordered.add(attr("intro"), EN, "like", "t%");
    ordered.setOrder(attr("name"), null, OMCriteria.ORDER_DESCENDING);
    assertEquals(list("e d c b a"), names(person.searchOMObjects(ordered)));

    OMCriteria paged = oms.createCriteria();
    paged.add(attr("age"), null, ">=", new Integer(0));
    // Hungarian intros in ascending order give e, c, a, b, d; offset 1 skips e and limit 2 keeps c
    // and a.
    paged.setOrder(attr("intro"), HU, OMCriteria.ORDER_ASCENDING);
    paged.setLimit(2);
    paged.setOffset(1);
    assertEquals(list("c a"), names(person.searchOMObjects(paged)));
    assertEquals(2, person.searchOMObjectIds(paged).size());
    // The count ignores limit and offset and gives all five matches.
    assertEquals(5, person.countOMObjects(paged));
  }

  /** Inner join, left join on an earlier alias, and rows read through locale aliases. */
  public void testQueryJoinsClasses() throws Exception {
    OMClass job = OMSTestClasses.define(oms, "OmsTJob", new String[][] {
        {"title", "shorttext"}, {"person", "shortreference", "", "omClass", "OmsTPerson"}});
    OMObject boss = person.createObject();
    boss.setValue(attr("name"), "Boss");
    boss.save();
    OMObject jane = person.createObject();
    jane.setValue(attr("name"), "Jane");
    jane.setValue(attr("intro"), EN, "some girl");
    jane.setValue(attr("boss"), boss);
    jane.setValue(attr("active"), Boolean.TRUE);
    jane.save();
    OMObject coder = job.createObject();
    coder.setValue(job.getOMAttributeByName("title"), "Coder");
    coder.setValue(job.getOMAttributeByName("person"), jane);
    coder.save();

    // Each class in the query gets an alias, and a result row gives the object for each alias by
    // that alias.
    OMQuery query = new OMQuery(person, "p");
    query.join(job, "j");
    // b is joined on an expression over its own alias through a native template, compared with p's
    // boss. As a left join, it keeps p's row even when no b matches.
    query.leftJoin(person, "b", new OMExpression("b", null, null, "concat('OmsTPerson.', ?)", "=",
        "p", attr("boss"), null, null));
    // The job must point at p, and p's English intro and active flag must match; Boss has no intro
    // and no job, so only Jane's row is left.
    query.setCondition(new OMExpression("j", job.getOMAttributeByName("person"), null, "=", "p", null, null)
        .and(new OMExpression("p", attr("intro"), EN, "like", "some%"))
        .and(new OMExpression("p", attr("active"), null, "=", Boolean.TRUE)));

    OMResultItem[] rows = oms.execute(query);
    assertEquals(1, rows.length);
    // count gives the same number as the rows that execute returns for this query.
    assertEquals(1, oms.count(query));
    assertEquals("Jane", rows[0].get("p").getValue(attr("name")));
    assertEquals("some girl", rows[0].get("p").getValue(attr("intro"), EN));
    assertEquals(coder.getId(), rows[0].get("j").getId());
    assertEquals("Boss", rows[0].get("b").getValue(attr("name")));
  }

  public void testRollbackUndoesChanges() throws Exception {
    OMObject kept = person.createObject();
    kept.setValue(attr("name"), "kept");
    kept.save();

    // kept was saved before the transaction starts, so rollback must restore its name rather than
    // remove it.
    oms.startTransaction();
    OMObject added = person.createObject();
    added.setValue(attr("name"), "added");
    added.save();
    OMObject changed = oms.getOMObjectById(kept.getId());
    changed.setValue(attr("name"), "changed");
    changed.save();
    // Inside the transaction, the count already sees the added object.
    assertEquals(2, person.countOMObjects());
    oms.rollback();

    assertNull(oms.getOMObjectById(added.getId()));
    assertEquals("kept", oms.getOMObjectById(kept.getId()).getValue(attr("name")));
  }

  /** A class table that can't be read fails the start, instead of starting with no classes. */
  public void testUnreadableClassTableFailsTheStart() throws Exception {
    // With the pool name swapped, reading the class table has to throw; finally restores the name
    // and reads the classes again, so later tests still see them.
    String pool = oms.connectionPoolName;
    oms.connectionPoolName = "omsNoPool";
    try {
      oms.readOMClasses();
      fail("The classes were not read.");
    } catch (OMSException e) {
      // expected
    } finally {
      oms.connectionPoolName = pool;
      oms.readOMClasses();
    }
  }

  private OMAttribute attr(String name) {
    return person.getOMAttributeByName(name);
  }

  /**
   * JDBC metadata lists the value table's columns, with the table name passed in exactly this
   * case. The connection goes back through closeConnection even when reading fails.
   */
  private Set columns() throws Exception {
    Set columns = new HashSet();
    Connection conn = oms.getConnection();
    try {
      ResultSet rs = conn.getMetaData().getColumns(null, null, "om_value_OmsTPerson", null);
      while (rs.next()) {
        columns.add(rs.getString("COLUMN_NAME"));
      }
      rs.close();
    } finally {
      oms.closeConnection(conn);
    }
    return columns;
  }

  private List names(List objects) {
    List names = new ArrayList();
    for (Iterator i = objects.iterator(); i.hasNext();) {
      // The name of each object in result order, so ordered searches can be compared as lists.
      names.add(((OMObject) i.next()).getValue(attr("name")));
    }
    return names;
  }

  /**
   * Splits on single spaces.
   */
  private static List list(String names) {
    return Arrays.asList(names.split(" "));
  }

  private static Set set(String names) {
    return new HashSet(list(names));
  }
}

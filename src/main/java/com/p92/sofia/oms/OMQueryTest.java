/*
 * JUnit tests for OMQuery's alias assignment and reference checks, run against mock classes and
 * attributes that setUp builds fresh for each test. They read the protected classes list and
 * ClassListItem fields directly from the same package to check generated aliases and collected
 * locales. Each rejected input is called inside try: the test fails if the call returns and passes
 * on IllegalArgumentException.
 */
package com.p92.sofia.oms;

import com.arvato.common.tree.TreeNode;

import java.util.Iterator;
import java.util.Locale;

import junit.framework.TestCase;

public class OMQueryTest extends TestCase {

    public static final Locale HU = new Locale("hu");
    public static final Locale EN = new Locale("en");


    protected OMClass omClassPerson = null;
    protected OMAttribute omAttrPersonName = null;
    protected OMAttribute omAttrPersonIntroduction = null;
    protected OMAttribute omAttrPersonBoss = null;

    protected OMClass omClassProfession = null;
    protected OMAttribute omAttrProfessionPerson = null;
    protected OMAttribute omAttrProfessionName = null;

    /**
     * Person has plain name and boss attributes and a multilingual introduction; Profession has
     * person and name; only introduction may take a locale.
     */
    protected void setUp() throws Exception {

        omClassPerson = new MockOMClass("Person");
        omAttrPersonName = new MockOMAttribute(omClassPerson, "name");
        omAttrPersonIntroduction = new MockOMAttribute(omClassPerson, "introduction");
        omAttrPersonIntroduction.setMultilingual(true);
        omAttrPersonBoss = new MockOMAttribute(omClassPerson, "boss");

        omClassProfession = new MockOMClass("Profession");
        omAttrProfessionPerson = new MockOMAttribute(omClassProfession, "person");
        omAttrProfessionName = new MockOMAttribute(omClassProfession, "name");
    }


    /**
     * A null or omitted alias yields the class name "Person", while an explicit alias is kept as
     * given.
     */
    public void testConstructors() {

        OMQuery query = new OMQuery(omClassPerson);
        assertEquals(1, query.classes.size());
        OMQuery.ClassListItem cli = (OMQuery.ClassListItem) query.classes.get(0);
        assertEquals("Person", cli.alias);

        query = new OMQuery(omClassPerson, "person");
        assertEquals(1, query.classes.size());
        cli = (OMQuery.ClassListItem) query.classes.get(0);
        assertEquals("person", cli.alias);

        query = new OMQuery(omClassPerson, null);
        assertEquals(1, query.classes.size());
        cli = (OMQuery.ClassListItem) query.classes.get(0);
        assertEquals("Person", cli.alias);
    }

    public void testSetCondition() {
        OMQuery query = new OMQuery(omClassPerson);

        // Accepted cases: an empty expression, an attribute without alias resolved by its class,
        // an attribute with the matching alias, and an alias with no attribute.
        query.setCondition(new OMExpression());
        query.setCondition(new OMExpression(null, omAttrPersonName, null, "=", "John"));
        query.setCondition(new OMExpression("Person", omAttrPersonName, null, "=", "John"));
        query.setCondition(new OMExpression("Person", null, null, "=", "testId"));

        try {
            // Rejected because no class in the query has the alias "Other".
            query.setCondition(new OMExpression("Other", omAttrPersonName, null, "=", "John"));
            fail("It should have thrown exception because alias name is invalid.");
        } catch (IllegalArgumentException e) {}

        try {
            // Rejected because the alias "Other" is unknown; Profession is not in the query
            // either.
            query.setCondition(new OMExpression("Other", omAttrProfessionPerson, null, "=", "John"));
            fail("It should have thrown exception because attribute is invalid.");
        } catch (IllegalArgumentException e) {}

        try {
            // Rejected by the locale check on a non-multilingual attribute, before the alias is
            // looked up.
            query.setCondition(new OMExpression("Other", omAttrPersonName, HU, "=", "John"));
            fail("It should have thrown exception because locale is set for non-multilingual attribute.");
        } catch (IllegalArgumentException e) {}

        // A tree of plain conditions plus one attribute-to-attribute condition whose two sides
        // both use Person's name without an alias; after validation every alias in the tree must
        // read "Person".
        OMExpression expr = new OMExpression(omAttrPersonName, null, "=", "Jane")
                .or(new OMExpression(omAttrPersonName, null, "=", "Jennifer"))
                .or(new OMExpression("Person", null, null, "=", "testId"))
                .and(new OMExpression(omAttrPersonIntroduction, HU, "like", "%something%"))
                .or(new OMExpression(null, omAttrPersonName, null, null, "=", null, omAttrPersonName, null, "substring(?, 1, 2)"));

        query.setCondition(expr);
        Iterator i = query.condition.exprNode.iterator();
        while (i.hasNext()) {
            TreeNode exprNode = (TreeNode) i.next();
            if (exprNode instanceof OMExpression.DefaultCondition) {
                OMExpression.DefaultCondition condition = (OMExpression.DefaultCondition) exprNode;
                assertEquals("Person", condition.alias);
            } else if (exprNode instanceof OMExpression.AttributeCondition) {
                OMExpression.AttributeCondition condition = (OMExpression.AttributeCondition) exprNode;
                assertEquals("Person", condition.leftAlias);
                assertEquals("Person", condition.rightAlias);
            }
        }

        // Profession is not in this query, so resolving its name attribute throws even though it
        // sits deep inside an or/and/not tree.
        expr = new OMExpression(omAttrPersonName, null, "=", "Jane")
                .or(new OMExpression(omAttrProfessionName, null, "=", "Jennifer"))
                .and(new OMExpression(omAttrPersonIntroduction, HU, "like", "%something%"))
                .not();

        try {
            query.setCondition(expr);
            fail("It should have thrown exception because an attribute is invalid.");
        } catch (IllegalArgumentException e) {}


        // Locales add up on the Person item across setCondition calls: HU and the null from name
        // were recorded by the earlier tree and EN is added here, giving three entries, one of
        // them null.
        expr = new OMExpression(omAttrPersonIntroduction, HU, "like", "%something%")
                .or(new OMExpression(omAttrPersonIntroduction, EN, "like", "%anything%"))
                .and(new OMExpression(omAttrPersonName, null, "=", "Jane"));
        query.setCondition(expr);

        OMQuery.ClassListItem cli = (OMQuery.ClassListItem) query.classes.get(0);
        assertEquals(3, cli.locales.size());
        assertTrue(cli.locales.contains(null));
        assertTrue(cli.locales.contains(HU));
        assertTrue(cli.locales.contains(EN));
    }

    public void testJoin() {
        OMQuery query = new OMQuery(omClassPerson);
        // An explicit alias is kept; the next case omits it and gets the class name "Profession".
        query.join(omClassProfession, "profession");
        assertEquals(2, query.classes.size());
        assertEquals("Person", ((OMQuery.ClassListItem) query.classes.get(0)).alias);
        assertEquals("profession", ((OMQuery.ClassListItem) query.classes.get(1)).alias);

        query = new OMQuery(omClassPerson);
        query.join(omClassProfession, null);
        assertEquals(2, query.classes.size());
        assertEquals("Person", ((OMQuery.ClassListItem) query.classes.get(0)).alias);
        assertEquals("Profession", ((OMQuery.ClassListItem) query.classes.get(1)).alias);

        query = new OMQuery(omClassPerson);
        // The second Person gets the generated alias "Person_2" and the third the explicit "boss",
        // so no aliases clash.
        query.join(omClassPerson, null);
        query.join(omClassPerson, "boss");
        assertEquals(3, query.classes.size());
    }

    public void testLeftAndRightJoin() {
        OMQuery query = new OMQuery(omClassPerson, "person");
        // The join expression names the new "profession" alias, which resolves because
        // addToClasses adds the item before validating the expression.
        query.leftJoin(omClassProfession, "profession",
                new OMExpression("profession", omAttrProfessionPerson, null, "=", "person", null, null));

        query = new OMQuery(omClassPerson, "person");
        try {
            // The alias "profession" belongs to Profession while boss belongs to Person, so the
            // class mismatch throws and the item is removed again.
            query.rightJoin(omClassProfession, "profession",
                    new OMExpression("profession", omAttrPersonBoss, null, "=", "person", null, null));
            fail("It should have thrown exception because 'profession' aliased table has no 'boss' attribute.");
        } catch (IllegalArgumentException e) {}
    }

    public void testOrderBy() {
        OMQuery query = new OMQuery(omClassPerson);
        // Ordering by an attribute of the root class resolves its alias by class.
        query.orderBy(new OMQuery.OrderByItem(null, omAttrPersonBoss, null, OMQuery.ORDER_ASCENDING));

        try {
            // Profession has not been joined yet, so this throws; the same key is accepted further
            // down once Profession is joined.
            query.orderBy(new OMQuery.OrderByItem(null, omAttrProfessionName, null, OMQuery.ORDER_ASCENDING));
            fail("It should have thrown an exception because the attribute is invalid.");
        } catch (IllegalArgumentException e) {}

        query.orderBy(new OMQuery.OrderByItem[] {
                new OMQuery.OrderByItem(null, omAttrPersonName, null, OMQuery.ORDER_ASCENDING),
                new OMQuery.OrderByItem(null, omAttrPersonBoss, null, OMQuery.ORDER_DESCENDING)
        });

        query.join(omClassProfession, "profession");
        // After the join, keys from two classes can be mixed in one ordering.
        query.orderBy(new OMQuery.OrderByItem[] {
                new OMQuery.OrderByItem(null, omAttrPersonName, null, OMQuery.ORDER_ASCENDING),
                new OMQuery.OrderByItem(null, omAttrProfessionName, null, OMQuery.ORDER_DESCENDING)
        });
    }
}

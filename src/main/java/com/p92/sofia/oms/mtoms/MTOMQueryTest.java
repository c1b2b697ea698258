/*
 * Builds an OMQuery over person and profession, with two left self-joins of person and a condition
 * mixing an unlocalised name test and a HU-qualified introduction pattern, then wraps it in
 * MTOMQuery and prints the composed SQL. Nothing is asserted, so the test fails only if
 * composition throws.
 */
package com.p92.sofia.oms.mtoms;

import com.p92.sofia.oms.OMExpression;
import com.p92.sofia.oms.OMQuery;
import com.p92.sofia.oms.OMQueryTest;

/**
 * Tests {@link MTOMQuery} class functionality.
 */
public class MTOMQueryTest extends OMQueryTest {
    /**
     * See {@link TestCase#setUp()}.
     *
     * @throws Exception
     */
    protected void setUp() throws Exception {
        super.setUp();
    }

    /**
     * Tests create query.
     */
    public void testComposeSQLQuery() {
        OMQuery testQuery = new OMQuery(omClassPerson, "person");

        testQuery.join(omClassProfession, "profession");
        // addFromClause renders this expression as the ON clause that follows the left join of p2.
        testQuery.leftJoin(omClassPerson, "p2", new OMExpression("p2", omAttrPersonBoss, null, "=", "person", null, null));
        testQuery.leftJoin(omClassPerson, "p3", new OMExpression(null, omAttrPersonIntroduction, HU, "=", "something"));

        OMExpression expr = new OMExpression(omAttrPersonName, null, "=", "Jane");

        expr = expr.and(new OMExpression(omAttrPersonIntroduction, HU, "like", "some%"));
        testQuery.setCondition(expr);

        MTOMQuery query4 = new MTOMQuery(testQuery);
        // addFromClause runs before addMultilingualJoins and gives each class without locales a
        // null locale, so the join step always finds a first locale.
        System.out.println(query4.composeSQLQuery());
    }
}

/*
 * Checks how BaseCriteria builds its condition tree through add and and, reading the protected
 * root directly from the same package; TestCriteria is an empty concrete subclass so the abstract
 * base can be created.
 */
package com.p92.sofia.oms;

import java.util.Locale;

public class BaseCriteriaTest extends OMSTestCase {

public void testAdd() {
    TestCriteria testCriteria = new TestCriteria();

    // Test the first add.
    testCriteria.add(new MockOMAttribute("attribute"), new Locale("en"), "operator", "value");
    assertNotNull(testCriteria.root);
    assertTrue(testCriteria.root.root());
    assertTrue((testCriteria.root instanceof BaseCriteria.AndNode));
    assertTrue((testCriteria.root.getChildren().get(0) instanceof BaseCriteria.ConditionNode));

    // Test the second add.
    testCriteria.add(new MockOMAttribute("attribute"), new Locale("en"), "operator", "value");
    assertNotNull(testCriteria.root);
    assertTrue(testCriteria.root.root());
    assertTrue((testCriteria.root instanceof BaseCriteria.AndNode));
    assertTrue((testCriteria.root.getChildren().get(0) instanceof BaseCriteria.ConditionNode));
    assertTrue((testCriteria.root.getChildren().get(1) instanceof BaseCriteria.ConditionNode));
}

public void testAnd() {
    TestCriteria crit1 = new TestCriteria();
    TestCriteria crit2 = new TestCriteria();
    crit1.add(new MockOMAttribute("attribute11"), new Locale("en"), "operator11", "value11");
    crit1.add(new MockOMAttribute("attribute12"), new Locale("en"), "operator12", "value12");
    crit2.add(new MockOMAttribute("attribute2"), new Locale("en"), "operator2", "value2");

    // Test the AND.
    crit1.and(crit2);
    assertNotNull(crit1.root);
    assertTrue((crit1.root instanceof BaseCriteria.AndNode));
    assertTrue((crit1.root.getChildren().get(0) instanceof BaseCriteria.ConditionNode));
    assertTrue((crit1.root.getChildren().get(1) instanceof BaseCriteria.ConditionNode));
    assertTrue((crit1.root.getChildren().get(2) instanceof BaseCriteria.AndNode));
}

public class TestCriteria extends BaseCriteria {
}

}

/*
 * Builds each kind of OMExpression condition and combines them with or, and and not, printing
 * every result. It asserts nothing, so it fails only if a constructor or toString throws.
 */
package com.p92.sofia.oms;

import java.util.Locale;

import junit.framework.TestCase;

public class OMExpressionTest extends TestCase {
    public static final Locale HU = new Locale("hu");
    public static final Locale EN_UK = new Locale("en", "UK");
    public static final Locale EN_US = new Locale("en", "US");

    public void testIt() {
        OMAttribute attr1 = new MockOMAttribute("firstAttribute");
        OMAttribute attr2 = new MockOMAttribute("secondAttribute");
        OMAttribute attr3 = new MockOMAttribute("thirdAttribute");

        OMExpression expr1 = new OMExpression("table1", attr1, null, "=", "5");
        System.out.println(expr1);

        OMExpression expr2 = new OMExpression(attr2, EN_UK, "<>", "'asfsfd'");
        System.out.println(expr2);

        // The "?" on the left is replaced by "table1.", the attribute's name and "(en_US)"; the
        // right side has no "?" and prints "(1,2,3)" unchanged.
        OMExpression expr3 = new OMExpression("table1", attr3, EN_US,
                "substring(" + OMExpression.NATIVE_EXPR_ATTR_LOCATOR + ", 1, 2)", 
                "in", null, null, null, "(1,2,3)");
        System.out.println(expr3);

        // A null attribute refers to the object id, so this prints "table1.id = testId".
        OMExpression expr4 = new OMExpression("table1", null, null, 
                "=", "testId");
        System.out.println(expr4);

        OMExpression expr1or2 = expr1.or(expr2);
        System.out.println(expr1or2);

        OMExpression expr2and3 = expr2.and(expr3);
        System.out.println(expr2and3);

        OMExpression exprnot2 = expr2.not();
        System.out.println(exprnot2);

        System.out.println(expr1or2.and(expr2and3.not()));
    }
}

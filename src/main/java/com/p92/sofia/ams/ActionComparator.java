package com.p92.sofia.ams;

import java.util.Comparator;
import java.util.Locale;

/**
 * This is the comparator object used to sort the actions.
 */
public class ActionComparator implements Comparator {

    /**
     * The possible value for the 'orderedField' parameter.
     */
    public static final String ORDER_BY_FIELD_NAME = "name";

    /**
     * The field by which the list is ordered.
     */
    protected String orderedField;

    /**
     * The direction of the ordering (ascending / descending).
     */
    protected int direction;

    /**
     * The locale with which the comparison should work.
     */
    protected Locale locale;

    /**
     * Creates new instance of the comparator object.
     *
     * @param orderedField the field by which the list is ordered. May be one of the values specified
     *                     by the ORDER_BY_FIELD_* constants. Cannot be null.
     * @param direction the direction of the ordering
     * @param locale the locale with which the comparison should work
     * @throws IllegalArgumentException if some of parameters contains null value
     */
    public ActionComparator(String orderedField, int direction, Locale locale) {
        if (orderedField == null) {
            throw new IllegalArgumentException("The 'orderedField' can not to contain null value!");
        }
        if (locale == null) {
            throw new IllegalArgumentException("The 'locale' can not to contain null value!");
        }
        this.orderedField = orderedField;
        // Normalized to 1 or -1: zero and all negative values mean descending, so there is no
        // neutral ordering.
        this.direction = direction > 0 ? 1 : -1;
        this.locale = locale;
    }

    /**
     * Compares its arguments for order. Returns a negative integer, zero, or a positive integer as
     * the first argument is less than, equal to, or greater than the second.
     *
     * @param o1 the first parameter to be compared
     * @param o2 the second parameter to be compared
     * @return the result of the comparison.
     * @throws ClassCastException if some of the parameters can not be cast to {@link Action} object
     */
    public int compare(Object o1, Object o2) {
        // Non-Action arguments are rejected with ClassCastException, which the Comparator contract
        // permits.
        if (!(o1 instanceof Action)) {
            throw new ClassCastException("The o1 parameter is unbale to cast to Action.");
        }
        if (!(o2 instanceof Action)) {
            throw new ClassCastException("The o2 parameter is unbale to cast to Action.");
        }
        Action a1 = (Action)o1;
        Action a2 = (Action)o2;
        // Any orderedField other than "name" falls back to ordering by the label in the given
        // locale.
        if (ORDER_BY_FIELD_NAME.equals(orderedField)) {
            // A null name on either action throws NullPointerException.
            return a1.getName().compareTo(a2.getName()) * direction;
        } else {
            String labelString1 = a1.getLabel().getLabel(locale);
            String labelString2 = a2.getLabel().getLabel(locale);
            // Two missing labels compare equal.
            if (labelString1 == null && labelString2 == null) {
                return 0;
            } else if (labelString1 == null) {
                // A missing label sorts after present ones when ascending and before them when
                // descending.
                return direction;
            } else if (labelString2 ==  null) {
                return direction * -1;
            } else {
                // Plain String comparison, not locale-aware collation; the locale only selects
                // which label text is compared.
                return labelString1.compareTo(labelString2) * direction;
            }
        }
    }

}

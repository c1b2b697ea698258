package com.p92.sofia.nmx.tools;

import com.p92.sofia.nmx.Portlet;

import java.util.Comparator;
import java.util.Locale;

/**
 * Comparator class wich sorts <code>Portlet</code>
 * instances either by the portlet Id (<code>id</code>), the
 * localized portlet labels or the flags for administration.
 *
 * @see com.p92.sofia.nmx.Portlet
 */
public class PortletComparator implements Comparator {

    /**
     * Sorting criteria: Portlet Labels.
     */
    public static final String ATTR_LABEL = "label";

    /**
     * Sorting criteria: Portlet Ids.
     */
    public static final String ATTR_ID = "id";

    /**
     * Sorting criteria: Flags if a portlet can be used for administration.
     */
    public static final String    ATTR_FOR_ADMIN = "forAdmin";

    /**
     * Locale
     */
    private Locale locale = null;

    /**
     * What to order upon
     */
    private String orderBy = ATTR_ID;

    /**
     * Sort in this way
     */
    private int direction = 1;

    /**
     * Constructor.
     * @param locale the locale to use for sorting. Passed as <code>null</code> the default locale is used.
     * @param orderBy tells which fields should be used for the order
     * @param direction tells the sort direction (+1 means ascending, -1 decending)
     */
    public PortletComparator(Locale locale, String orderBy, int direction) {
        this.locale = locale;
        this.orderBy = orderBy;
        this.direction = direction;
    }

    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.  The objects must implement the interface
     * <code>Portlet</code> of the package <code>com.p92.sofia.nmx</code>,
     * otherwise they are treated as equal.
     *
     * @param o1 The <code>Portlet</code> object to be compared.
     * @param o2 The <code>Portlet</code> object to be compared.
     *
     * @return A negative integer, zero, or a positive integer as the first
     *           argument is less than, equal to, or greater than the second.
     */
    public int compare(Object o1, Object o2) {

        // Left at 0 when either argument is null or not a Portlet. Such pairs are treated as equal
        // and keep their order in a stable sort.
        int result = 0;

        if (o1 instanceof Portlet && o2 instanceof Portlet) {

            // create alias with a nicer name
            Portlet p1 = (Portlet) o1;
            Portlet p2 = (Portlet) o2;

            if (ATTR_LABEL.equals(orderBy)) {
                // Each portlet must have a label object, otherwise a NullPointerException is
                // thrown here.
                String label1 = p1.getLabel().getLabel(locale);
                String label2 = p2.getLabel().getLabel(locale);

                // A portlet without text for the locale is placed before portlets with text.
                if (label1 == null) {
                    result = (label2 == null) ? 0 : -1;
                } else if (label2 == null) {
                    result = 1;
                } else {
                    // String.compareTo uses UTF-16 code-unit order, not locale-aware collation.
                    // The locale only picks the text being compared.
                    result = label1.compareTo(label2);
                }
            } else if (ATTR_FOR_ADMIN.equals(orderBy)) {
                result = (p1.forAdmin() == p2.forAdmin()) ? 0 : (p1.forAdmin() ? 1 : -1);

            } else {
                String id1 = p1.getId();
                String id2 = p2.getId();

                // Neither id may be null, or compareTo throws a NullPointerException.
                result = id1.compareTo(id2);
            }
        }

        // respect specified sort direction
        return result * direction;
    }

    /**
     * Get the locale that was specified for sorting.
     * @return the sort locale or null if the default locale is used.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Set the locale to use for sorting Portlet labels.
     * @param locale the Sort Locale, null if default
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Get the sorting criteria, e.g. <code>ATTR_LABEL</code>.
     * @return the attribute which is used for sorting
     */
    public String getOrderBy() {
        return orderBy;
    }

    /**
     * Set the sorting criteria, e.g. <code>ATTR_LABEL</code>.
     * @param orderBy the name of the sort attribute
     */
    public void setOrderBy(String orderBy) {
        // Read on each compare call. Changing it during a running sort leaves that sort
        // inconsistent.
        this.orderBy = orderBy;
    }

    /**
     * @return the sort direction, which is the multiplicant
     *      used to multiply the result of the comparator in
     *      order to change ascending sort to descending. The
     *      default value is +1, which indicates ascending order.
     */
    public int getDirection() {
        return direction;
    }

    /**
     * Set the sort direction, which is the multiplicant
     * used to multiply the result of the comparator in
     * order to change ascending sort to descending. The
     * default value is +1, which indicates ascending order.
     *
     * @param direction the sort multiplicant
     */
    public void setDirection(int direction) {
        // Used from the next compare call. Only the sign of the multiplier decides the order.
        this.direction = direction;
    }

}

package com.p92.sofia.nmx.tools;

import com.p92.sofia.nmx.Layout;

import java.util.Comparator;
import java.util.Locale;

/**
 * Comparator class wich sorts <code>Layout</code>
 * instances either by the layout Id (<code>id</code>), the
 * localized layout labels or the flags for administration.
 *
 * @see com.p92.sofia.nmx.Layout
 */
public class LayoutComparator implements Comparator {

    /**
     * Sorting criteria: Layout Labels.
     */
    public static final String ATTR_LABEL = "label";

    /**
     * Sorting criteria: Layout Ids.
     */
    public static final String ATTR_ID = "id";

    /**
     * Sorting criteria: Flags if a layout can be used for administration.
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
    public LayoutComparator(Locale locale, String orderBy, int direction) {
        // The locale is passed unchanged to each label's getLabel call. Per the constructor doc,
        // null selects the default locale.
        this.locale = locale;
        // Matched with equals against ATTR_LABEL and ATTR_FOR_ADMIN only. Any other value,
        // including null, falls through to ordering by id.
        this.orderBy = orderBy;
        // Every result is multiplied by this value, so -1 reverses the order. A value of 0 makes
        // all layouts compare as equal.
        this.direction = direction;
    }

    /**
     * Compares its two arguments for order.  Returns a negative integer,
     * zero, or a positive integer as the first argument is less than, equal
     * to, or greater than the second.  The objects must implement the interface
     * <code>Layout</code> of the package <code>com.p92.sofia.nmx</code>,
     * otherwise they are treated as equal.
     *
     * @param o1 The <code>Layout</code> object to be compared.
     * @param o2 The <code>Layout</code> object to be compared.
     *
     * @return A negative integer, zero, or a positive integer as the first
     *           argument is less than, equal to, or greater than the second.
     */
    public int compare(Object o1, Object o2) {

        // Stays 0 when either argument is not a Layout, and a null argument is never an instance.
        // Such pairs compare as equal, so a stable sort keeps their input order.
        int result = 0;

        if (o1 instanceof Layout && o2 instanceof Layout) {

            // create alias with a nicer name
            Layout l1 = (Layout) o1;
            Layout l2 = (Layout) o2;

            if (ATTR_LABEL.equals(orderBy)) {
                // The layout's label object must not be null, otherwise this throws a
                // NullPointerException.
                String label1 = l1.getLabel().getLabel(locale);
                String label2 = l2.getLabel().getLabel(locale);

                // A layout with no text for the locale sorts before one that has text.
                if (label1 == null) {
                    result = label2 == null ? 0 : -1;
                } else if (label2 == null) {
                    result = 1;
                } else {
                    // String.compareTo orders by UTF-16 code units, not by locale collation. The
                    // locale only decides which label text is compared.
                    result = label1.compareTo(label2);
                }
            } else if (ATTR_FOR_ADMIN.equals(orderBy)) {
                result = l1.forAdmin() == l2.forAdmin() ? 0 : (l1.forAdmin() ? 1 : -1);

            } else {
                String id1 = l1.getId();
                String id2 = l2.getId();

                // Both ids must be non-null, or this throws a NullPointerException.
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
     * Set the locale to use for sorting Layout labels.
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
        // The criterion is read on every compare call. Changing it while a sort is running mixes
        // two orders within one sort.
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
        // Takes effect on the next compare call. Values other than +1 and -1 only scale the result
        // and do not change its sign beyond reversal.
        this.direction = direction;
    }

}

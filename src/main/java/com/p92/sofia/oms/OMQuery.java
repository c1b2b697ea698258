/*
 * Describes an object query as data: the classes taking part, each with an alias, a join kind and
 * a join expression, plus a condition, paging, ordering and a distinct flag, for an OMS to
 * execute. Every class enters through addToClasses, which keeps the caller's alias or makes one
 * from the class name. Conditions, join expressions and order items are checked when they are set:
 * validateExprNode walks the expression tree, and validateAttributeReference resolves each
 * attribute to a class alias and records the locale used on that class item. So classes must be
 * joined before any condition or ordering that refers to them.
 */
package com.p92.sofia.oms;

import com.arvato.common.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The join methods, setCondition, setLimit, setOffset, setDistinct and orderBy return this, so
 * calls chain, e.g. new OMQuery(a).join(b, null).setLimit(10).
 */
public class OMQuery {

    /**
     * One class in the query: its alias, how it is joined, its join expression, whether its
     * objects belong in the result, and the locales that validated attribute references have used
     * on it.
     */
    public static class ClassListItem {
        protected OMClass omClass;
        /**
         * Filled by validateAttributeReference and never cleared, so it can hold null for
         * non-multilingual references and grows across setCondition and orderBy calls.
         */
        protected Set locales;
        protected String alias;
        protected int joinType;
        protected OMExpression joinExpr;
        protected boolean inResult;

        protected ClassListItem(OMClass omClass, String alias,
                int joinType, OMExpression joinExpr, boolean inResult) {
            this.omClass = omClass;
            this.locales = new HashSet();
            this.alias = alias;
            this.joinType = joinType;
            // Stores a clone of the join expression rather than the caller's instance; validation
            // later rewrites aliases inside this stored copy.
            this.joinExpr = (joinExpr == null ? null : (OMExpression) joinExpr.clone());
            this.inResult = inResult;
        }

        /**
         * Copy used by getOMClasses: the locale set is a new HashSet, so adding locales to the
         * copy leaves the original's set alone, and the join expression is cloned as in the other
         * constructor.
         */
        protected ClassListItem(ClassListItem other) {
            this.omClass = other.omClass;
            this.locales = new HashSet(other.locales);
            this.alias = other.alias;
            this.joinType = other.joinType;
            this.joinExpr = (other.joinExpr == null ? null : (OMExpression) other.joinExpr.clone());
            this.inResult = other.inResult;
        }

        public OMClass getOmClass() {
            return omClass;
        }

        public void setOmClass(OMClass omClass) {
            this.omClass = omClass;
        }

        public void addLocale(Locale locale) {
            locales.add(locale);
        }

        public Set getLocales() {
            return locales;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public int getJoinType() {
            return joinType;
        }

        public void setJoinType(int joinType) {
            this.joinType = joinType;
        }

        public OMExpression getJoinExpr() {
            return joinExpr;
        }

        public void setJoinExpr(OMExpression joinExpr) {
            this.joinExpr = joinExpr;
        }

        public boolean isInResult() {
            return inResult;
        }
    }

    /**
     * An OrderByItem accepts only these two values as its direction.
     */
    public static final int ORDER_ASCENDING = 1;
    public static final int ORDER_DESCENDING = -1;

    /**
     * One sort key: an attribute, with alias and locale as in conditions, or a native expression,
     * plus a direction; a null alias is filled in by OMQuery.orderBy with the resolved one.
     */
    public static class OrderByItem {
        String alias;
        OMAttribute attr;
        Locale locale;
        int direction;
        String nativeExpr;

        public OrderByItem(String alias, OMAttribute attr, Locale locale, int direction) {
            this(alias, attr, locale, direction, null);
        }

        public OrderByItem(String alias, OMAttribute attr, Locale locale, int direction, String nativeExpr) {
            this.alias = alias;
            this.attr = attr;
            // Any direction other than 1 or -1 throws IllegalArgumentException.
            if (direction != ORDER_ASCENDING && direction != ORDER_DESCENDING) {
                throw new IllegalArgumentException("Invalid direction value.");
            }
            this.locale = locale;
            this.direction = direction;
            this.nativeExpr = nativeExpr;
        }

        public OrderByItem(OMAttribute attr, Locale locale, int direction) {
            this(null, attr, locale, direction, null);
        }

        public OrderByItem(OMAttribute attr, int direction) {
            this(null, attr, null, direction, null);
        }

        public OrderByItem(OMAttribute attr, Locale locale) {
            this(null, attr, locale, ORDER_ASCENDING, null);
        }

        public OrderByItem(OMAttribute attr) {
            this(null, attr, null, ORDER_ASCENDING, null);
        }

        public String getAlias() {
            return alias;
        }

        public OMAttribute getAttr() {
            return attr;
        }

        public Locale getLocale() {
            return locale;
        }

        public int getDirection() {
            return direction;
        }

        public String getNativeExpr() {
            return nativeExpr;
        }
    }

    /**
     * Value of limit until setLimit is called.
     */
    public static final int LIMIT_ALL = -1;

    /**
     * Join kinds stored on each ClassListItem: the root class and join() use JOIN_TYPE_OUTER,
     * leftJoin uses JOIN_TYPE_LEFT and rightJoin uses JOIN_TYPE_RIGHT.
     */
    protected static final int JOIN_TYPE_OUTER = 1;
    protected static final int JOIN_TYPE_LEFT = 2;
    protected static final int JOIN_TYPE_RIGHT = 3;

    /**
     * ClassListItem entries in the order added; the first is the constructor's class, and lookup
     * by class takes the earliest match in this order.
     */
    protected List classes;
    protected OMExpression condition;
    protected int offset;
    protected int limit = LIMIT_ALL;
    protected OrderByItem[] orderBy;
    protected boolean distinct;

    /**
     * A null class is rejected; a null or empty alias makes addToClasses use the class name.
     */
    public OMQuery(OMClass omClass, String alias) {
        if (omClass == null) {
            throw new IllegalArgumentException("Parameter 'omClass' must not be null.");
        }

        classes = new ArrayList();
        // Set before the first class is added so the order array is never null, which the copy
        // constructor relies on when reading its length.
        orderBy = new OrderByItem[0];

        addToClasses(omClass, alias, JOIN_TYPE_OUTER, null, true);
    }

    public OMQuery(OMClass omClass) {
        this(omClass, null);
    }

    /**
     * The class list is a new ArrayList holding the same ClassListItem objects, so locales or
     * aliases later changed on an item show in both queries; the condition is cloned and the order
     * array copied element by element.
     */
    protected OMQuery(OMQuery other) {
        this.classes = new ArrayList(other.classes);
        if (other.condition != null) {
            this.condition = (OMExpression) other.condition.clone();
        }
        this.offset = other.offset;
        this.limit = other.limit;
        this.orderBy = new OrderByItem[other.orderBy.length];
        this.distinct = other.distinct;
        System.arraycopy(other.orderBy, 0, this.orderBy, 0, other.orderBy.length);
    }

    /**
     * Clones the expression, then validates the clone, which fills in missing aliases on its
     * condition nodes and records locales on the matching class items; a reference to a class not
     * yet in the query throws IllegalArgumentException.
     */
    public OMQuery setCondition(OMExpression expr) {
        this.condition = (OMExpression) expr.clone();
        validateExprNode(condition.exprNode);
        return this;
    }

    public OMQuery setDistinct(boolean distinct) {
        this.distinct = distinct;
        return this;
    }

    public void setDistinctedSet(Set aliases) {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public Set getDistinctedSet() {
        throw new UnsupportedOperationException("Not implemented yet.");
    }

    public boolean isDistinct() {
        return distinct;
    }

    /**
     * Recurses through the expression tree: a null node is accepted as nothing to check, logical
     * nodes recurse into their children, and any node type other than the three handled here
     * throws IllegalStateException.
     */
    protected void validateExprNode(TreeNode exprNode) {
        if (exprNode == null) {
            return;
        }

        if (exprNode instanceof OMExpression.DefaultCondition) {
            OMExpression.DefaultCondition node = (OMExpression.DefaultCondition) exprNode;
            // The resolved alias is written back into the node, so an attribute given without an
            // alias ends up naming, e.g., "Person".
            node.alias = validateAttributeReference(node.alias, node.attribute, node.locale, null);
        } else if (exprNode instanceof OMExpression.AttributeCondition) {
            OMExpression.AttributeCondition node = (OMExpression.AttributeCondition) exprNode;
            // Each side is resolved separately, so the two sides may point at different class
            // aliases.
            node.leftAlias = validateAttributeReference(node.leftAlias, node.leftAttribute, node.leftLocale, node.leftNativeExpr);
            node.rightAlias = validateAttributeReference(node.rightAlias, node.rightAttribute, node.rightLocale, node.rightNativeExpr);
        } else if (exprNode instanceof OMExpression.LogicalFunction) {
            for (int i = 0; i < exprNode.getChildren().size(); i++) {
                TreeNode childNode = (TreeNode) exprNode.getChildren().get(i);
                validateExprNode(childNode);
            }
        } else {
            throw new IllegalStateException("Unsupported exprNode type: " + exprNode.getClass().getName());
        }
    }

    /**
     * Returns the alias a reference should use. With no attribute it only requires a native
     * expression or a non-empty alias and returns the alias as given, which may be null. With an
     * attribute it checks the locale against isMultilingual, finds the class item by class when
     * the alias is empty or by alias otherwise, adds the locale to that item and returns its
     * alias.
     */
    protected String validateAttributeReference(String alias, OMAttribute attribute, Locale locale, String nativeExpr) {
        if (attribute == null) {
            if (nativeExpr == null && (alias == null || "".equals(alias))) {
                throw new IllegalArgumentException("If attribute is null then alias or native expression is mandatory.");
            }
            return alias;
        }

        if (attribute.isMultilingual()) {
            if (locale == null) throw new IllegalArgumentException( "Attribute '" + attribute + "' is multilingual but locale is not set.");
        } else {
            if (locale != null) throw new IllegalArgumentException("Attribute '" + attribute + "' is not multilingual but locale is set yet.");
        }

        OMClass omClass = attribute.getOMClass();
        // Without an alias the earliest item of the attribute's class wins, so with Person and
        // Person_2 in the query an unaliased Person attribute always resolves to the item added
        // first.
        if (alias == null || "".equals(alias)) {
            Iterator i = classes.iterator();
            while (i.hasNext()) {
                ClassListItem classListItem = (ClassListItem) i.next();
                if (classListItem.getOmClass().equals(omClass)) {
                    // A null locale is added too, which is why a class used by non-multilingual
                    // attributes has null in its locale set.
                    classListItem.addLocale(locale);
                    return classListItem.alias;
                }
            }
            throw new IllegalArgumentException("Class of attribute '" + attribute + "' has not been assigned to this query.");
        } else {
            for (int i = 0; i < classes.size(); i++) {
                ClassListItem classListItem = (ClassListItem) classes.get(i);
                // Aliases are compared case-sensitively, so "person" and "Person" are different
                // items.
                if (classListItem.getAlias().equals(alias)) {
                    if (!classListItem.omClass.equals(omClass)) {
                        throw new IllegalArgumentException(
                                "OMClass '" + classListItem.omClass +
                                "' with alias '" + alias +
                                "' does not match omClass of attribute '" +
                                attribute + "'.");
                    }
                    classListItem.addLocale(locale);
                   return alias;
                }
            }
            throw new IllegalArgumentException(
                    "No class has been added to query with alias name '" + alias +
                    "' of attibute '" + attribute + "'.");
        }
    }

    public OMExpression getCondition() {
        return condition;
    }

    /**
     * Builds the item, makes its alias unique, appends it, and only then validates the join
     * expression, so that expression may refer to the new item's own alias; if validation throws,
     * the item is removed again and the exception rethrown.
     */
    protected void addToClasses(OMClass omClass, String alias, int joinType,
                                OMExpression joinExpr, boolean inResult) {
        ClassListItem newItem = new ClassListItem(omClass, alias, joinType, joinExpr, inResult);

        // An explicit alias must differ from every alias already present, including ones generated
        // earlier.
        if (newItem.getAlias() != null && !"".equals(newItem.getAlias())) {
            for (int i = 0; i < classes.size(); i++) {
                ClassListItem item = (ClassListItem) classes.get(i);
                if (newItem.getAlias().equals(item.getAlias())) {
                    throw new IllegalArgumentException(
                            "Alias '" + newItem.getAlias() +
                            "' is already used for omClass '" +
                            item.getOmClass().getName() + "'.");
                }
            }
        } else {
            // Counts items of the same class to pick a suffix: with none the bare class name is
            // used, otherwise name_(count+1), e.g. a second Person becomes "Person_2" and a third
            // "Person_3".
            int numOfOccurrencies = 0;
            for (int i = 0; i < classes.size(); i++) {
                ClassListItem item = (ClassListItem) classes.get(i);
                if (newItem.getOmClass().equals(item.getOmClass())) {
                    numOfOccurrencies++;
                }
            }
            if (numOfOccurrencies == 0) newItem.setAlias(newItem.getOmClass().getName());
            else newItem.setAlias( newItem.getOmClass().getName().concat("_").concat(Integer.toString(numOfOccurrencies+1)) );
            // If the chosen alias is already taken, e.g. by an explicit "Person_2" or by another
            // class's alias, the suffix keeps rising until a free one is found.
            while (isAliasUsed(newItem.getAlias())) {
                numOfOccurrencies++;
                newItem.setAlias( newItem.getOmClass().getName().concat("_").concat(Integer.toString(numOfOccurrencies+1)) );
            }
        }

        classes.add(newItem);

        if (newItem.joinExpr != null) {
            try {
                validateExprNode(newItem.joinExpr.exprNode);
            } catch (RuntimeException e) {
                classes.remove(newItem);
                throw e;
            }
        }
    }

    private boolean isAliasUsed(String alias) {
        for (int i = 0; i < classes.size(); i++) {
            if (alias.equals(((ClassListItem) classes.get(i)).getAlias())) return true;
        }
        return false;
    }

    public OMQuery join(OMClass omClass, String alias) {
        return join(omClass, alias, true);
    }

    public OMQuery join(OMClass omClass, String alias, boolean inResult) {
        addToClasses(omClass, alias, JOIN_TYPE_OUTER, null, inResult);
        return this;
    }

    public OMQuery leftJoin(OMClass omClass, String alias,
                            OMExpression expr) {
        return leftJoin(omClass, alias, expr, true);
    }

    public OMQuery leftJoin(OMClass omClass, String alias,
                            OMExpression expr, boolean inResult) {
        addToClasses(omClass, alias, JOIN_TYPE_LEFT, expr, inResult);
        return this;
    }

    public OMQuery rightJoin(OMClass omClass, String alias,
                             OMExpression expr) {
        return rightJoin(omClass, alias, expr, true);
    }

    public OMQuery rightJoin(OMClass omClass, String alias,
                             OMExpression expr, boolean inResult) {
        addToClasses(omClass, alias, JOIN_TYPE_RIGHT, expr, inResult);
        return this;
    }

    /**
     * Returns copies of the items, so callers can read join details and locales without altering
     * the query's own list or locale sets.
     */
    public List getOMClasses() {
        List omClasses = new ArrayList(classes.size());
        for (int i = 0; i < classes.size(); i++) {
            ClassListItem classListItem = (ClassListItem) classes.get(i);
            omClasses.add(new ClassListItem(classListItem));
        }
        return omClasses;
    }

    public int getLimit() {
        return limit;
    }

    public OMQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public int getOffset() {
        return offset;
    }

    public OMQuery setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    /**
     * Resolves each item's alias in place on the caller's items, then stores a copy of the array;
     * if any item throws, the previous ordering stays, because the field is assigned only after
     * the loop.
     */
    public OMQuery orderBy(OrderByItem[] orderBy) {
        for (int i = 0; i < orderBy.length; i++) {
            OrderByItem orderByItem = orderBy[i];
            orderByItem.alias = validateAttributeReference(orderByItem.alias, orderByItem.attr, orderByItem.locale, orderByItem.nativeExpr);
        }
        this.orderBy = new OrderByItem[orderBy.length];
        System.arraycopy(orderBy, 0, this.orderBy, 0, orderBy.length);
        return this;
    }

    /**
     * Replaces the whole current ordering with this single item rather than adding to it.
     */
    public OMQuery orderBy(OrderByItem orderBy) {
        orderBy(new OrderByItem[] {orderBy});
        return this;
    }
}

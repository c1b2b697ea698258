package com.p92.sofia.oms;

import com.arvato.common.tree.TreeNode;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Abstract class which provides a base implementation of an OM criteria.<br>
 * To define a criteria for a specialized OMS extend this base class and
 * override at least the following method:<br>
 * <ul>
 * <li><code>add</code>
 * </ul>
 *
 * This base implementation provides functionality for the following methods:
 * <ul>
 * <li><code>and</code></li>
 * <li><code>forSection</code></li>
 * </ul>
 */
public abstract class BaseCriteria implements OMCriteria {

	/**
	 * Logger for this class
	 */
	private static final Logger log4j = Logger.getLogger(BaseCriteria.class);

	/**
	 * The parent node of the criteria nodes tree.
	 */
	protected TreeNode root = new AndNode();

	/**
	 * The maximum number of results to be fetched
	 */
	protected int limit = -1;

	/**
	 * The offset where to start fetching then maximum number of results to be fetched.
	 */

	protected int offset = 0;

	/**
	 * The attribute to use for sorting the result
	 */
	protected OMAttribute orderBy = null;

	/**
	 * The locale to use to sort the result
	 */
	protected Locale orderLocale = null;

	/**
	 * The ORDER direction. +1 means ascending, -1 means decending direction.
	 */
	protected int orderDirection = 1;

	/**
	 * Constructor.
	 */
	public BaseCriteria() {
		// nothing to do
	}

	/**
	 * Binds the given OM attribute and object with the given conditions.<br>
	 * The type of the object depends on the OM attribute type given to the OMS with <code>init()</code>.
	 *
	 * @param attribute The criterias's OM attribute.
	 * @param locale The locale for a multilingual OM attribute or <code>null</code>.
	 * @param operator The operator used for this criterion.
	 * @param value The object to compare with.
	 * @return This OM criteria (for chaining).
	 */
	public OMCriteria add(OMAttribute attribute, Locale locale, String operator, Object value) {

        // append to an AND root, otherwise wrap the current root into a new AND
		if (root instanceof AndNode) {
			// The root starts as an empty AndNode. The first add therefore gives an AND holding
			// one condition, and later adds append to it without nesting.
			root.addChild(new ConditionNode(attribute, locale, operator, value));
		} else {
			// The current root is an OR or a NOT. It is kept whole as the first operand of a new
			// AND, so the new condition applies to the entire earlier tree.
			AndNode and = new AndNode();
			and.addChild(root);
			and.addChild(new ConditionNode(attribute, locale, operator, value));
			root = and;
		}
		return this;
	}

	/**
	 * Binds the given OM attribute and object with the given conditions.<br>
	 * <code>valueAsSQLExpression</code> contains a valid SQL that is interpreted by the DBMS.<br>
	 * In the case that the underlying OMS does not support a native expression,
	 * please do not use this function as it will not result in a working criteria.
	 *
	 * @param attribute The criterias's OM attribute.
	 * @param locale The locale for a multilingual OM attribute or <code>null</code>.
	 * @param operator The operator used for this criterion.
	 * @param valueAsSQLExpression The condition.
	 * @return This OM criteria (for chaining).
	 */
	public OMCriteria addNative(OMAttribute attribute, Locale locale, String operator, String valueAsSQLExpression) {

        // append to an AND root, otherwise wrap the current root into a new AND
		if (root instanceof AndNode) {
			// The SQL text is stored as the condition value. Only the node type marks it as
			// native, so an OMS without native support cannot treat it differently.
			root.addChild(new NativeConditionNode(attribute, locale, operator, valueAsSQLExpression));
		} else {
			// Same wrapping as in add, so native and plain conditions combine the same way.
			AndNode and = new AndNode();
			and.addChild(root);
			and.addChild(new NativeConditionNode(attribute, locale, operator, valueAsSQLExpression));
			root = and;
		}
		return this;
	}

	/**
	 * Performs a logical OR operation with the given criteria.
	 *
	 * @param otherCriteria the criteria that should be OR'ed.
	 * @return this criteria, which represents the result.
	 *
	 * @exception IllegalArgumentException if the given criteria is not a BaseCriteria.
	 */
	public OMCriteria or(OMCriteria otherCriteria) {

        // check class type
		if (!(otherCriteria instanceof BaseCriteria)) {
			// Only a BaseCriteria exposes the root tree that is merged below.
			throw new IllegalArgumentException("Only BaseCriteria instances are accepted.");
		}

		BaseCriteria other = (BaseCriteria) otherCriteria;

		// check if other's root is empty. If so the result is empty as well
		if (other.isEmpty()) {
			// OR with an empty criteria empties this one as well. The root becomes a copy of the
			// other's empty root, so isEmpty stays true for both.
			root = (TreeNode) other.root.clone();

			// show a warning
			log4j.warn("A criteria has been 'OR'-ed with an empty criteria. The result will be also an empty criteria. PLEASE mind this feature and adapt your code to it if it is needed.");
			return this;
		} else if (this.isEmpty()) {
			// If our root is empty this does also mean that the result will be an empty criteria.
			// Please warn the user about this so he/she knows why the result is empty.
			log4j.warn("A criteria has been 'OR'-ed with an empty criteria. The result will be also an empty criteria. PLEASE mind this feature and adapt your code to it if it is needed.");

			// This criteria is left empty and the other's conditions are dropped.
			return this;
		} else if (root instanceof OrNode) {
			// An existing OR root is extended instead of nested. A clone of the other root is
			// attached, not the node itself.
			root.addChild((TreeNode) other.root.clone());
		} else {
			// The previous root becomes the first OR operand and the other's clone the second.
			OrNode or = new OrNode();
			or.addChild(root);
			or.addChild((TreeNode) other.root.clone());
			root = or;
		}
		return this;
	}

	/**
	 * Performs a logical AND operation with the given criteria.
	 *
	 * @param otherCriteria the criteria that should be AND'ed.
	 * @return this criteria, which represents the result.
	 *
	 * @exception IllegalArgumentException if the given criteria is not a BaseCriteria.
	 */
	public OMCriteria and(OMCriteria otherCriteria) {
        // check class type
        if (!(otherCriteria instanceof BaseCriteria)) {
            throw new IllegalArgumentException("Only BaseCriteria instances are accepted.");
        }

        BaseCriteria other = (BaseCriteria) otherCriteria;

        // check if other's root is empty. If so then we can skip this AND statment
        if (other.isEmpty()) {
            // AND with an empty criteria changes nothing.
            return this;
        } else if (this.isEmpty()) {
         // Our root is empty, so just setting the incoming tree acts like an AND here
        	root = (TreeNode) other.root.clone();
            // An empty root is replaced by a clone of the other's root. The other's root type,
            // AND, OR or NOT, becomes this root.
            return this;
        } else if (root instanceof AndNode) {
			// An AND root receives the other's root as one more child. An AND root on the other
			// side is appended as a child, not merged, so A AND (B AND C) keeps its nesting.
			root.addChild((TreeNode) other.root.clone());
		} else {
			// An OR or NOT root is wrapped in a new AND, with the old root as the first operand.
			AndNode and = new AndNode();
			and.addChild(root);
			and.addChild((TreeNode) other.root.clone());
			root = and;
		}
		return this;
	}

	/**
	 * Negates this criteria to specifiy an exclusion.
	 *
	 * @return this criteria, which represents the result.
	 */
	public OMCriteria not() {
		// The whole current tree is negated. A later add wraps this NotNode in a new AND, so
		// conditions added afterwards are not negated.
		NotNode not = new NotNode();
		// The root has one child after this, so isEmpty is false even when the negated tree was
		// empty.
		not.addChild(root);
		root = not;
		return this;
	}

	/**
	 * Specifies a section for the result.<br>
	 * This is the typical mechanism for result paging.<br>
	 * Only <code>limit</code> elements are fetched, skipping all elements
	 * up to <code>startElement</code>.
	 *
	 * @param limit The number of elements to fetch.
	 * @param startElement The offset where to start.
	 */
	public void forSection(int limit, int startElement) {
		// No checks are made. A limit of -1 is the field default and stands for fetching
		// everything, and the offset starts at 0.
		this.limit  = limit;
		this.offset = startElement;
	}

	/**
	 * Gets the limit (i.e. number of items)
	 * @return the number of items to be fetched, -1 since all items should be fetched
	 */
	public int getLimit() {
		return this.limit;
	}

	/**
	 * Sets the limit (i.e. number of items)
	 * @param limit the number of items to be fetched, -1 since all items should be fetched
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Gets the offset (i.e. start offset)
	 * @return the offset to start
	 */
	public int getOffset() {
		return this.offset;
	}

	/**
	 * Sets the offset (i.e. start offset)
	 * @param offset the offset to start, default is 0
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Sets the attribute to be used for ordering the result
	 * @param orderBy the attribute to use for the result
	 */
	public void setOrderBy(OMAttribute orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * @see #setOrderBy(OMAttribute)
	 */
	public OMAttribute getOrderBy() {
		return this.orderBy;
	}

	/**
	 * Sets the ORDER direction. +1 means ascending, -1 means descending.
	 * @param direction the direction, default is +1 (ascending)
	 */
	public void setOrderDirection(int direction) {
		this.orderDirection = direction;
	}

    /**
     * Gets the ORDER direction. +1 means ascending, -1 means descending.
     * @return the direction, default is +1 (ascending)
     *
     * @see #setOrderDirection(int)
     */
	public int getOrderDirection() {
		return this.orderDirection;
	}

	/**
	 * The locale for sorting.
	 * @param orderLocale the local where to sort, null means default local
	 */
	public void setOrderLocale(Locale orderLocale) {
		this.orderLocale = orderLocale;
	}

	/**
	 * Gets the ORDER locale. null means default local
	 * @return the ORDER locale.
	 *
	 * @see #setOrderLocale(Locale)
	 */
	public Locale getOrderLocale() {
		return this.orderLocale;
	}

	/**
	 * Define criteria for sorted result list
	 * @param orderBy the attribute to use for sorting
	 * @param orderLocale the locale to use for sorting or null for default
	 * @param orderDirection the direction (+1 means ascending, -1 descending)
	 */
	public void setOrder(OMAttribute orderBy, Locale orderLocale, int orderDirection) {
		// The order is set through the setters, so a subclass overriding one of them also affects
		// setOrder.
		this.setOrderBy(orderBy);
		this.setOrderLocale(orderLocale);
		this.setOrderDirection(orderDirection);
	}

    /**
     * Check if the root node has no children.
     * @return true if root is empty
     */
	protected boolean isEmpty() {
	    // Only direct children of the root are counted. A root holding just an empty subtree, for
	    // example after not(), counts as non-empty.
	    return (this.root.getChildren().size() == 0);
	}

	/**
	 * Represents an AND in the criteria tree.
	 */
	public static class AndNode extends TreeNode {
		// Nothing to do
	}

	/**
	 * Represents an OR in the criteria tree.
	 */
	public static class OrNode extends TreeNode {
		// Nothing to do
	}

	/**
	 * Represents a NOT in the criteria tree.
	 */
	public static class NotNode extends TreeNode {
		// Nothing to do
	}

	/**
	 * Represents a binary expression value comparison leaf in the tree.
	 */
	public static class ConditionNode extends TreeNode {
		// Attribute
		public OMAttribute attribute = null;
		// Locale
		public Locale locale = null;
		// Operator String
		public String operator = null;
		// Comparision value Object
		public Object value = null;

		// Constructor.
		public ConditionNode() {
			// Nothing to do.
		}

		// Constructor.
		ConditionNode(OMAttribute attribute, Locale locale, String operator, Object value) {
			this.attribute = attribute;
			this.locale    = locale;
			this.operator  = operator;
			this.value     = value;
		}

		// Clones the ConditionNode.
		public Object clone() {
			// The four fields are copied by reference, so the clone and the original share the
			// same attribute, locale and value objects.
			ConditionNode node = (ConditionNode) super.clone();
			node.attribute     = this.attribute;
			node.locale        = this.locale;
			node.operator      = this.operator;
			node.value         = this.value;
			return node;
		}

	}

	/**
	 * Represents a binary expression value comparison leaf in the tree.<br>
	 * Uses SQL Expressions to express the condition. DBMS logic only.
	 */
	public static class NativeConditionNode extends ConditionNode {
		// Constructor.
		public NativeConditionNode() {
			// Nothing to do.
		}

		// Constructor.
		NativeConditionNode(OMAttribute attribute, Locale locale, String operator, Object value) {
			// This differs from ConditionNode only by its type. Code that reads the tree tells
			// them apart with instanceof, and this check must come before the ConditionNode check.
			super(attribute, locale, operator, value);
		}
	}

}

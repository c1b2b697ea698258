package com.p92.sofia.oms;

import com.arvato.common.tree.TreeNode;

import java.util.List;
import java.util.Locale;

/**
 * Objects of this class represent logical expressions that result in boolean
 * value if evaluated. An OMExpression instance is either a comparison
 * expression (a leaf node) or a logical expression (using one of the logical
 * operators AND, OR, NOT).
 * <p>
 * A comparison relates two expressions which are either attributes, object ids
 * or native expressions. The left hand side and the right hand side of the
 * comparison can mix attribute references and native expressions.
 * <p>
 * Attribute references may be qualified with alias identifiers
 * (&lt;alias&gt;.&lt;object model attribute name&gt;).
 * <p>
 * With the and, or and not operations sub-expressions can be nested thus
 * building a tree-structured expression.
 */
public class OMExpression implements Cloneable {

    /**
     * Marks where the attribute reference goes inside a native expression, and only the first
     * occurrence is replaced. With alias t1 and attribute name a, "substring(?, 1, 2)" becomes
     * "substring(t1.a, 1, 2)".
     */
    public static final String NATIVE_EXPR_ATTR_LOCATOR = "?";
    
    /**
     * Root of the expression tree. Every public constructor sets it; only the empty constructor
     * leaves it null until a factory method fills it.
     */
    protected TreeNode exprNode;

    /** Empty constructor used by the logical operation factory methods. */
    protected OMExpression() {}

    /** Copy constructor. The expression tree is cloned, but the attributes
     *  are copied by reference only. */
    protected OMExpression(OMExpression other) {
        if (other == null) {
            throw new IllegalArgumentException("Instance to copy "
                    + "must not be null.");
        }

        // Copied only when present, so copying an empty instance gives another empty one instead
        // of failing.
        if (other.exprNode != null) {
            this.exprNode = (TreeNode) other.exprNode.clone();
        }
    }

    /**
     * Builds a leaf comparing one attribute, or the object id when attr is null, with a value. The
     * value is printed with String.valueOf, so string literals need their own quotes, as in
     * "'abc'".
     */
    public OMExpression(String alias, OMAttribute attr, Locale loc, 
            String operator, Object value) {
        
        // Only the operator is checked for content; toString prints it verbatim between the two
        // sides.
        if (operator == null || "".equals(operator)) {
            throw new IllegalArgumentException("Parameter 'operator' must not "
                    + "be null nor empty.");
        }

        // With attr null the left side is the object id, printed as alias.id, so an alias is
        // required. Alias "table1" with operator "=" and value "x" gives "table1.id = x".
        if (attr == null && (alias == null || "".equals(alias))) {
            throw new IllegalArgumentException("Alias parameter is mandatory "
                    + "if the expression refers to object id (attribute is "
                    + "null).");
        }

        // create the condition node
        exprNode = new DefaultCondition(alias, attr, loc, operator, value);
    }

    /** Builds an OMExpression instance that represents a condition using an
     *  attribute value. */
    public OMExpression(OMAttribute attr, Locale loc, String operator, 
            Object value) {

        // No alias is passed, so attr must be non-null here or the alias check throws.
        this(null, attr, loc, operator, value);
    }

    /** Builds an OMExpression instance that represent a condition using the
     *  values of two attributes (may be on different tables). */
    public OMExpression(String leftAlias, OMAttribute leftAttr, 
            Locale leftLocale, String operator, String rightAlias, 
            OMAttribute rightAttr, Locale rightLocale) {
       
        // Passes null native expressions, so each side needs an attribute or, for an id
        // comparison, a non-empty alias.
        this(leftAlias, leftAttr, leftLocale, null, operator, rightAlias, 
                rightAttr, rightLocale, null);
    }
    
    /** Builds an OMExpression instance that represent a condition using the
     *  values of two attributes or native expressions (may be on different
     *  tables). */
    public OMExpression(String leftAlias, OMAttribute leftAttr,
            Locale leftLocale, String leftNativeExpr, String operator,
            String rightAlias, OMAttribute rightAttr, Locale rightLocale,
            String rightNativeExpr) {

        if (operator == null || "".equals(operator)) {
            throw new IllegalArgumentException("Parameter 'operator' must not "
                    + "be null nor empty.");
        }

        // A side is valid if it has a native expression, an attribute, or a non-empty alias for an
        // id reference. The right side follows the same rule.
        if (leftNativeExpr == null && leftAttr == null 
                && (leftAlias == null || "".equals(leftAlias))) {
                
            throw new IllegalArgumentException("LeftAlias parameter is "
                    + "mandatory if the left expression refers to object id "
                    + "(leftAttribute is null).");
        }

        if (rightNativeExpr == null && rightAttr == null 
                && (rightAlias == null || "".equals(rightAlias))) {
            throw new IllegalArgumentException("RightAlias parameter is "
                    + "mandatory if the right expression refers to object id "
                    + "(rightAttribute is null).");
        }

        // create the condition node
        exprNode = new AttributeCondition(leftAlias, leftAttr, leftLocale, 
                leftNativeExpr, operator, rightAlias, rightAttr, rightLocale, 
                rightNativeExpr);
    }

    /** Builds an OMExpression instance that represent a condition using the
     *  values of two native expressions. */
    public OMExpression(String leftNativeExpr, String operator, 
            String rightNativeExpr) {

        // No attributes or aliases are passed, so both native expressions must be non-null or the
        // side checks throw.
        this(null, null, null, leftNativeExpr, operator, null, null, null, 
                rightNativeExpr);
    }

    /**
     * and, or and not return a new tree and leave this and other unchanged, because both operand
     * trees are cloned under a new LogicalFunction. One expression can therefore be reused in
     * several combinations. other must be non-null and have a tree.
     */
    public OMExpression and(OMExpression other) {
        OMExpression expr = new OMExpression();

        expr.exprNode = new LogicalFunction(LogicalFunction.TYPE_AND);
        // Child order matters: toString prints child 0 first.
        expr.exprNode.addChild((TreeNode) exprNode.clone());
        expr.exprNode.addChild((TreeNode) other.exprNode.clone());

        return expr;
    }

    public OMExpression or(OMExpression other) {
        OMExpression expr = new OMExpression();

        expr.exprNode = new LogicalFunction(LogicalFunction.TYPE_OR);
        expr.exprNode.addChild((TreeNode) exprNode.clone());
        expr.exprNode.addChild((TreeNode) other.exprNode.clone());

        return expr;
    }

    public OMExpression not() {
        OMExpression expr = new OMExpression();

        expr.exprNode = new LogicalFunction(LogicalFunction.TYPE_NOT);
        expr.exprNode.addChild((TreeNode) exprNode.clone());

        return expr;
    }

    public String toString() {
        return exprNode.toString();
    }

    /**
     * Goes through the copy constructor instead of Object.clone, so the returned instance gets its
     * own cloned tree.
     */
    protected Object clone() {
        return new OMExpression(this);
    }

    /** This class implements a node in the tree representation of a
     *  SQL expression. It represent a condition, using the value of an
     *  attribute. */
    public static class DefaultCondition extends TreeNode {
        String alias;
        OMAttribute attribute;
        Locale locale;
        String operator;
        Object value;

        public DefaultCondition(String alias, OMAttribute attribute,
                Locale locale, String operator, Object value) {

            super();
            this.alias = alias;
            this.attribute = attribute;
            this.locale = locale;
            this.operator = operator;
            this.value = value;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();

            // The left side is an attribute reference with no native expression. An attribute
            // named price, no alias and locale en_US print as "price(en_US) > 5".
            sb.append(AttributeCondition.getAttributeString(alias, attribute, 
                    locale, null));
            
            sb.append(' ').append(operator).append(' ').append(value);
            
            return sb.toString();
        }

        public String getAlias() {
            return alias;
        }

        public OMAttribute getAttribute() {
            return attribute;
        }

        public Locale getLocale() {
            return locale;
        }

        public String getOperator() {
            return operator;
        }

        public Object getValue() {
            return value;
        }

        /** Creates a new node with the same values, used for cloning. */
        protected TreeNode instantiateClone() {
            // The new node shares attribute, locale and value with the original.
            return new DefaultCondition(alias, attribute, locale, operator, 
                    value);
        }
    }
    
    /** This class implements a node in the tree representation of a
     *  SQL expression. It represent a condition, using the values of two
     *  attributes or native expressions. */
    public static class AttributeCondition extends TreeNode {
        String leftAlias;
        OMAttribute leftAttribute;
        Locale leftLocale;
        String leftNativeExpr;
        String operation;
        String rightAlias;
        OMAttribute rightAttribute;
        Locale rightLocale;
        String rightNativeExpr;

        public AttributeCondition(String leftAlias, OMAttribute leftAttribute,
                Locale leftLocale, String leftNativeExpr, String operation, 
                String rightAlias, OMAttribute rightAttribute, 
                Locale rightLocale, String rightNativeExpr) {
        
            super();
            this.leftAlias = leftAlias;
            this.leftAttribute = leftAttribute;
            this.leftLocale = leftLocale;
            this.leftNativeExpr = leftNativeExpr;
            this.operation = operation;
            this.rightAlias = rightAlias;
            this.rightAttribute = rightAttribute;
            this.rightLocale = rightLocale;
            this.rightNativeExpr = rightNativeExpr;
        }

        /**
         * Renders one side of a comparison. Without a native expression it returns
         * [alias.]name-or-id[(lang[_COUNTRY])]. With one, it substitutes that reference for the
         * first "?". A native expression without "?" is returned unchanged and the attribute is
         * ignored.
         */
        protected static String getAttributeString(String alias, 
                OMAttribute attr, Locale loc, String nativeExpr) {

            // create an attribute reference that can be included into
            // a larger native expression
            StringBuffer attrRef = new StringBuffer();
            // The reference is built only when it will be used: either there is no native
            // expression, or the expression contains the locator.
            if ((nativeExpr == null) 
                    || (nativeExpr.indexOf(NATIVE_EXPR_ATTR_LOCATOR) > -1)) {
                if (alias != null) {
                    attrRef.append(alias).append('.');
                }
                // A null attribute stands for the object id.
                attrRef.append(attr == null ? "id" : attr.getName());
                if (loc != null) {
                    attrRef.append('(').append(loc.getLanguage());
                    // The country is added only when non-empty, so Locale("hu") gives "(hu)" and
                    // Locale("en", "US") gives "(en_US)".
                    if ((loc.getCountry() != null) 
                            && !"".equals(loc.getCountry())) {
                        
                        attrRef.append('_').append(loc.getCountry());
                    }
                    attrRef.append(')');
                }
            }
            
            // replace the locator in the native expression with the
            // attribute reference
            if (nativeExpr == null) {
                return attrRef.toString();
            }
            
            // Only the first "?" is replaced; later ones stay in the output as they are.
            int idxOfAttr = nativeExpr.indexOf(NATIVE_EXPR_ATTR_LOCATOR);
            if (idxOfAttr == -1) {
                return nativeExpr;
            }
            StringBuffer sb = new StringBuffer();
            // A locator at either end yields an empty piece, so "?" alone returns just the
            // reference.
            if (idxOfAttr != 0) {
                sb.append(nativeExpr.substring(0, idxOfAttr));
            }
            sb.append(attrRef);
            if (idxOfAttr < (nativeExpr.length() - 1)) {
                sb.append(nativeExpr.substring(idxOfAttr + 1));
            }
            
            return sb.toString();
        }

        /**
         * Alias table1, attribute code, locale en_US, left native "substring(?, 1, 2)", operation
         * "in" and right native "(1,2,3)" give "substring(table1.code(en_US), 1, 2) in (1,2,3)".
         */
        public String toString() {
            StringBuffer sb = new StringBuffer();
            
            sb.append(getAttributeString(leftAlias, leftAttribute, leftLocale, 
                    leftNativeExpr));
            sb.append(' ').append(operation).append(' ');
            sb.append(getAttributeString(rightAlias, rightAttribute, 
                    rightLocale, rightNativeExpr));

            return sb.toString();
        }

        public String getLeftAlias() {
            return leftAlias;
        }

        public OMAttribute getLeftAttribute() {
            return leftAttribute;
        }

        public Locale getLeftLocale() {
            return leftLocale;
        }
        
        public String getLeftNativeExpr() {
            return leftNativeExpr;
        }

        public String getOperation() {
            return operation;
        }

        public String getRightAlias() {
            return rightAlias;
        }

        public OMAttribute getRightAttribute() {
            return rightAttribute;
        }

        public Locale getRightLocale() {
            return rightLocale;
        }
        
        public String getRightNativeExpr() {
            return rightNativeExpr;
        }

        /** Creates a new node with the same values, used for cloning. */
        protected TreeNode instantiateClone() {
            return new AttributeCondition(leftAlias, leftAttribute, leftLocale,
                    leftNativeExpr, operation, rightAlias, rightAttribute, 
                    rightLocale, rightNativeExpr);
        }
    }

    /** This class implements a node in the tree representation of a
     *  SQL expression. It represent a logical operation between one or two
     *  others. */
    public static class LogicalFunction extends TreeNode {
        /**
         * A new type constant must also widen the range check in the constructor and be handled in
         * toString.
         */
        public static final int TYPE_AND = 1;
        public static final int TYPE_OR = 2;
        public static final int TYPE_NOT = 3;

        protected int type;

        public LogicalFunction(int type) {
            super();
            if ((type < 1) || (type > 3)) {
                throw new IllegalArgumentException("Invalid logical function "
                        + "type.");
            }
            
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            List children = getChildren();
            // AND and OR read exactly children 0 and 1, and NOT reads child 0, each in
            // parentheses, as in "(a) and (b)". Extra children are ignored, and a missing one
            // throws IndexOutOfBoundsException.
            if ((type == TYPE_AND) || (type == TYPE_OR)) {
                sb.append('(').append(children.get(0)).append(')');
                sb.append(type == TYPE_AND ? " and " : " or ");
                sb.append('(').append(children.get(1)).append(')');
            }

            if (type == TYPE_NOT) {
                sb.append("not (").append(children.get(0)).append(')');
            }

            return sb.toString();
        }

        /** Creates a new node of the same type, used for cloning. */
        protected TreeNode instantiateClone() {
            // Copies only the type; operand children are not added here.
            return new LogicalFunction(type);
        }
    }
}

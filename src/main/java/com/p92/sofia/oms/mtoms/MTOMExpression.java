/*
 * Renders a copied OMExpression tree as SQL condition text for an MTOMQuery. toString starts at
 * exprNode, and the untyped append dispatches each node to an overload by its type. Column
 * references come from omQuery.forAttribute using an alias, a locale and an attribute, and literal
 * values are formatted by attribute type, escaped and quoted. Logical functions recurse back
 * through the dispatcher, so nesting of any depth comes out fully parenthesised.
 */
package com.p92.sofia.oms.mtoms;

import com.arvato.common.tree.TreeNode;
import com.p92.sofia.oms.OMAttribute;
import com.p92.sofia.oms.OMAttributeType;
import com.p92.sofia.oms.OMExpression;
import com.p92.sofia.oms.mtoms.types.MTBoolean;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

class MTOMExpression
    extends OMExpression
{
    protected MTOMQuery omQuery;

    protected MTOMExpression(MTOMQuery query, OMExpression expr)
    {
        super(expr);

        this.omQuery = query;
    }

    // overrides
    public String toString()
    {
        StringBuffer query = new StringBuffer();

        append(query, exprNode);

        return query.toString();
    }

    protected void append(StringBuffer query, TreeNode node)
    {
        // A node of any other type adds nothing to the query.
        if (node instanceof DefaultCondition)
        {
            append(query, (DefaultCondition)node);
        }
        else if (node instanceof AttributeCondition)
        {
            append(query, (AttributeCondition)node);
        }
        else if (node instanceof LogicalFunction)
        {
            append(query, (LogicalFunction)node);
        }
    }

    protected void append(StringBuffer query, DefaultCondition condition)
    {
        // append attribute name
        query.append(omQuery.forAttribute(condition.getAlias(), condition.getLocale(), condition.getAttribute()));

        // append operator
        query.append(' ');
        query.append(condition.getOperator());

        // append attribute value
        query.append(' ');
        
        // Renders as column, operator and value, each separated by one space.
        query.append(getSQLFormattedValue(condition.getAttribute(), condition.getValue()));
    }

    protected String getSQLFormattedValue (OMAttribute attribute, Object value)
    {
        String formattedValue;
        
        // A null attribute means the object id, whose value must be a String, or an
        // IllegalStateException is thrown.
        if (attribute == null) {
            // id; must be a String
            if (value instanceof String) 
                formattedValue = (String) value;
            else 
                throw new IllegalStateException("Value for id should be a String.");
        }
        else if (value instanceof Boolean) {
            // Booleans return early, so MTBoolean's stored form is neither escaped nor quoted.
            return MTBoolean.toStoredString((Boolean) value);
        }
        else {
            // get String representation according to attribute type
            OMAttributeType attributeType = attribute.getOMAttributeType();
            // All other values take their text from the attribute type. escapeSql then doubles
            // single quotes, so O'Neil becomes 'O''Neil'.
            formattedValue = attributeType.formatString(value, attribute);
        }

        // get save-quoted representation
        return new StringBuffer().append('\'').append(StringEscapeUtils.escapeSql(formattedValue)).append('\'').toString();
    }

    protected void append(StringBuffer query, AttributeCondition condition)
    {
        // append left part
        if (condition.getLeftNativeExpr() == null)
            query.append(omQuery.forAttribute(condition.getLeftAlias(), condition.getLeftLocale(), condition.getLeftAttribute()));
        else {
            String nativeExpr = condition.getLeftNativeExpr();
            // Every "?" in a native expression is replaced by the column reference: "lower(?)"
            // becomes "lower(<column>)". Without a "?", the expression is used as written.
            if (nativeExpr.indexOf("?") != -1)
                nativeExpr = StringUtils.replace(nativeExpr, "?", omQuery.forAttribute(condition.getLeftAlias(), condition.getLeftLocale(), condition.getLeftAttribute()).toString());
            query.append(nativeExpr);
        }

        // append operation
        query.append(' ').append(condition.getOperation()).append(' ');

        // append right part
        if (condition.getRightNativeExpr() == null)
            query.append(omQuery.forAttribute(condition.getRightAlias(), condition.getRightLocale(), condition.getRightAttribute()));
        else {
            String nativeExpr = condition.getRightNativeExpr();
            if (nativeExpr.indexOf("?") != -1)
                nativeExpr = StringUtils.replace(nativeExpr, "?", omQuery.forAttribute(condition.getRightAlias(), condition.getRightLocale(), condition.getRightAttribute()).toString());
            query.append(nativeExpr);
        }
    }

    // function types: 1 = and, 2 = or, 3 = not
    protected void append(StringBuffer query, LogicalFunction function)
    {
        List children = function.getChildren();

        // Types 1 and 2 are binary and render only children 0 and 1: "(left) and (right)" or
        // "(left) or (right)". Type 3 renders " not (child)", and other types add nothing.
        if ((1 == function.getType()) || (2 == function.getType()))
        {
            query.append('(');
            append(query, (TreeNode)children.get(0));
            query.append((1 == function.getType()) ?  ") and (" : ") or (");
            append(query, (TreeNode)children.get(1));
            query.append(')');
        }
        else if (3 == function.getType())
        {
            query.append(" not (");
            append(query, (TreeNode)children.get(0));
            query.append(')');
        }
    }
}

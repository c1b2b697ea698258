package com.p92.sofia.ams;

import com.p92.sofia.util.label.Label;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is the particular handler for the actions performed. Actually any action should have
 * one transaction. The interface is used to unify the way of performing a group of actions like
 * Create, Modify and Delete.
 */
public interface Transaction {

    /**
     * Indicates the name of the attribute which contains the errors occured during processing the
     * transaction.
     */
    public static final String REQUEST_ATTR_ERRORS = "errors";

    /**
     * Indicates the predefined value of the general error reference.
     */
    public static final String ERROR_REFERENCE_GENERAL = "general";

    /**
     * This method initiates the transaction, i.e. sets the name and the label of the transaction.
     *
     * @param name the name of the transaction
     * @param label the label of the transaction
     * @throws AMSException if the parameters has illegal values or any other error occurs
     */
    public void init(String name, Label label) throws AMSException;

    /**
     * Returns the name of the this transaction.
     *
     * @return the name of the transaction
     */
    public String getName();

    /**
     * Returns the label of the this transaction.
     *
     * @return the label of the transaction
     */
    public Label getLabel();

    /**
     * This method performs the transaction by using the specified HTTP Servlet request object.
     *
     * @param request the HTTP Servlet request object
     * @throws Exception if some error occurs during the transaction
     */
    public void perform(HttpServletRequest request) throws Exception;

    /**
     * This method performs the transaction by using the specified Velocity Context.
     *
     * @param request the HTTP Servlet request object
     * @param velocityContext the general Velocity Context used for holding the objects which should
     *                         be processed by the transaction. Generally this contains the form
     *                         elements used for the particular transaction (if any)
     * @throws Exception if some error occurs during the transaction
     */
    public void perform(HttpServletRequest request, org.apache.velocity.context.Context velocityContext) throws Exception;

}

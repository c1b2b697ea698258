package com.p92.sofia.ams;

import com.p92.sofia.util.label.Label;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.VelocityContext;

/**
 * This class is the abstract base implementation of transactions.
 */
public abstract class BaseTransaction implements Transaction {

    /**
     * The name of the transaction.
     */
    protected String name = null;

    /**
     * The label of the transaction.
     */
    protected Label label = null;

    /**
     * Creates new instance of the Transaction class.
     */
    public BaseTransaction() {
    }

    /**
     * This method initiates the transaction.
     *
     * @param name the name of the transaction. Cannot be null.
     * @param label the label of the transaction. Cannot be null.
     * @throws AMSException if the parameters has illegal values or any other error occurs
     */
    public void init(String name, Label label) throws AMSException {
        this.name = name;
        this.label = label;
    }

    /**
     * @see Transaction#getName() Transaction.getName()
     */
    public String getName() {
        return this.name;
    }

    /**
     * @see Transaction#getLabel() Transaction.getLabel()
     */
    public Label getLabel() {
        return this.label;
    }

    /**
     * This method checks if some error is occured during processing the particular transaction.
     *
     * @return true if some error has occured, otherwise it returns false
     */
    @SuppressWarnings("unchecked")
	protected boolean hasError(HttpServletRequest request) {
        boolean hasError = false;
        // A missing attribute or an empty map both mean no error. A value that is not a Map throws
        // ClassCastException here.
        Map errors = (Map)request.getAttribute(REQUEST_ATTR_ERRORS);
        if (errors != null) {
            hasError = errors.size() > 0;
        }
        return hasError;
    }

    /**
     * This method adds new error to the errors collection.
     *
     * @param request the HTTP Servlet Request object
     * @param reference the reference for the error. If the value null, then the error is
     *                  treated as general error
     * @param message the message of the error (it can be both a object and a label)
     */
    @SuppressWarnings("unchecked")
	protected void addError(HttpServletRequest request, Object reference, Object message) {
        // get the collection of the errors
        Map errors = null;
        try {
            errors = (Map)request.getAttribute(REQUEST_ATTR_ERRORS);
        } catch (Exception e) {
            // intentionally ignored
        }
        // A missing attribute, or one that is not a Map (the failed cast is swallowed above), is
        // replaced by a fresh map on the request. Later calls in the same request then add to it.
        if (errors == null) {
            // no errors are found, so create new collection
            errors = new HashMap();
            request.setAttribute(REQUEST_ATTR_ERRORS, errors);
        }
        // add the reference and the message to the errors collection
        if (reference == null) {
            // this is a general error not related to any specific field, so we need to get the
            // collection with general errors
            List generalErrors = null;
            try {
                // A value under the general key that is not a List is likewise replaced by a new
                // list.
                generalErrors = (List)errors.get(ERROR_REFERENCE_GENERAL);
            } catch (Exception e) {
                // intentionally ignored
            }
            if (generalErrors == null) {
                generalErrors = new ArrayList();
                errors.put(ERROR_REFERENCE_GENERAL, generalErrors);
            }
            // General errors accumulate in order, and duplicates are kept.
            generalErrors.add(message);
        } else {
            // One message per reference: a second error for the same reference overwrites the
            // first. A reference equal to ERROR_REFERENCE_GENERAL overwrites the general list.
            errors.put(reference, message);
        }
    }

    protected void addGeneralError(HttpServletRequest request, Object message) {
        addError(request, null, message);
    }

    /**
     * This method performs the transaction by creating new Velocity Context for it.
     *
     * @param request the HTTP Servlet request object
     * @throws Exception if some error occurs during the transaction
     */
    public void perform(HttpServletRequest request) throws Exception {
        // A fresh VelocityContext on every call, so nothing carries over between performs.
        perform(request, new VelocityContext());
    }

}

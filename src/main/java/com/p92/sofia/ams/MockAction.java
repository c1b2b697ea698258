package com.p92.sofia.ams;

import com.p92.sofia.util.label.Label;

/**
 * This is the mock action object.
 */
public class MockAction implements Action {

    /**
     * The name of the action.
     */
    protected String name = null;

    /**
     * Creates new instance of the class.
     *
     * @param name the name of the action
     */
    public MockAction(String name) {
        // Stored as given, null included; sorting such an action by name with ActionComparator
        // throws NullPointerException.
        this.name = name;
    }

    /**
     * @see Action#getName() Action.getName()
     */
    public String getName() {
        return name;
    }

    /**
     * @throws UnsupportedOperationException
     */
    public Label getLabel() {
        // Because of this, the mock can be sorted with ActionComparator only by name, never by
        // label.
        throw new UnsupportedOperationException("Not supported in this implementation.");
    }

    /**
     * @throws UnsupportedOperationException
     */
    public Transaction getTransaction() {
        throw new UnsupportedOperationException("Not supported in this implementation.");
    }

}

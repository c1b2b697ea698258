package com.p92.sofia.ams;

import com.p92.sofia.util.label.Label;

/**
 * This is the interface of the Action which is a specific task that can be performed by the user.
 * The action can be either performed in OMObject context level (can be performed on some specific
 * object), or in OMClass context level (can be performed on any object of some class), or on system
 * context level (an action which is not issued by an object of some class).
 */
public interface Action {

    public String getName();

    public Label getLabel();

    /**
     * MockAction throws from this and getLabel, so callers cannot count on either being available.
     */
    public Transaction getTransaction();

}

package com.p92.sofia.ams;

/**
 * This is the interface of the object which tries to perform an action.
 */
public interface Actor {

    /**
     * Returns the id of the actor.
     *
     * @return the id of the actor
     */
    public String getId();

}

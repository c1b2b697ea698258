package com.p92.sofia.ams;

/**
 * This is the mock actor object.
 */
public class MockActor implements Actor {

    /**
     * The id of the actor.
     */
    protected String id = null;

    /**
     * Creates new instance of the class.
     *
     * @param id the id of the actor
     */
    public MockActor(String id) {
        // Stored as given, null included; no validation is done.
        this.id = id;
    }

    /**
     * @see Actor#getId() Actor.getId()
     */
    public String getId() {
        return id;
    }

}

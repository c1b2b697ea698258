package com.p92.sofia.util.ant;

import com.p92.sofia.ams.Actor;

/**
 * Generic Actor (for AMS) implementation.
 */
public class GenericActor implements Actor {
	String id;

	/**
	 * Constructor.
	 */
	public GenericActor(String id) {
		this.id=id;
	}

	/**
	 * Getter for property id.
	 * @return Value of property id.
	 */
	public String getId() {
		return id;
	}

}

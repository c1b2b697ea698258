package com.p92.sofia.util.ant;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Transaction;
import com.p92.sofia.util.label.Label;

/**
 * Generic Action implementation for AMS.
 */
public class GenericAction implements Action {
	private AMS ams;
	private String name;

	/**
	 * Constructor for the generic action. Note that the ams parameter is currently not used in this class.
	 * @param name Action name.
	 */
	public GenericAction(AMS ams, String name) {
		this.ams = ams;
		this.name = name;
	}

	/**
	 * Always returns null.
	 * @return Null.
	 */
	public Label getLabel() {
		return null;
	}

	/**
	 * Always returns null.
	 * @return Null. 
	 */
	public Transaction getTransaction() {
		return null;
	}

	/**
	 * Getter for property name.
	 * @return Value of property name.
	 */
	public String getName() {
		return name;
	}


}

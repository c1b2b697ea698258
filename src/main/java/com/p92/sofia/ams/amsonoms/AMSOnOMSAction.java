package com.p92.sofia.ams.amsonoms;

import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Transaction;
import com.p92.sofia.util.label.Label;

/**
 * <p>An action configured for the {@link AMSOnOMS AMSOnOMS} service.</p>
 */
public class AMSOnOMSAction implements Action {

	private String name = null;
	private Label label = null;

	/**
	 * <p>Constructor.</p>
	 * @param ams The access management service which holds this action.
	 * @param name The name of the action.
	 * @param label The descriptive label of the action.
	 */
	protected AMSOnOMSAction(AMSOnOMS ams, String name, Label label) {
		this.name = name;
		this.label = label;
	}

	/**
	 * <p>Gets a unique name/identifier for this action.</p>
	 */
	public String getName() {
		return name;
	}

	/**
	 * <p>Gets a descriptive label object for this action.</p>
	 */
	public Label getLabel() {
		return label;
	}

	/**
	 * @throws UnsupportedOperationException AMSOnOMS keeps no transactions.
	 */
	public Transaction getTransaction() {
		throw new UnsupportedOperationException("This method is deprecated.");
	}

	/**
	 * <p>Two actions are equal if their names coincide.</p>
	 */
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if ((object == null) || (!(object instanceof AMSOnOMSAction)))
			return false;
		final AMSOnOMSAction action = (AMSOnOMSAction) object;
		return name != null ? name.equals(action.name) : action.name == null;
	}

	public int hashCode() {
		return name != null ? name.hashCode() : 0;
	}
}

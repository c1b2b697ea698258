package com.p92.sofia.ams.impl;

import com.p92.sofia.ams.AMS;
import com.p92.sofia.ams.AMSException;
import com.p92.sofia.ams.Action;
import com.p92.sofia.ams.Transaction;
import com.p92.sofia.util.label.Label;

import java.sql.ResultSet;
import java.sql.SQLException;

/** 
 * <p>A class representing an action.</p> 
 */

public class ActionImpl implements Action, AMDB {

	private AMS ams = null;
	private String name = null;
	private Label label = null;
	private String transactionName = null;
		
	/**
	 * <p>Constructor.</p>
	 * @param ams The access management service which holds the information of this action.
	 * @param rs The result set holding the information from the DB.
	 * @throws AMSException In case of errors while loading the data from the result set.
	 */
	protected ActionImpl(AMS ams, ResultSet rs) throws AMSException {
		try {
			this.ams = ams;
			this.name = rs.getString("name");
			// parseLabel does not accept null, so the labels column must hold a value.
			this.label = AMTools.parseLabel(rs.getString("labels"));
			// Only the name is kept, and the Transaction is looked up again on each getTransaction
			// call.
			this.transactionName = rs.getString("transaction");
		} catch (SQLException sqle) {
			throw new AMSException("Unable to load action.", sqle);
		}
	}
	
	/**
	 * <p>Gets a unique name/identifier for this action.</p>
	 * @return Returns a String representing the name of this action.
	 */	
	public String getName() {
		return name;
	}
	
	/**
	 * <p>Gets a descriptive label object for this action.</p>
	 * @return Returns a Label object containing the localized descriptive labels.
	 */
	public Label getLabel() {
		return label;
	}
	
	/**
	 * <p>Gets the transaction where this action belongs to.</p>
	 * @return Returns the transaction with the name as given.
	 * @throws IllegalStateException If no transaction with that name is available.
	 */
	public Transaction getTransaction() {
		// A missing transaction raises the unchecked IllegalStateException rather than
		// AMSException, so callers of getTransaction need no handler.
		Transaction transaction = ams.getTransactionByName(transactionName);
		if (transaction==null)
			throw new IllegalStateException(new StringBuffer().append("Transaction '").append(transactionName).append("' may not be null.").toString());
		else
			return transaction;
	}
	
	/**
	 * <p>Evaluates a given object for equality.
	 * Two instances of this class are equal if they are exactly the same object or
	 * if their name coincides.</p> 
	 * @param object The object which will be evaluated.
	 * @return A boolean value indicating whether both objects are equal (true) or not (false).
	 */
	public boolean equals(Object object) {
		if (this==object)
			return true;
		if ((object==null) || (!(object instanceof ActionImpl))) 
			return false;
		final ActionImpl action = (ActionImpl)object;
		// Only the name counts, and label and transaction are ignored. Two null names are equal.
		if (!(name!=null ? name.equals(action.name) : action.name==null))
			return false;
		return true;
	}
	
	/**
	 * <p>Returns a hash code value for this instance.</p>
	 * @return Returns an integer representing the hash code value of this instance.
	 */
	public int hashCode() {
		// Kept in step with equals: the same name gives the same hash, and a null name hashes to
		// 0.
		return name!=null ? name.hashCode() : 0;
	}
}

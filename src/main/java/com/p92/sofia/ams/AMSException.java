package com.p92.sofia.ams;

import com.p92.sofia.ServiceException;

/**
 * <p>Exception class to show all errors in
 * functionality of {@link com.p92.sofia.ams.AMS AMS}
 * service interface implementations.</p>
 *
 */
public class AMSException extends ServiceException {

	/**
	 * Constructor setting the exception message and the cause.
	 * @param message Exception message.
	 * @param cause The cause.
	 */
	public AMSException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor setting only the cause.
	 * @param cause The cause.
	 */
	public AMSException(Throwable cause) {
		super(cause);
	}
}

package com.p92.sofia.lms;

import com.p92.sofia.ServiceException;

/**
 * <p>Exception class to show all errors in
 * functionality of {@link com.p92.sofia.lms.LMS LMS}
 * service interface implementations.</p>
 *
 */
public class LMSException extends ServiceException {

	/**
	 * No argument constructor.
	 */
	public LMSException() {
		super();
	}

	/**
	 * Constructor setting only the exception message.
	 * @param message Exception message.
	 */
	public LMSException(String message) {
		super(message);
	}

	/**
	 * Constructor setting the exception message and the cause.
	 * @param message Exception message.
	 * @param cause The cause.
	 */
	public LMSException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor setting only the cause.
	 * @param cause The cause.
	 */
	public LMSException(Throwable cause) {
		super(cause);
	}
}

package com.p92.sofia.oms;

import com.p92.sofia.ServiceException;

/**
 * <p>Exception class to show all errors in
 * functionality of {@link com.p92.sofia.oms.OMS OMS}
 * service interface implementations.</p>
 *
 */
public class OMSException extends ServiceException {

	/**
	 * Constructor setting only the exception message.
	 * @param message Exception message.
	 */
	public OMSException(String message) {
		super(message);
	}

	/**
	 * Constructor setting the exception message and the cause.
	 * @param message Exception message.
	 * @param cause The cause.
	 */
	public OMSException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor setting only the cause.
	 * @param cause The cause.
	 */
	public OMSException(Throwable cause) {
		super(cause);
	}
}

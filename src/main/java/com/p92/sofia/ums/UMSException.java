package com.p92.sofia.ums;

import com.p92.sofia.ServiceException;

/**
 * <p>Exception class to show all errors in
 * functionality of {@link com.p92.sofia.ums.UMS UMS}
 * service interface implementations.</p>
 *
 */
public class UMSException extends ServiceException {
	
	/**
	 * No argument constructor.
	 */
	public UMSException() {
		super();
	}

	/**
	 * Constructor setting only the exception message.
	 * @param message Exception message.
	 */
	public UMSException(String message) {
		super(message);
	}

	/**
	 * Constructor setting the exception message and the cause.
	 * @param message Exception message.
	 * @param cause The cause.
	 */
	public UMSException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor setting only the cause.
	 * @param cause The cause.
	 */
	public UMSException(Throwable cause) {
		super(cause);
	}
}

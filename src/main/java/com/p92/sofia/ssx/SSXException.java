package com.p92.sofia.ssx;

import com.p92.sofia.ServiceException;

/**
 * <p>Exception class to show all errors in
 * functionality of {@link com.p92.sofia.ssx.SSX SSX}
 * service interface implementations.</p>
 *
 */
public class SSXException extends ServiceException {
	
	/**
	 * No argument constructor.
	 */
	public SSXException() {
		super();
	}

	/**
	 * Constructor setting only the exception message.
	 * @param message Exception message.
	 */
	public SSXException(String message) {
		super(message);
	}

	/**
	 * Constructor setting the exception message and the cause.
	 * @param message Exception message.
	 * @param cause The cause.
	 */
	public SSXException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor setting only the cause.
	 * @param cause The cause.
	 */
	public SSXException(Throwable cause) {
		super(cause);
	}
}

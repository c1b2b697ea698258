package com.p92.sofia;

/**
 * <p>Exception class to show all errors in
 * functionality of the SOFIA services.</p>
 *
 */
public class ServiceException extends Exception {

	/**
	 * No argument constructor.
	 */
	public ServiceException() {
		super();
	}

	/**
	 * Constructor setting only the exception message.
	 * @param message Exception message.
	 */
	public ServiceException(String message) {
		super(message);
	}

	/**
	 * Constructor setting the exception message and the cause.
	 * @param message Exception message.
	 * @param cause The cause.
	 */
	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor setting only the cause.
	 * @param cause The cause.
	 */
	public ServiceException(Throwable cause) {
		super(cause);
	}
}

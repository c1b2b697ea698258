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
	 * Constructor setting only the cause.
	 * @param cause The cause.
	 */
	public LMSException(Throwable cause) {
		super(cause);
	}
}

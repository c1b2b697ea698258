package com.p92.sofia.util.ant;

/**
 * Helper methods shared by the Sofia Ant tasks.
 */
public class SofiaAntUtils {

	/**
	 * Gives the message of the exception's root cause, or the exception's own message when the
	 * root cause has none.
	 * @param e The exception.
	 * @return The message to show.
	 */
	public static String getMessageFromException(Exception e) {
		Throwable root = e;
		while (root.getCause() != null) {
			root = root.getCause();
		}
		if (root.getMessage() != null) {
			return root.getMessage();
		}
		return e.getMessage();
	}
}

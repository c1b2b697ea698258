/*
 * Prints messages, sending errors to standard error and all other levels to standard output.
 */
package com.p92.sofia.oms.tool;

public class ConsoleMessageHook extends MessageHook {
	
	public void print(int level, String msg) {
		if (level == MSG_LEVEL_ERROR) {
			System.err.print(msg);
		} else {
			System.out.print(msg);
		}
	}
	
}

/*
 * Base message sink. Its level methods append a newline and go through print, which does nothing
 * here, so subclasses need to override print only.
 */
package com.p92.sofia.oms.tool;

public class MessageHook {
	
	public static final int MSG_LEVEL_DEBUG = 1;
	public static final int MSG_LEVEL_INFO = 2;
	public static final int MSG_LEVEL_WARN = 3;
	public static final int MSG_LEVEL_ERROR = 4;
	
	public void debug(String msg) {
		println(MSG_LEVEL_DEBUG, msg);
	}
	public void info(String msg) {
		println(MSG_LEVEL_INFO, msg);
	}
	public void warn(String msg) {
		println(MSG_LEVEL_WARN, msg);
	}
	public void error(String msg) {
		println(MSG_LEVEL_ERROR, msg);
	}
	
	public void print(int level, String msg) {
	}
	
	public void println(int level, String msg) {
		print(level, (new StringBuffer()).append(msg).append('\n').toString());
	}
	
}

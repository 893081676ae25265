/*
 * Static logging hooks for a message string and a throwable, used by other helpers here such as
 * PushManager.
 */
package com.elvonia.mobile.common;

public class LogUtil {
	public static void log(String msg) {
	}

	public static void logError(Throwable ex) {
	}
}

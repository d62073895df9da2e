/*
 * Catches exceptions that no thread handled, prints their full stack trace to standard error, then
 * asks the application singleton to reset its service.
 */
package com.ixlerix.xinge.common.util;

import com.ixlerix.xinge.XingeApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		System.err.println(sw.toString());
		// Runs after printing, so the trace is already out even if the reset throws.
		XingeApplication.getInstance().resetService();
	}

}

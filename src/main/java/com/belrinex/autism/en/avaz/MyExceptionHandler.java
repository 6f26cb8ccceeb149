/*
 * Turns the crash's stack trace into a string, writes it to standard error and passes it to the
 * new launch before ending the process.
 */
package com.belrinex.autism.en.avaz;

import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * On any uncaught exception, relaunches BelriNexActivity with the stack trace in "ErrorMessage",
 * then kills the process.
 */
public class MyExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Printing into a StringWriter captures the full trace, including causes, as text for the
		// extra.
		Writer stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		ex.printStackTrace(printWriter);
		System.err.println(stringWriter);
		Intent intent = new Intent(BelriNexActivity.appDataHandler.getAppContext(), BelriNexActivity.class);
		intent.putExtra("ErrorMessage", stringWriter.toString());
		// The app context is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BelriNexActivity.appDataHandler.getAppContext().startActivity(intent);
		// The process is killed and the VM exited so that the crashed process does not keep
		// running.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}

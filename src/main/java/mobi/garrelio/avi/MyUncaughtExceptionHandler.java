/*
 * Reports an uncaught exception by writing its stack trace to a string and passing it to
 * ExceptionUtil.sendException. It then hands the exception on to whatever default handler existed
 * when this object was created.
 */
package mobi.garrelio.avi;

import java.io.PrintWriter;
import java.io.StringWriter;

import mobi.garrelio.avi.exception.ExceptionUtil;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler previousHandler;
	
	MyUncaughtExceptionHandler() {
		// Must be constructed before being installed as the default, or previousHandler would
		// point to itself.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	@Override
	public void uncaughtException(Thread th, Throwable ex) {
		StringWriter printWriter = new StringWriter();
		ex.printStackTrace(new PrintWriter(printWriter));
		ExceptionUtil.sendException(printWriter.getBuffer().toString());
		
		previousHandler.uncaughtException(th, ex);
	}
}

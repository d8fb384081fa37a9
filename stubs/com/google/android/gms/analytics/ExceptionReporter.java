/* Stand-in for the Google Analytics uncaught-exception reporter (an analytics service, not
 * rebuilt). */
package com.google.android.gms.analytics;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler next;
    private ExceptionParser parser;

    public ExceptionReporter(Thread.UncaughtExceptionHandler next) {
        this.next = next;
    }

    public void setExceptionParser(ExceptionParser parser) {
        this.parser = parser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Only logs the description; the library's reporter also sends an exception hit to its
        // tracker.
        if (parser != null) {
            android.util.Log.e("ExceptionReporter", parser.getDescription(thread.getName(), throwable));
        }
        if (next != null) {
            next.uncaughtException(thread, throwable);
        }
    }
}

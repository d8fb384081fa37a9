/* Stand-in for the Google Analytics exception parser (an analytics service, not rebuilt). */
package com.google.android.gms.analytics;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable throwable);
}

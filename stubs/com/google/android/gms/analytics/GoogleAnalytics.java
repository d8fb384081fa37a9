/* Stand-in for Google Analytics (an analytics service, not rebuilt): its trackers log their hits,
 * and a config that sets ga_reportUncaughtExceptions makes an ExceptionReporter the default
 * uncaught-exception handler. */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();
    private final Context context;
    private boolean reporterInstalled;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public synchronized Tracker newTracker(int configResId) {
        // Only ga_reportUncaughtExceptions is read from the config; the library's newTracker also
        // applies the tracking ID and the config's other settings to the tracker.
        if (!reporterInstalled && readBool(configResId, "ga_reportUncaughtExceptions")) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionReporter(Thread.getDefaultUncaughtExceptionHandler()));
            reporterInstalled = true;
        }
        return new Tracker();
    }

    private boolean readBool(int configResId, String name) {
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "bool".equals(parser.getName())
                        && name.equals(parser.getAttributeValue(null, "name"))) {
                    return Boolean.parseBoolean(parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            android.util.Log.w("GoogleAnalytics", "cannot read config " + configResId, e);
        }
        return false;
    }

    public static class Logger {
        /**
         * Ignores the level, unlike the library's logger.
         */
        public void setLogLevel(int level) {
        }
    }
}

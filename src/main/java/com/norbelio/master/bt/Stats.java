/*
 * Sends usage analytics through one lazily created Google Analytics Tracker that all sending
 * methods share. getTracker builds the tracker from the R.xml.analytics configuration on first use
 * and returns the same instance afterwards. Each public sending method catches Throwable and only
 * logs it, so analytics failures never reach the caller. startSession also swaps the description
 * format of an installed ExceptionReporter. sendCrashLog reports caught exceptions as non-fatal,
 * with the context class name and the full stack trace.
 */
package com.norbelio.master.bt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import bpi.master.coach.memory.R;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class Stats
{
    private static final String TAG = Stats.class.getSimpleName();

    /**
     * Null until the first getTracker call, then reused by every hit.
     */
    private static Tracker tracker;

    /**
     * Prefix for event categories; StatsTrackingHelper appends a game name, so "game_" plus "mm"
     * gives "game_mm".
     */
    public static final String CATEGORY_GAME = "game_";

    /**
     * ACTION_PLAY_BEGIN and ACTION_PLAY_GAME_DURATION share the value "timer", so hits sent with
     * either look identical.
     */
    public static final String ACTION_PLAY_BEGIN = "timer"; // duration
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_PLAY_PASSED = "passed";
    public static final String ACTION_PLAY_FAIL = "fail";
    public static final String ACTION_PLAY_END_GAME = "end_game";
    public static final String ACTION_PLAY_GAME_DURATION = "timer"; // duration
    public static final String ACTION_EXIT = "exit";

    public static final String LABEL_PLAY_BEGIN = "play_time";

    public static final String LABEL_PLAY_BUTTON = "play_button";
    public static final String LABEL_TRY_AGAIN = "try_again";
    /**
     * Several labels share "score" or "level"; such events differ only by their action, for
     * example passed, fail, end_game or exit.
     */
    public static final String LABEL_PLAY_PASSED_SCORE = "score";
    public static final String LABEL_PLAY_PASSED_LEVEL = "level";
    public static final String LABEL_PLAY_FAIL_SCORE = "score";
    public static final String LABEL_PLAY_FAIL_LEVEL = "level";
    public static final String LABEL_PLAY_END_GAME_SCORE = "score";
    public static final String LABEL_PLAY_END_GAME_LEVEL = "level";
    public static final String LABEL_PLAY_END_GAME_FAILS = "fails";
    public static final String LABEL_PLAY_GAME_DURATION = "duration";
    public static final String LABEL_EXIT_LEVEL = "level";
    public static final String LABEL_EXIT_SCORE = "score";

    /**
     * Timing hits use this as their variable name. For fail and pass timings, StatsTrackingHelper
     * appends "_" and the level number to the label, giving for example "level_3".
     */
    public static final String TIMED_NAME_DURATION = "duration";
    public static final String TIMED_LABEL_DURATION_GAME = "game";
    public static final String TIMED_LABEL_DURATION_LEVEL = "level";
    public static final String TIMED_LABEL_DURATION_LEVEL_FAIL = "level_fail";
    public static final String TIMED_LABEL_DURATION_EXIT = "exit";

    private static Tracker getTracker(Context context)
    {
        // Double-checked creation: the unlocked test skips the lock once a tracker exists. The
        // second test, under the class lock, stops two threads that both saw null from each
        // building a tracker. The first caller's context is the one used.
        if (tracker == null)
        {
            synchronized (Stats.class)
            {
                if (tracker == null)
                {
                    final GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
                    ga.getLogger().setLogLevel(3);
                    final Tracker t = ga.newTracker(R.xml.analytics);
                    t.enableAdvertisingIdCollection(true);
                    tracker = t;
                }
            }
        }

        return tracker;
    }

    private static void overrideDefaultExceptionHandler()
    {
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        // Only a default handler that is already an ExceptionReporter is changed; with any other
        // handler, or none, nothing happens.
        if (uncaughtExceptionHandler instanceof ExceptionReporter)
        {
            final ExceptionReporter exceptionReporter = (ExceptionReporter) uncaughtExceptionHandler;

            exceptionReporter.setExceptionParser(new AnalyticsExceptionParser());
        }
    }

    private static class AnalyticsExceptionParser implements ExceptionParser
    {

        @Override
        public String getDescription(String thread, Throwable throwable)
        {
            // The description becomes the thread name followed by the whole printed stack trace.
            return "Thread: " + thread + ", Exception: " + getStackTrace(throwable);
        }

    }

    public static void startSession(Context context)
    {
        try
        {
            final Tracker tracker = getTracker(context);
            overrideDefaultExceptionHandler();

            // The screen name is the runtime class name of the passed context, for example a
            // concrete activity subclass.
            tracker.setScreenName(context.getClass().getName());
            // setNewSession marks this view hit as the start of a new session;
            // startActivityRecording sends the same hit without that flag.
            tracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
        }
        catch (Throwable t)
        {
            Log.e(TAG, "cannot start session", t);
        }
    }

    public static void startActivityRecording(Activity activity)
    {
        try
        {
            final Tracker tracker = getTracker(activity);

            tracker.setScreenName(activity.getClass().getName());
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
        catch (Throwable t)
        {
            Log.e(TAG, "cannot arec", t);
        }
    }

    public static void stopActivityRecording(Activity activity)
    {
    }

    public static void sendEvent(
        final Context context,
        final String category,
        final String action,
        final String label,
        final Long value)
    {
        try
        {
            final Tracker tracker = getTracker(context);

            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                    .setLabel(label).setValue(value).build());
        }
        catch (Throwable t)
        {
            Log.e(TAG, "cannot send event", t);
        }
    }

    public static void sendTiming(
        final Context context,
        final String category,
        final long interval,
        final String eventName,
        final String eventLabel)
    {
        try
        {
            final Tracker tracker = getTracker(context);

            // interval goes out as the timing value, eventName as the variable and eventLabel as
            // the label.
            tracker.send(new HitBuilders.TimingBuilder().setCategory(category).setValue(interval)
                    .setVariable(eventName).setLabel(eventLabel).build());
        }
        catch (Throwable t)
        {
            Log.e(TAG, "cannot send timing", t);
        }
    }

    /**
     * This method is used to send a non-fatal crash log to google analytics.
     * 
     * CAUTION This method should be used only if this is crash avoidable place.
     * That prevents unchecked exceptions for nothing.
     * 
     * @param context
     * @param e
     */
    public static void sendCrashLog(Context context, Throwable e)
    {
        try
        {
            final Tracker tracker = getTracker(context);
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(genDescriptionToLog(context, e)).setFatal(false).build());
        }
        catch (Throwable e2)
        {
            Log.e(TAG, "cannot send crash log", e2);
        }
    }

    private static String getStackTrace(Throwable aThrowable)
    {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // printStackTrace writes the trace, with its causes, into the StringWriter, and that text
        // is returned as one string.
        aThrowable.printStackTrace(printWriter);
        return result.toString();
    }

    private static String genDescriptionToLog(Context context, Throwable e)
    {
        // Gives "[ClassName] message" followed directly by the stack trace; a null message appears
        // as the text "null" through string concatenation.
        return "[" + context.getClass().getName() + "] " + e.getMessage() + getStackTrace(e);
    }

}

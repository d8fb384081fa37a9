/*
 * Turns game moments into analytics hits sent through Stats, using the category "game_" plus the
 * game name. Each public method sends one or more events, and level and game results also send a
 * timing hit. A game end is split into one timing hit and three events because each event carries
 * a single numeric value. Callers supply the game name, such as GAME_MM, and the measured numbers;
 * nothing is kept between calls.
 */
package com.norbelio.master.bt;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class StatsTrackingHelper
{
    public static final String GAME_MM = "mm";

    private static String getCategory(String gameName)
    {
        // For example, gameName "mm" gives the category "game_mm".
        return Stats.CATEGORY_GAME + gameName;
    }

    public static void sendEventGameStarted(Context context, String gameName)
    {
        // The first event counts the play press with value 1; the second carries the time of day
        // the game started.
        Stats.sendEvent(context, getCategory(gameName), Stats.ACTION_PLAY,
                Stats.LABEL_PLAY_BUTTON, 1L);
        {
            // start time encoded as hour * 100 + minute
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(new Date());
            // At 14:05 this gives 14 * 100 + 5 = 1405. Minutes stay within 0 to 59, so the hour
            // and minute parts never overlap.
            long time = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);

            Stats.sendEvent(context, getCategory(gameName), Stats.ACTION_PLAY_GAME_DURATION,
                    Stats.LABEL_PLAY_BUTTON, time);
        }
    }

    public static void sendEventTryAgain(Context context, String gameName)
    {
        Stats.sendEvent(context, getCategory(gameName), Stats.ACTION_PLAY, Stats.LABEL_TRY_AGAIN,
                1L);
    }

    public static void sendEventGameEnded(Context context, String gameName, long duration,
        long level, long score, long fails)
    {
        // Sends the duration timing first, then the level, score and fail-count events, each under
        // action end_game.
        sendEventGameEndedGameDuration(context, gameName, duration);
        sendEventGameEndedLevelReached(context, gameName, level);
        sendEventGameEndedScoresReached(context, gameName, score);
        sendEventGameEndedFails(context, gameName, fails);
    }

    private static void sendEventGameEndedGameDuration(Context context, String gameName,
        long duration)
    {
        Stats.sendTiming(context, getCategory(gameName), duration, Stats.TIMED_NAME_DURATION,
                Stats.TIMED_LABEL_DURATION_GAME);
    }

    private static void sendEventGameEndedLevelReached(Context context, String gameName, long level)
    {
        Stats.sendEvent(context, getCategory(gameName), Stats.ACTION_PLAY_END_GAME,
                Stats.LABEL_PLAY_END_GAME_LEVEL, level);
    }

    private static void sendEventGameEndedScoresReached(Context context, String gameName, long score)
    {
        Stats.sendEvent(context, getCategory(gameName), Stats.ACTION_PLAY_END_GAME,
                Stats.LABEL_PLAY_END_GAME_SCORE, score);
    }

    private static void sendEventGameEndedFails(Context context, String gameName, long fails)
    {
        Stats.sendEvent(context, getCategory(gameName), Stats.ACTION_PLAY_END_GAME,
                Stats.LABEL_PLAY_END_GAME_FAILS, fails);
    }

    public static void sendErrorOnLevel(Context context, String gameName, long level, long score,
        long duration)
    {
        Stats.sendEvent(context, getCategory(gameName), Stats.ACTION_PLAY_FAIL,
                Stats.LABEL_PLAY_FAIL_LEVEL, level);
        Stats.sendEvent(context, getCategory(gameName), Stats.ACTION_PLAY_FAIL,
                Stats.LABEL_PLAY_FAIL_SCORE, score);
        // The level is cast to int for the label, so level 3 gives "level_fail_3" and each failed
        // level gets its own timing label.
        Stats.sendTiming(context, getCategory(gameName), duration, Stats.TIMED_NAME_DURATION,
                Stats.TIMED_LABEL_DURATION_LEVEL_FAIL + "_" + (int) level);

    }

    public static void sendExitAfterLevel(Context context, String gameName, long level, long score,
        long duration)
    {
        Stats.sendEvent(context, getCategory(gameName), Stats.ACTION_EXIT, Stats.LABEL_EXIT_LEVEL,
                level);
        Stats.sendEvent(context, getCategory(gameName), Stats.ACTION_EXIT, Stats.LABEL_EXIT_SCORE,
                score);
        // Unlike the fail and pass timings, the exit timing label carries no level number.
        Stats.sendTiming(context, getCategory(gameName), duration, Stats.TIMED_NAME_DURATION,
                Stats.TIMED_LABEL_DURATION_EXIT);

    }

    public static void sendLevelXPassedIn(Context context, String gameName, long level, long score,
        long duration)
    {
        Stats.sendEvent(context, getCategory(gameName), Stats.ACTION_PLAY_PASSED,
                Stats.LABEL_PLAY_PASSED_LEVEL, level);
        Stats.sendEvent(context, getCategory(gameName), Stats.ACTION_PLAY_PASSED,
                Stats.LABEL_PLAY_PASSED_SCORE, score);
        // Level 3 gives the label "level_3", so durations can be compared level by level.
        Stats.sendTiming(context, getCategory(gameName), duration, Stats.TIMED_NAME_DURATION,
                Stats.TIMED_LABEL_DURATION_LEVEL + "_" + (int) level);
    }

}

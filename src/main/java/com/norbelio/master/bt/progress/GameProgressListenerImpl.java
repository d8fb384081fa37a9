/*
 * Tracks gameplay events for achievements. Each event bumps counters in GameProgressPayload and
 * passes the result to checkCounterAchievement, which compares it with each constant's threshold
 * and game limit. Achievements that qualify are flagged ready for publish and queued in
 * newAchievements. confirmPublishAchievementLocally later marks them earned and takes them off the
 * queue. State is loaded from one preference string in the constructor and written back by
 * saveLocal, which onGameComplete calls after every game.
 */
package com.norbelio.master.bt.progress;

import android.content.Context;
import android.util.Log;

import com.norbelio.master.bt.StatsTrackingHelper;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.mm.activities.BtPreferencesActivity;
import com.norbelio.master.mm.activities.MMActivityHelper;
import com.norbelio.master.mm.db.MMDataSource;
import com.norbelio.master.mm.domain.MMDBDayGames;
import com.norbelio.master.mm.util.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GameProgressListenerImpl implements GameProgressListener {
    private final static String TAG = GameProgressListenerImpl.class.getSimpleName();
    /**
     * Lives only in memory, so after a restart the pending achievements are found through
     * getAllUnpublishedAchievementsLocally.
     */
    private final List<GameAchievementEnum> newAchievements = new ArrayList<GameAchievementEnum>();
    private GameProgressPayload payload = new GameProgressPayload();
    private GameDailyTasks dailyTasks = new GameDailyTasks();
    private Context context;

    public GameProgressListenerImpl(Context context) {
        this.context = context;
        // Loading here overwrites the shared earned flags on the enum constants each time an
        // instance is built.
        loadLocal(this.context);
    }

    @Override
    public void onButtonClick(boolean correctAnswer, GamesEnum game) {
        // Counts clicks across all games and button kinds, so NUTCRACKER1 unlocks at 10000 clicks
        // in total.
        final int newValue = payload.incIncrementalCounter(GameProgressPayload.INCREMENTAL_COUNTER_TYPE.BUTTON_CLICK);

        checkCounterAchievement(GameAchievementEnum.NUTCRACKER1, newValue, game);

        if (correctAnswer) {
            payload.incIncrementalCounter(GameProgressPayload.INCREMENTAL_COUNTER_TYPE.BUTTON_CLICK_CORRECT_ANSWER);
        }
    }

    @Override
    public void onYesButtonClick(boolean correctAnswer, GamesEnum game) {
        final int newValue = payload.incIncrementalCounter(GameProgressPayload.INCREMENTAL_COUNTER_TYPE.YES_BUTTON_CLICK);

        checkCounterAchievement(GameAchievementEnum.YES, newValue, game);
        // A yes click also counts as a general click, bumping both YES_BUTTON_CLICK and
        // BUTTON_CLICK.
        onButtonClick(correctAnswer, game);

        if (correctAnswer) {
            payload.incIncrementalCounter(GameProgressPayload.INCREMENTAL_COUNTER_TYPE.YES_BUTTON_CORRECT_ANSWER);
        }
    }

    @Override
    public void onNoButtonClick(boolean correctAnswer, GamesEnum game) {
        final int newValue = payload.incIncrementalCounter(GameProgressPayload.INCREMENTAL_COUNTER_TYPE.NO_BUTTON_CLICK);

        onButtonClick(correctAnswer, game);
        // The order differs from onYesButtonClick, but the two checks use separate counters and do
        // not affect each other.
        checkCounterAchievement(GameAchievementEnum.MR_NO, newValue, game);

        if (correctAnswer) {
            payload.incIncrementalCounter(GameProgressPayload.INCREMENTAL_COUNTER_TYPE.NO_BUTTON_CORRECT_ANSWER);
        }
    }

    /**
     * Each of these achievements is limited to one game, so at most the matching one can qualify.
     * For example, a score of 600 in SPEED_FACES_YES_NO unlocks PAPARAZZI, while SPEEDY_GONZALES
     * is rejected by its game check.
     */
    private void checkScoresAchievements(final int score, final GamesEnum game) {
        checkCounterAchievement(GameAchievementEnum.SPEEDY_GONZALES, score, game);
        checkCounterAchievement(GameAchievementEnum.PAPARAZZI, score, game);
        checkCounterAchievement(GameAchievementEnum.BLOTS_CATCHER, score, game);
        checkCounterAchievement(GameAchievementEnum.ELEMENTAL, score, game);
        checkCounterAchievement(GameAchievementEnum.ADJUDICATOR, score, game);
        checkCounterAchievement(GameAchievementEnum.RAINBOW_SERPENT, score, game);
        checkCounterAchievement(GameAchievementEnum.INTERSTATE60, score, game);
    }

    @Override
    public void onRateApp() {
        // COMMENTATOR has no game list, so any game argument passes the applicability check.
        checkCounterAchievement(GameAchievementEnum.COMMENTATOR, 1, GamesEnum.MEMORY_MATRIX_ADVANCED);//it is action trigger not tied to any game
    }

    @Override
    public void onCrash(GamesEnum game) {
        final int newValue = payload.incIncrementalCounter(GameProgressPayload.INCREMENTAL_COUNTER_TYPE.CRASHES);

        checkCounterAchievement(GameAchievementEnum.HACKER1, newValue, game);
    }

    @Override
    public void onGameStarted(GamesEnum game, long startTime, boolean soundOn, boolean vibrationOn) {

    }

    @Override
    public void onGameComplete(Context context, GamesEnum game, long endTime, int score, int total, boolean soundOn, boolean vibrationOn) {
        // The score and daily task are recorded before the checks, and everything is saved before
        // the stats event is sent.
        payload.setGameScore(game, score);
        dailyTasks.markGameAsPassed(game);
        checkScoresAchievements(score, game);
        // Uses total rather than score, compared with thresholds of 20, 12 and 10 in the games
        // each achievement is limited to.
        checkCounterAchievement(GameAchievementEnum.AGENT_SMITH, total, game);
        checkCounterAchievement(GameAchievementEnum.NEO, total, game);
        checkCounterAchievement(GameAchievementEnum.SCROOGE_MCDUCK, total, game);

        // Exactly one of the two sound counters grows per completed game; each unlocks its
        // achievement at 40.
        if (soundOn) {
            final int newValue = payload.incIncrementalCounter(GameProgressPayload.INCREMENTAL_COUNTER_TYPE.COMPLETE_WITH_SOUND);

            checkCounterAchievement(GameAchievementEnum.SOUND1, newValue, game);
        } else {
            final int newValue = payload.incIncrementalCounter(GameProgressPayload.INCREMENTAL_COUNTER_TYPE.COMPLETE_WITHOUT_SOUND);

            checkCounterAchievement(GameAchievementEnum.NO_SOUND1, newValue, game);
        }

        // A value of 1 meets PLAY_ONCE's threshold, so the first completed game qualifies.
        checkCounterAchievement(GameAchievementEnum.PLAY_ONCE, 1, game);
        checkPlayedTimesAchievements(context, game);
        saveLocal(context);

        try {
            // Any Throwable from the tracking call is caught and only logged, so the progress
            // already saved is kept.
            StatsTrackingHelper.sendEventGameEnded(context, "" + game.getGameId(), 0L, total, score, 0L);
        } catch (Throwable e) {
            Log.e(TAG, "event send failed");
        }
    }
    
    private void checkPlayedTimesAchievements(final Context context, GamesEnum game) {
        MMDataSource datasource = new MMDataSource(context);

        datasource.openOnRead();

        List<MMDBDayGames> list = null;
        int totalDaysPlayed = 0;

        try {
            final Date dayEnd = new Date();
            final Calendar cal = Calendar.getInstance();

            cal.setTime(dayEnd);
            // The query window is derived from PLAY_40_DAYS_IN_A_ROW's threshold, so changing that
            // threshold also changes how many days are read.
            cal.add(Calendar.DAY_OF_MONTH, GameAchievementEnum.PLAY_40_DAYS_IN_A_ROW.getOpenAfter() * -1);

            final Date dayStart = cal.getTime();

            list = datasource.getLastDaysDayGames(dayStart, dayEnd);
            totalDaysPlayed = datasource.getTotalDatesPlayed();
        } catch (Exception e) {
            // On failure the list stays null and totalDaysPlayed stays 0, so none of the day-based
            // achievements qualify.
            Log.e(TAG, "connection problem", e);
        } finally {
            datasource.close();
        }

        checkCounterAchievement(GameAchievementEnum.PLAY_60_DAYS, totalDaysPlayed, game);

        if ((list != null) && list.size() > 0) {
            if (list.size() > 0) {
                // Uses the game count of the first (newest) day record, so 34 games on that day
                // are needed.
                checkCounterAchievement(GameAchievementEnum.PLAY_34_TIMES, (int) list.get(0).getGames(), game);

                // Trace for Julian days 100, 99, 98, 96: the streak goes 1, 2, 3, then back to 1
                // at the gap. PLAY_2_DAYS_IN_A_ROW is checked when it reaches 2.
                int oneByOne = 1;
                long beforeJulianDay = -1;

                // count consecutive days, the list goes from the newest day backwards
                for (MMDBDayGames mmDbG : list) {
                    final long today = mmDbG.getJulianDay();

                    if (beforeJulianDay >= 0) {
                        // The records descend by day, so each next record must be exactly one day
                        // earlier to extend the run.
                        if (today + 1 == beforeJulianDay) {
                            oneByOne++;
                        } else {
                            oneByOne = 1;
                        }
                    }

                    // Exact equality fires each milestone once as the run passes it; a 7-day run
                    // checks 2 and then 7.
                    if (oneByOne == GameAchievementEnum.PLAY_2_DAYS_IN_A_ROW.getOpenAfter()) {
                        checkCounterAchievement(GameAchievementEnum.PLAY_2_DAYS_IN_A_ROW, oneByOne, game);
                    } else if (oneByOne == GameAchievementEnum.PLAY_7_DAYS_IN_A_ROW.getOpenAfter()) {
                        checkCounterAchievement(GameAchievementEnum.PLAY_7_DAYS_IN_A_ROW, oneByOne, game);
                    } else if (oneByOne == GameAchievementEnum.PLAY_21_DAYS_IN_A_ROW.getOpenAfter()) {
                        checkCounterAchievement(GameAchievementEnum.PLAY_21_DAYS_IN_A_ROW, oneByOne, game);
                    } else if (oneByOne == GameAchievementEnum.PLAY_40_DAYS_IN_A_ROW.getOpenAfter()) {
                        checkCounterAchievement(GameAchievementEnum.PLAY_40_DAYS_IN_A_ROW, oneByOne, game);
                    }

                    beforeJulianDay = today;
                }
            }
        }
    }

    @Override
    public void onBuy() {

    }

    @Override
    public void onOpenGames() {
        checkCounterAchievement(GameAchievementEnum.OPEN_GAMES, 1, GamesEnum.MEMORY_MATRIX_ADVANCED);//it's action trigger not tied to any game
    }

    @Override
    public boolean checkCounterAchievement(GameAchievementEnum achievement, int newValue, GamesEnum game) {
        boolean result = false;
        
        // Skipping constants that are already earned or pending stops the same achievement from
        // being queued twice.
        if (!achievement.isEarned() && !achievement.isReadyForPublish() && newValue >= achievement.getOpenAfter() && achievement.isApplicableForGame(game)) {
            achievement.setReadyForPublish(true);
            newAchievements.add(achievement);
            result = true;
        }

        return result;
    }

    @Override
    public List<GameAchievementEnum> getAllUnpublishedAchievementsLocally(Context context) {
        return getAllUnpublishedAchievementsLocally(GameAchievementEnum.values(), context);
    }

    @Override
    public void confirmPublishAchievementLocally(GameAchievementEnum achievement) {
        // readyForPublish stays true, and the earned flag alone removes the achievement from the
        // unpublished results.
        achievement.setEarned(true);
        
        newAchievements.remove(achievement);
    }

    /**
     * Selects constants that are ready for publish but not yet earned, returning an empty list for
     * a null or empty array.
     */
    private List<GameAchievementEnum> getAllUnpublishedAchievementsLocally(GameAchievementEnum[] achievements, Context context) {
        final List<GameAchievementEnum> res = new ArrayList<GameAchievementEnum>();
        
        if (achievements != null && achievements.length > 0) {
            for (GameAchievementEnum ga : achievements) {
                if (ga.isReadyForPublish() && !ga.isEarned()) {
                    res.add(ga);
                }
            }
            
            return res;
        }
        
        return res;
    }

    @Override
    public boolean hasUnpublishedAchievements() {
        boolean result = false;
        
        for (GameAchievementEnum ga : GameAchievementEnum.values()) {
            if (ga.isReadyForPublish() && !ga.isEarned()) {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    @Override
    public List<GameAchievementEnum> getNewAchievements() {
        // Returns the live list, so callers see later additions and removals.
        return newAchievements;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The factory calls this on every lookup, so the stored context is always the one from the
     * most recent caller.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public GameDailyTasks getDailyTasks() {
        return dailyTasks;
    }

    @Override
    public GameProgressPayload getPayload() {
        return payload;
    }

    @Override
    public void saveLocal(Context ctx) {
        // Saves four arrays in a fixed order: achievement flags, click counters, leaderboard games
        // and daily tasks. loadLocal reads them back by the same positions.
        final String encodedString = UIUtils.encodeIntArraysToString(GameAchievementEnum.toIntArray(),
                payload.toIntArrayClickCounters(), payload.toIntArrayLeaderboardsGames(), dailyTasks.toIntArray());

        MMActivityHelper.savePref(context, BtPreferencesActivity.KEY_PREF_ACHIEVEMENTS, encodedString);
    }

    private void loadLocal(Context ctx) {
        // An absent preference gives an empty string, and a null decode result is handled by the
        // checks below.
        final String encodedString = MMActivityHelper.getPref(context, BtPreferencesActivity.KEY_PREF_ACHIEVEMENTS, "");
        final int[][] encodedArrs = UIUtils.decodeStringToIntArrays(encodedString);
        int[] achievementArr = null;
        int[] payloadClickArr = null;
        int[] payloadLeaderboard = null;
        int[] payloadDailyTasks = null;

        // Slots missing from older or shorter saved data stay null, and each fromIntArray call
        // receives that null.
        if (encodedArrs != null && encodedArrs.length > 0) {
            achievementArr = encodedArrs[0];
        }

        if (encodedArrs != null && encodedArrs.length > 1) {
            payloadClickArr = encodedArrs[1];
        }

        if (encodedArrs != null && encodedArrs.length > 2) {
            payloadLeaderboard = encodedArrs[2];
        }

        if (encodedArrs != null && encodedArrs.length > 3) {
            payloadDailyTasks = encodedArrs[3];
        }

        GameAchievementEnum.fromIntArray(achievementArr);
        payload.fromIntArrayClickCounters(payloadClickArr);
        payload.fromIntArrayLeaderboardsGames(payloadLeaderboard);
        dailyTasks.fromIntArray(payloadDailyTasks);
    }
}

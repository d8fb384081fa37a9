/*
 * Robolectric tests of the end-of-game screen and the progress data it feeds. They cover stored
 * daily results, score deltas, the submit prompt, the history chart, share and retry, saved
 * progress that must match what was written, daily tasks and achievement thresholds. end builds
 * MMEndGameActivity from total, score and game_id extras. stored reads a game's rows back through
 * MMDataSource. The @Before method switches the submit prompt back on, because
 * aBetterScoreAsksToSubmitAndDontAskTurnsItOff turns it off.
 */
package com.norbelio.master.mm.activities;

import static com.norbelio.master.GameTesting.advance;
import static com.norbelio.master.GameTesting.tap;
import static com.norbelio.master.GameTesting.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.activities.memory.MMActivityMain;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.consts.PreferencesControlService;
import com.norbelio.master.bt.progress.GameAchievementEnum;
import com.norbelio.master.bt.progress.GameDailyTasks;
import com.norbelio.master.bt.progress.GameProgressFactory;
import com.norbelio.master.bt.progress.GameProgressListener;
import com.norbelio.master.bt.progress.GameProgressListenerImpl;
import com.norbelio.master.mm.db.MMDataSource;
import com.norbelio.master.mm.domain.MMDBResult;

import org.achartengine.GraphicalActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    @Before
    public void askToSubmit() {
        PreferencesControlService.getInstance().setAskToSubmitScore(true, RuntimeEnvironment.getApplication(), false);
    }

    private static ActivityController<MMEndGameActivity> end(int gameId, int total, int score) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MMEndGameActivity.class).putExtra("total", total)
                .putExtra("score", score).putExtra("game_id", gameId);
        return Robolectric.buildActivity(MMEndGameActivity.class, i).setup();
    }

    private static String text(MMEndGameActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the data source for reading and closes it in finally, even when getAll throws.
     */
    private static List<MMDBResult> stored(int gameId) {
        MMDataSource ds = new MMDataSource(RuntimeEnvironment.getApplication());
        ds.openOnRead();
        try {
            return ds.getAll(gameId);
        } finally {
            ds.close();
        }
    }

    @Test
    public void endScreenShowsStoresAndUpdatesTheDay() {
        MMEndGameActivity a = end(0, 5, 100).get();
        assertEquals("5", text(a, R.id.mmViewFinalTotal));
        assertEquals("100", text(a, R.id.mmViewFinalScore));
        // The first game of the day compares against nothing, so the delta is the whole score
        // (+100) in the "more" colour.
        assertEquals("(+100)", text(a, R.id.mmViewFinalScoreDelta));
        assertEquals(a.getResources().getColor(R.color.mmEndFinalScoreDeltaViewMore),
                ((TextView) a.findViewById(R.id.mmViewFinalScoreDelta)).getCurrentTextColor());
        assertTrue(text(a, R.id.mmHintTextView).length() > 0);
        assertEquals(1, stored(0).size());
        assertEquals(1, stored(0).get(0).getGames());

        // A second game on the same day gives 80-100 = -20 in the "less" colour.
        MMEndGameActivity second = end(0, 7, 80).get();
        assertEquals("(-20)", text(second, R.id.mmViewFinalScoreDelta));
        assertEquals(second.getResources().getColor(R.color.mmEndFinalScoreDeltaViewLess),
                ((TextView) second.findViewById(R.id.mmViewFinalScoreDelta)).getCurrentTextColor());
        List<MMDBResult> rows = stored(0);
        // The day still has one row with 2 games. Its score keeps the higher 100, while items
        // shows the 7 of the second game.
        assertEquals(1, rows.size());
        assertEquals(2, rows.get(0).getGames());
        assertEquals(100, rows.get(0).getScore());
        assertEquals(7, rows.get(0).getItems());
        // Game id 0 is recorded in progress as MEMORY_MATRIX_ADVANCED.
        assertTrue(GameProgressFactory.getGameProgressListener(a).getPayload()
                .getGameScore(GamesEnum.MEMORY_MATRIX_ADVANCED) >= 100);
    }

    @Test
    public void configurationChangesStoreNothingMore() {
        ActivityController<MMEndGameActivity> c = end(1, 4, 60);
        Configuration land = new Configuration(c.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        MMEndGameActivity before = c.get();
        // An orientation change keeps the same activity instance, so nothing is stored again.
        c.configurationChange(land);
        assertTrue(before == c.get());
        assertEquals(1, stored(1).get(0).getGames());

        Configuration russian = new Configuration(land);
        russian.setLocale(new java.util.Locale("ru"));
        // A locale change recreates the activity. The recreated screen must still not store a
        // second game, and must still show the delta against the state before this game (+60).
        c.configurationChange(russian);
        assertFalse(before == c.get());
        assertEquals(1, stored(1).get(0).getGames());
        assertEquals("(+60)", text(c.get(), R.id.mmViewFinalScoreDelta));
    }

    @Test
    public void aBetterScoreAsksToSubmitAndDontAskTurnsItOff() {
        end(2, 3, 40);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The neutral button switches off the submit prompt.
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        advance(10);
        assertFalse(PreferencesControlService.getInstance().isAskToSubmitScore());
        ShadowAlertDialog.reset();
        // A better score of 50 then shows no dialog, but it is still queued in getScoresToSubmit
        // under game id 2.
        end(2, 3, 50);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(50, MMEndGameActivity.getScoresToSubmit().get(2).intValue());
    }

    @Test
    public void historyNeedsTwoDaysThenShowsTheChart() {
        MMEndGameActivity a = end(4, 9, 90).get();
        ShadowAlertDialog.reset();
        // With only today's row, history shows a dialog and starts no chart.
        a.history(null);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(a).getNextStartedActivity());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        MMDataSource ds = new MMDataSource(a);
        ds.open();
        // Adds a row dated yesterday carrying 6 and 70, which gives a second day so history can
        // open the chart.
        ds.createEntry(yesterday.getTime(), yesterday.getTime(), 6, 1, 70, 4);
        ds.close();
        a.history(null);
        Intent chart = shadowOf(a).getNextStartedActivity();
        assertEquals(GraphicalActivity.class.getName(), chart.getComponent().getClassName());
        GraphicalActivity g = Robolectric.buildActivity(GraphicalActivity.class, chart).setup().get();
        String shown = textOf(g.findViewById(android.R.id.content));
        // Days are numbered oldest first: yesterday's 70 and 6 are day 1, and today's 90 and 9 are
        // day 2.
        assertTrue(shown, shown.contains("1: 70") && shown.contains("2: 90"));
        assertTrue(shown, shown.contains("1: 6") && shown.contains("2: 9"));
    }


    @Test
    public void shareSendsTheFormattedScore() {
        MMEndGameActivity a = end(5, 12, 345).get();
        a.share(null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text starts with the total and score formatted into one sentence.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I reached 12 with a score of 345!"));
    }

    @Test
    public void tryAgainRestartsTheGame() {
        MMEndGameActivity a = end(0, 3, 10).get();
        a.tryAgain(null);
        // Try again starts MMActivityMain and finishes the end screen.
        assertEquals(MMActivityMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void progressSurvivesARestartButNotTampering() {
        GameProgressListener progress = GameProgressFactory.getGameProgressListener(RuntimeEnvironment.getApplication());
        progress.getPayload().setGameScore(GamesEnum.SOLVING_MORE_LESS, 321);
        progress.saveLocal(RuntimeEnvironment.getApplication());
        // A fresh GameProgressListenerImpl reads the score back from what saveLocal wrote.
        assertEquals(321, new GameProgressListenerImpl(RuntimeEnvironment.getApplication()).getPayload()
                .getGameScore(GamesEnum.SOLVING_MORE_LESS));

        String saved = MMActivityHelper.getPref(RuntimeEnvironment.getApplication(), "a_ac", "");
        // Changing 321 to 999 in the saved "a_ac" text makes a reload give 0 for that game rather
        // than 999.
        MMActivityHelper.savePref(RuntimeEnvironment.getApplication(), "a_ac", saved.replace("321", "999"));
        assertEquals(0, new GameProgressListenerImpl(RuntimeEnvironment.getApplication()).getPayload()
                .getGameScore(GamesEnum.SOLVING_MORE_LESS));
    }

    @Test
    public void dailyTasksAreRenewedOnANewDay() {
        GameDailyTasks tasks = new GameDailyTasks();
        int yesterday = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;
        // The first element is yesterday's day of the year, so getDailyTasks must hand out five
        // new tasks with none passed.
        tasks.fromIntArray(new int[] { yesterday, 0, 1, 5, 1 });
        Map<GamesEnum, Boolean> today = tasks.getDailyTasks();
        assertEquals(5, today.size());
        assertFalse(today.containsValue(Boolean.TRUE));
        GamesEnum first = today.keySet().iterator().next();
        // Marking a task as passed must show at once in getDailyTasks.
        tasks.markGameAsPassed(first);
        assertTrue(tasks.getDailyTasks().get(first));
    }

    @Test
    public void achievementsUnlockAtTheirThresholds() {
        GameAchievementEnum.SPEEDY_GONZALES.setEarned(false);
        GameAchievementEnum.SPEEDY_GONZALES.setReadyForPublish(false);
        GameProgressListener progress = GameProgressFactory.getGameProgressListener(RuntimeEnvironment.getApplication());
        // A score of 649 is below the threshold and 650 in a different speed game also leaves it
        // unearned. Only 650 in SPEED_YES_NO queues SPEEDY_GONZALES for publishing.
        progress.onGameComplete(RuntimeEnvironment.getApplication(), GamesEnum.SPEED_YES_NO, new Date().getTime(), 649, 10,
                true, true);
        assertFalse(GameAchievementEnum.SPEEDY_GONZALES.isReadyForPublish());
        progress.onGameComplete(RuntimeEnvironment.getApplication(), GamesEnum.SPEED_FACES_YES_NO, new Date().getTime(), 650,
                10, true, true);
        assertFalse(GameAchievementEnum.SPEEDY_GONZALES.isReadyForPublish());
        progress.onGameComplete(RuntimeEnvironment.getApplication(), GamesEnum.SPEED_YES_NO, new Date().getTime(), 650, 10,
                true, true);
        assertTrue(progress.getAllUnpublishedAchievementsLocally(RuntimeEnvironment.getApplication())
                .contains(GameAchievementEnum.SPEEDY_GONZALES));
    }

    @Test
    public void dailyPageCountsACompletedTask() {
        GameDailyTasks tasks = GameProgressFactory.getGameProgressListener(RuntimeEnvironment.getApplication())
                .getDailyTasks();
        // A stored day of -1 never matches today, which forces a fresh set of tasks.
        tasks.fromIntArray(new int[] { -1 });
        GamesEnum task = tasks.getDailyTasks().keySet().iterator().next();
        ActivityController<BtTasksActivity> page = Robolectric.buildActivity(BtTasksActivity.class).setup();
        ((android.support.v4.view.ViewPager) page.get().findViewById(R.id.btTasksViewPager)).setCurrentItem(2, false);
        advance(100);
        // The tasks page is stopped while an end screen records the task's game. It is then
        // restarted so it must show the new state on resume.
        page.pause().stop();
        end(task.getGameId(), 3, 30);
        page.restart().start().resume();
        advance(100);
        BtTasksActivity a = page.get();
        TextView status = (TextView) a.findViewById(R.id.btTasksDailyStatusText);
        // One of five tasks is done: the status reads " 1/5", the progress bar is at 1, and four
        // rows remain listed.
        assertEquals(" 1/5", status.getText().toString());
        assertEquals(1, ((android.widget.ProgressBar) a.findViewById(R.id.btTasksDailyProgressBar)).getProgress());
        android.widget.ListView rows = (android.widget.ListView) a.findViewById(R.id.btTasksDailyListview);
        assertEquals(4, rows.getAdapter().getCount());
        // The help icon opens help only. A row click then starts a game other than the completed
        // task's game.
        tap(rows.getChildAt(0).findViewById(R.id.btListViewItemImageHelp));
        assertEquals(MMHelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull("the row's game started too", shadowOf(a).getNextStartedActivity());
        shadowOf(rows).performItemClick(0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertFalse(task.getGameClass().getName().equals(started.getComponent().getClassName()));
    }
}

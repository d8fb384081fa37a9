/*
 * Checks the parts that reach outside the game: store links, Play Games actions, the shop, daily
 * reminder alarms and notifications, the data provider with its import, and the ad placeholder and
 * analytics. Before each test, a static last-played day is reset through reflection so that
 * reminder scheduling starts from the unset state. Play Games requests go through
 * GameServicesActivity with an action id, a score and a game id. Each request is expected to
 * finish that activity at once and to start an intent the test can inspect.
 */
package com.norbelio.master.bt.marketdependent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.google.android.gms.games.GamesClient;
import com.norbelio.master.alarm.BootCompletedReceiver;
import com.norbelio.master.alarm.PlayTodayAlarmReceiver;
import com.norbelio.master.bt.consts.Consts;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.marketdependent.gameservices.GameServicesActivity;
import com.norbelio.master.bt.marketdependent.gameservices.SignInActions;
import com.norbelio.master.bt.progress.GameAchievementEnum;
import com.norbelio.master.bt.progress.GameProgressFactory;
import com.norbelio.master.mm.activities.BtTasksActivity;
import com.norbelio.master.mm.activities.MMAboutActivity;
import com.norbelio.master.mm.activities.MMActivityHelper;
import com.norbelio.master.mm.activities.MMEndGameActivity;
import com.norbelio.master.mm.activities.MMStartActivity;
import com.norbelio.master.mm.db.MMDataProvider;
import com.norbelio.master.mm.db.MMDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StoreAndServicesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheLastPlayedDay() throws Exception {
        // Static fields keep their values across tests that share a class loader, so each test
        // copies the LAST_PLAYED_DAY_NO_SET marker into LAST_PLAYED_DAY first.
        Field day = MMActivityHelper.class.getDeclaredField("LAST_PLAYED_DAY");
        day.setAccessible(true);
        Field unset = MMActivityHelper.class.getDeclaredField("LAST_PLAYED_DAY_NO_SET");
        unset.setAccessible(true);
        day.set(null, unset.get(null));
    }

    @Test
    public void storeLinksOpenTheStoreAndAMissingStoreIsLogged() {
        MMStartActivity a = Robolectric.setupActivity(MMStartActivity.class);
        a.rate(null);
        assertEquals("market://details?id=bpi.master.coach.memory", shadowOf(a).getNextStartedActivity().getDataString());
        a.removeAds(null);
        assertEquals("market://details?id=bpi.master.coach.memory.vip",
                shadowOf(a).getNextStartedActivity().getDataString());

        // With checkActivities(true), starting an intent that no activity handles throws
        // ActivityNotFoundException; the test expects the activity to keep running and to log
        // under MMActivityHelper.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        a.rate(null);
        assertFalse(a.isFinishing());
        assertFalse(ShadowLog.getLogsForTag("MMActivityHelper").isEmpty());
    }

    /**
     * Builds the request extras, expects the activity to finish during setup, and returns the
     * intent it started.
     */
    private Intent signIn(int action, int score, GamesEnum game) {
        Intent i = new Intent(app, GameServicesActivity.class).putExtra("action_id", action).putExtra("score", score)
                .putExtra("game_id", game.getGameId());
        GameServicesActivity a = Robolectric.buildActivity(GameServicesActivity.class, i).setup().get();
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void playGamesActionsReachTheService() {
        // This end-game screen, with a score of 77 for the coins game, provides the coins score
        // that the leaderboard check below expects to see.
        Robolectric.buildActivity(MMEndGameActivity.class, new Intent(app, MMEndGameActivity.class).putExtra("total", 3)
                .putExtra("score", 77).putExtra("game_id", GamesEnum.ATTENTION_COINS.getGameId())).setup();
        // The achievement is reset and then counted once, so the sign-in below has a freshly
        // earned achievement to report.
        GameAchievementEnum.PLAY_ONCE.setEarned(false);
        GameProgressFactory.getGameProgressListener(app).checkCounterAchievement(GameAchievementEnum.PLAY_ONCE, 1,
                GamesEnum.ATTENTION_COINS);

        // Submitting 500 for speed match should open that leaderboard with a score of at least
        // 500, leave the submit queue empty and keep PLAY_ONCE earned.
        Intent board = signIn(SignInActions.ACTION_ID_SUBMIT_SCORE, 500, GamesEnum.SPEED_YES_NO);
        assertEquals(GamesClient.ACTION_SHOW_LEADERBOARD, board.getAction());
        assertEquals(app.getString(R.string.leaderboard_speed_match), board.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
        assertTrue(board.getLongExtra(GamesClient.EXTRA_SCORE, 0) >= 500);
        assertTrue(MMEndGameActivity.getScoresToSubmit().isEmpty());
        assertTrue(GameAchievementEnum.PLAY_ONCE.isEarned());

        Intent coins = signIn(SignInActions.ACTION_ID_OPEN_LEADERBOARD, 0, GamesEnum.ATTENTION_COINS);
        assertEquals(app.getString(R.string.leaderboard_coins), coins.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
        assertTrue(coins.getLongExtra(GamesClient.EXTRA_SCORE, 0) >= 77);
        assertEquals(GamesClient.ACTION_SHOW_ALL_LEADERBOARDS,
                signIn(SignInActions.ACTION_ID_LEADERBOARDS, 0, GamesEnum.MEMORY_MATRIX_ADVANCED).getAction());
        ArrayList<String> unlocked = signIn(SignInActions.ACTION_ID_ACHIEVEMENTS, 0, GamesEnum.MEMORY_MATRIX_ADVANCED)
                .getStringArrayListExtra(GamesClient.EXTRA_ACHIEVEMENTS);
        assertTrue(unlocked.contains(GameAchievementEnum.PLAY_ONCE.getAchievementKey(app)));
    }

    @Test
    public void withoutAConnectionPlayGamesAsksToConnect() {
        // A null active network makes the device look offline; a dialog should then appear and no
        // Play Games intent should start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GameServicesActivity a = Robolectric.setupActivity(GameServicesActivity.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void shopLeadsToTheAdFreeApp() {
        BtTasksActivity tasks = Robolectric.setupActivity(BtTasksActivity.class);
        tasks.shop(null);
        Intent shopIntent = shadowOf(tasks).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shopIntent.getComponent().getClassName());
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shopIntent).setup().get();
        ((ViewGroup) shop.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals("market://details?id=bpi.master.coach.memory.vip",
                shadowOf(shop).getNextStartedActivity().getDataString());
    }

    /**
     * Returns local time at 13:00:00.000, a number of days from today; at13(0) is today at one in
     * the afternoon and at13(1) is tomorrow at that time.
     */
    private static long at13(int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, 13);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // Peeks at the next alarm without removing it; when no alarm is scheduled this returns
        // null and the field reads below throw.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void playingTodaySetsTheReminderForTomorrow() {
        // Rescheduling with false is expected to set a daily repeating alarm starting tomorrow at
        // 13:00.
        MMActivityHelper.rescheduleAlarms(app, false);
        assertEquals(at13(1), alarm().triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm().interval);
        MMActivityHelper.scheduleAlarms(app, false);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Scheduling is expected to pick today's 13:00 unless that hour has been reached: at 09:xx
        // it picks today, and at 13:xx or later it picks tomorrow.
        assertEquals(at13(hour >= 13 ? 1 : 0), alarm().triggerAtTime);
    }

    @Test
    public void aRebootKeepsTodaysReminderWhenNotPlayed() {
        // Stores yesterday's day of the year as the last played day, so after the boot broadcast
        // the reminder follows the same today-or-tomorrow rule as scheduleAlarms.
        MMActivityHelper.savePref(app, "pref_last_played_at", Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1);
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(at13(hour >= 13 ? 1 : 0), alarm().triggerAtTime);
    }

    @Test
    public void reminderNotificationOpensTheStartScreen() {
        new PlayTodayAlarmReceiver().onReceive(app, new Intent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver is expected to post at least one notification; the first one must carry the
        // reminder title and open the start screen.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.btNotificationTitleText), shadowOf(n).getContentTitle().toString());
        assertEquals(MMStartActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void providerServesTheRowsThatTheImportCopies() {
        // Prefixing every database file name with "free-" gives this context a database separate
        // from the app's own, so the import below has a different source to copy from.
        Context free = new ContextWrapper(app) {
            @Override
            public File getDatabasePath(String name) {
                return super.getDatabasePath("free-" + name);
            }
        };
        MMDataSource freeData = new MMDataSource(free);
        freeData.open();
        Calendar day = Calendar.getInstance();
        // Two rows, one for today and one for yesterday, with 50 and 40 as their fifth argument;
        // the import check below expects 50 as the highest score.
        freeData.createEntry(day.getTime(), day.getTime(), 5, 1, 50, 0);
        day.add(Calendar.DATE, -1);
        freeData.createEntry(day.getTime(), day.getTime(), 4, 1, 40, 0);
        freeData.close();

        ProviderInfo info = new ProviderInfo();
        info.authority = Consts.AUTHORITY_MM;
        MMDataProvider provider = new MMDataProvider();
        // The provider reads the "free-" database through the wrapped context and is registered
        // under the app's authority, so the query resolves to it.
        provider.attachInfo(free, info);
        ShadowContentResolver.registerProviderInternal(Consts.AUTHORITY_MM, provider);
        Cursor served = app.getContentResolver().query(Consts.AUTHORITY_URI_MM, null, null, null, null);
        assertEquals(2, served.getCount());
        served.close();

        MMDataSource vip = new MMDataSource(app);
        vip.open();
        // importDb is expected to copy both rows from the provider into the app's own database.
        vip.importDb(app);
        assertEquals(2, vip.getAll(0).size());
        assertEquals(50, vip.getMaxScore(0));
        vip.close();
    }

    @Test
    public void adsShowAPlaceholderAndAnalyticsGetTheHits() {
        MMAboutActivity about = Robolectric.setupActivity(MMAboutActivity.class);
        // The ad view is expected to show the placeholder text "Ad", and the activity is expected
        // to have logged under the Tracker tag.
        assertEquals("Ad", ((TextView) about.findViewById(R.id.adViewAds)).getText().toString());
        assertFalse(ShadowLog.getLogsForTag("Tracker").isEmpty());
    }
}

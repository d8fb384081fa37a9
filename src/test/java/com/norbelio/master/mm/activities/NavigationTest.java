/*
 * Robolectric tests of moving between the app's screens. They cover the start screen's buttons and
 * menu, the one-time change-log dialog, category lists and help icons, help and about pages,
 * preferences, language lookup, country-based recommendations served by a local GeoIpServer, and
 * the volume dialog. next takes the next started intent off an activity's queue and names it by
 * target class, or by action and data when it has no component. This lets internal screens and
 * view intents be compared as strings. Sound and vibration settings are read back through the
 * PreferencesControlService singleton after initFromPrefs reloads them from preferences.
 */
package com.norbelio.master.mm.activities;

import static com.norbelio.master.GameTesting.advance;
import static com.norbelio.master.GameTesting.get;
import static com.norbelio.master.GameTesting.textOf;
import static com.norbelio.master.GameTesting.tap;
import static com.norbelio.master.GameTesting.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.activities.memory.GameCategoriesLauncherActivity;
import com.norbelio.master.bt.activities.memory.MemoryLauncherActivity;
import com.norbelio.master.bt.activities.memory.ProblemSolvingLauncherActivity;
import com.norbelio.master.bt.consts.PreferencesControlService;
import com.norbelio.master.bt.marketdependent.gameservices.GameServicesActivity;

import geoip.GeoIpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Each call takes one intent off the queue, so consecutive calls see consecutive starts. If
     * nothing was started, i is null and the call throws.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getDataString();
    }

    @Test
    public void startScreenButtonsLeadOn() {
        MMStartActivity a = Robolectric.setupActivity(MMStartActivity.class);
        a.play(null);
        assertEquals(GameCategoriesLauncherActivity.class.getName(), next(a));
        a.settings(null);
        assertEquals(BtPreferencesActivity.class.getName(), next(a));
        a.tasks(null);
        assertEquals(BtTasksActivity.class.getName(), next(a));
        a.recommendations(null);
        assertEquals(RecommendationActivity.class.getName(), next(a));
        a.help(null);
        assertEquals(MMHelpActivity.class.getName(), next(a));
        a.switchToAchievements(null);
        Intent achievements = shadowOf(a).getNextStartedActivity();
        assertEquals(GameServicesActivity.class.getName(), achievements.getComponent().getClassName());
        // The achievements screen is opened with an action_id extra of 2.
        assertEquals(2, achievements.getIntExtra("action_id", -1));

        // Sound is toggled twice and should end where it began. initFromPrefs reloads the setting
        // each time, which shows the value was written to preferences and not just kept in memory.
        boolean sound = PreferencesControlService.getInstance().isPlaySounds();
        a.switchSoundMode(null);
        a.switchVibrationMode(null);
        PreferencesControlService.getInstance().initFromPrefs(a);
        assertEquals(!sound, PreferencesControlService.getInstance().isPlaySounds());
        a.switchSoundMode(null);
        PreferencesControlService.getInstance().initFromPrefs(a);
        assertEquals(sound, PreferencesControlService.getInstance().isPlaySounds());
        // Vibration was toggled once, and the test expects its icon to end as vibration_off.
        assertEquals(R.drawable.vibration_off, shadowOf(((android.widget.ImageView) a.findViewById(R.id.btVibrationControl))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void changeLogShowsOnceAndLeadsToRating() {
        MMStartActivity a = Robolectric.setupActivity(MMStartActivity.class);
        // On first launch the change log must be showing, and its positive button must start a
        // view intent for the app's store page.
        AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(log.isShowing());
        log.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=bpi.master.coach.memory", next(a));
        // After the reset, a second launch must show no dialog, so the "already shown" state
        // outlasts the first activity.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(MMStartActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void categoriesAndGroupsLeadToTheGames() {
        GameCategoriesLauncherActivity categories = Robolectric.setupActivity(GameCategoriesLauncherActivity.class);
        // Five categories are listed, and row 3 opens problem solving.
        assertEquals(5, categories.getListView().getAdapter().getCount());
        assertEquals(ProblemSolvingLauncherActivity.class.getName(), tapRow(categories, 3).getComponent().getClassName());

        MemoryLauncherActivity memory = Robolectric.setupActivity(MemoryLauncherActivity.class);
        ListView rows = memory.getListView();
        assertEquals(3, rows.getAdapter().getCount());
        View row = rows.getChildAt(2);
        assertEquals(memory.getString(R.string.btListActivityMemoryNMTitle),
                ((TextView) row.findViewById(R.id.btListViewItem)).getText().toString());
        // Tapping the help icon must open help for game 2 only. The null check on the queue proves
        // the row's own click did not also start the game.
        tap(row.findViewById(R.id.btListViewItemImageHelp));
        Intent helpIntent = shadowOf(memory).getNextStartedActivity();
        assertEquals(MMHelpActivity.class.getName(), helpIntent.getComponent().getClassName());
        assertEquals(2, helpIntent.getIntExtra("game_id", -1));
        assertNull("the row's game started too", shadowOf(memory).getNextStartedActivity());
    }

    @Test
    public void helpShowsTheGameAndAboutHasWorkingLinks() {
        MMHelpActivity coins = Robolectric.buildActivity(MMHelpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MMHelpActivity.class).putExtra("game_id", 5)).setup().get();
        assertTrue(textOf(coins.findViewById(android.R.id.content)).contains(coins.getString(R.string.btListActivityAttentionCoinsTitle)));
        MMHelpActivity first = Robolectric.setupActivity(MMHelpActivity.class);
        assertTrue(textOf(first.findViewById(android.R.id.content)).contains(first.getString(R.string.btListActivityMemoryAMMTitle)));

        MMAboutActivity about = Robolectric.setupActivity(MMAboutActivity.class);
        TextView text = (TextView) about.findViewById(R.id.mmAboutTextView);
        // The about links are live only if the text has both a LinkMovementMethod and at least one
        // URLSpan.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length > 0);
    }


    @Test
    public void menuItemsLeadOn() {
        MMStartActivity a = Robolectric.setupActivity(MMStartActivity.class);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        assertEquals(MMAboutActivity.class.getName(), next(a));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_preferences));
        assertEquals(BtPreferencesActivity.class.getName(), next(a));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_no_ad));
        // The no-ad item opens the store page of a separate package.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=bpi.master.coach.memory.vip", next(a));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        // Share goes through a chooser intent, so the actual send intent is taken from its
        // EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=bpi.master.coach.memory",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsWriteEachPreference() {
        BtPreferencesActivity a = Robolectric.setupActivity(BtPreferencesActivity.class);
        Context app = RuntimeEnvironment.getApplication();
        // Writing the preferences directly, while the settings activity is alive, must flow
        // through to MMActivityHelper.getPref. Each default of true is overridden by false.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("pref_vibro", false)
                .putBoolean("pref_sound", false).putBoolean("pref_skip_score_submit", false)
                .putBoolean("pref_notify_me", false).commit();
        assertFalse(MMActivityHelper.getPref(app, "pref_vibro", true));
        assertFalse(MMActivityHelper.getPref(app, "pref_sound", true));
        assertFalse(MMActivityHelper.getPref(app, "pref_skip_score_submit", true));
        assertFalse(MMActivityHelper.getPref(app, "pref_notify_me", true));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With notifications off no alarm is scheduled. Switching them on must schedule one.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("pref_notify_me", true).commit();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Changing lang must set the default locale and restart the start screen with
        // FLAG_ACTIVITY_CLEAR_TOP.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("lang", "ru").commit();
        assertEquals("ru", MMActivityHelper.getPref(app, "lang", null));
        assertEquals("ru", Locale.getDefault().getLanguage());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(MMStartActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The default Locale is set for the whole JVM, so English is restored before other tests
        // run.
        MMActivityHelper.loadLanguage("en", app);
    }

    @Test
    public void languagesFoldToTheirListedCodes() {
        String[] codes = { "en", "zh-rCN", "zh-rTW", "ru" };
        // A bare "zh" folds to the first code starting with zh (index 1), while an exact "zh-rTW"
        // gives 2. An unknown code or null falls back to 0.
        assertEquals(1, MMActivityHelper.getLanguagePosByName("zh", codes));
        assertEquals(2, MMActivityHelper.getLanguagePosByName("zh-rTW", codes));
        assertEquals(3, MMActivityHelper.getLanguagePosByName("ru", codes));
        assertEquals(0, MMActivityHelper.getLanguagePosByName("de", codes));
        assertEquals(0, MMActivityHelper.getLanguagePosByName(null, codes));
    }

    @Test
    public void recommendationsAskTheCountryAndShowItsOffers() throws Exception {
        // Builds a one-line lookup table that maps the local address to BY, and points
        // pref_geoip_url at a server reading it.
        File table = File.createTempFile("geoip", ".txt");
        try (FileWriter w = new FileWriter(table)) {
            w.write("127.0.0.1 BY\n");
        }
        GeoIpServer server = new GeoIpServer(table, 0);
        try {
            Context app = RuntimeEnvironment.getApplication();
            MMActivityHelper.savePref(app, "pref_geoip_url", server.getUrl());
            RecommendationActivity a = Robolectric.setupActivity(RecommendationActivity.class);
            WebView web = (WebView) a.findViewById(R.id.btRecommWebView);
            // Before the lookup answers, the page for "no country" is loaded.
            assertEquals("file:///android_asset/recommendation_no.html", shadowOf(web).getLastLoadedUrl());
            // The lookup goes over a real socket on another thread, so the test polls up to 200
            // times with a real 25 ms sleep, about 5 seconds, advancing the scheduler each time.
            for (int i = 0; i < 200 && MMActivityHelper.getPref(app, "pref_country_code", null) == null; i++) {
                Thread.sleep(25);
                advance(10);
            }
            assertEquals("BY", MMActivityHelper.getPref(app, "pref_country_code", null));
            // Once the country code is stored, the first recommendation page replaces the
            // placeholder.
            assertEquals("file:///android_asset/recommendation1.html", shadowOf(web).getLastLoadedUrl());
        } finally {
            // The finally block stops the server and deletes the table even when an assertion
            // fails.
            server.stop();
            table.delete();
        }
    }

    @Test
    public void volumeDialogSetsTheMusicVolume() {
        ActivityController<MMVolumeControlActivity> c = Robolectric.buildActivity(MMVolumeControlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MMVolumeControlActivity.class)).setup();
        MMVolumeControlActivity a = c.get();
        SeekBar bar = (SeekBar) a.findViewById(R.id.mmSoundDialogSeekbar);
        assertEquals(100, bar.getMax());
        // A progress of 40 out of 100 must set the music stream to round(0.4 × max). With max 15
        // that is 6.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(Math.round(0.4f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        advance(1100);
        // After 1100 ms the bar is read back from the stream volume. With max 15 that is 100×6/15
        // = 40, but with max 7 it would be 300/7 = 42 through integer division.
        assertEquals(100 * Math.round(0.4f * max) / max, bar.getProgress());
        a.findViewById(R.id.mmSoundDialogButton).performClick();
        assertTrue(a.isFinishing());

        // Once the activity is destroyed, raising the volume must not move the bar, and the media
        // player must be in the END state.
        c.pause().stop().destroy();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        advance(1100);
        assertEquals(100 * Math.round(0.4f * max) / max, bar.getProgress());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) get(a, "mediaPlayer")).getState());
    }
}

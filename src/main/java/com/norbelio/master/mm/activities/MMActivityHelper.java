/*
 * Static helpers that the app's activities call to open other screens, apply and save the display
 * language, schedule a daily reminder alarm, and read and write single preference values. Most
 * launch methods build an Intent, start it, and then finish the calling activity if asked. The
 * language path goes from the saved preference through loadLanguage into the process default
 * locale and the resources configuration. The alarm path shares a per-process cache of the last
 * played day with a saved preference, and launchGames and launchTasks update it through
 * rescheduleAlarms before they open their screens.
 */
package com.norbelio.master.mm.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import bpi.master.coach.memory.R;

import com.norbelio.master.alarm.PlayTodayAlarmReceiver;
import com.norbelio.master.bt.Stats;
import com.norbelio.master.bt.activities.memory.AttentionLauncherActivity;
import com.norbelio.master.bt.activities.memory.GameCategoriesLauncherActivity;
import com.norbelio.master.bt.activities.memory.MMBaseActivity;
import com.norbelio.master.bt.activities.memory.MemoryActivityBase;
import com.norbelio.master.bt.activities.memory.MemoryLauncherActivity;
import com.norbelio.master.bt.activities.memory.SpeedLauncherActivity;
import com.norbelio.master.bt.consts.Consts;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.consts.PreferencesControlService;
import com.norbelio.master.bt.marketdependent.Links;
import com.norbelio.master.bt.marketdependent.gameservices.SignInActions;
import com.norbelio.master.bt.progress.GameProgressFactory;
import com.norbelio.master.mm.charts.MMChart;
import com.norbelio.master.mm.db.MMDataSource;
import com.norbelio.master.mm.domain.MMDBResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so no instance is needed; the unqualified MODE_PRIVATE in the preference
 * helpers resolves through the superclass.
 */
public class MMActivityHelper extends MMBaseActivity {
	

	private static final String TAG = MMActivityHelper.class.getSimpleName();
	/**
	 * The reminder time, in 24-hour clock hours; scheduleAlarms sets minutes, seconds and
	 * milliseconds to zero, so the alarm aims at 13:00:00.000.
	 */
	private static final int NOTIFICATION_HOUR_OF_DAY = 13;
	/**
	 * DAY_OF_YEAR runs from 1 to 366, so -1 can never match a real day and marks the cache as not
	 * yet filled in this process.
	 */
	private static final int LAST_PLAYED_DAY_NO_SET = -1;
	private static final int RC_UNUSED = 5001;
	
	

	/**
	 * Loads an ad only when an ad view is passed, with a fresh default request on each call.
	 */
	public static final void manageAD(final AdView googleAD, View... btNoAdView) {
		if (googleAD != null) {

			AdRequest adRequest = new AdRequest.Builder().build();
			googleAD.loadAd(adRequest);
		}

	}

	/**
	 * The help screen receives the game's id as an extra rather than the enum itself.
	 */
	public static final void launchHelp(Context context, GamesEnum game) {
		Intent intent = new Intent(context, MMHelpActivity.class);
		intent.putExtra(MemoryActivityBase.TRANSFER_GAME_ID, game.getGameId());
		context.startActivity(intent);
	}

	/**
	 * Same as the two-argument overload; the new screen is started before the caller is finished,
	 * so the task is never left without an activity in between.
	 */
	public static final void launchHelp(final Activity activity, boolean finishThis, GamesEnum game) {
		launchHelp(activity, game);
		if (finishThis)
			activity.finish();
	}

	/**
	 * Maps a language code to its index in langsCode, and returns 0 when either argument is null
	 * or nothing matches, which is the same result as a match on the first entry.
	 */
	public static final int getLanguagePosByName(String lang, String[] langsCode) {
		int langPos = 0;
		if ((lang == null) || (langsCode == null))
			return langPos;
		// Chinese variants are folded to one of two codes, with zh-rSG caught by the first test,
		// and any code that starts with nn-, nb- or no- is reduced to nb.
		if (lang.equalsIgnoreCase("zh") || lang.equalsIgnoreCase("zh-rCN") || lang.equalsIgnoreCase("zh-rSG")) {
			lang = "zh-rCN";
		} else if (lang.equalsIgnoreCase("zh-rTW") || lang.equalsIgnoreCase("zh-rSG")) {
			lang = "zh-rTW";
		} else if (lang.toLowerCase().startsWith("nn-") || lang.toLowerCase().startsWith("nb-") || lang.toLowerCase().startsWith("no-")) {
			lang = "nb";
		}
		int pos = 0;
		// The prefix test is case-sensitive and the last match wins: for "en-US" with {"de", "en",
		// "en-US"} both "en" and "en-US" match, and 2 is returned.
		for (String l : langsCode) {
			if (lang.startsWith(l)) {
				langPos = pos;
			}
			pos++;
		}
		return langPos;
	}

	/**
	 * Prefers the saved language, which loadCurrentLanguage also applies, then the language of the
	 * current resources locale, then the app default.
	 */
	public static String getLanguageForSettingsSelector(Context context) {
		String lang = MMActivityHelper.loadCurrentLanguage(context);
		if (lang == null) {
			Configuration config = context.getResources().getConfiguration();
			Locale curLoc = config.locale;
			if (curLoc != null) {
				lang = curLoc.getLanguage();
			} else {
				lang = Consts.DEFAULT_LANGUAGE;
			}
		}
		return lang;
	}

	private static String getCurrentLanguage(Context context) {
		return MMActivityHelper.getPref(context, BtPreferencesActivity.KEY_PREF_LANG, null);
	}

	// load language from pref and if needed set it
	public static String loadCurrentLanguage(Context context) {
		String lang = getCurrentLanguage(context);
		// A null result means no language was saved, and the current locale is left as it is.
		if (lang != null) {
			loadLanguage(lang, context);
		}
		return lang;
	}

	/**
	 * Defaults from the preferences XML are written only if they have never been set, and this
	 * runs before the saved language is applied and before initFromPrefs reads the preferences.
	 */
	public static void initSettings(Context context) {
		PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
		MMActivityHelper.loadCurrentLanguage(context);
		PreferencesControlService.getInstance().initFromPrefs(context);
	}

	// save language into pref
	public static String saveCurrentLanguage(Activity activity, String lang) {
		// With a null lang, putString removes the key, so later reads fall back to the system
		// locale; the new locale is applied only when lang is non-null.
		MMActivityHelper.savePref(activity, BtPreferencesActivity.KEY_PREF_LANG, lang);
		if (lang != null) {
			loadLanguage(lang, activity);
		}
		return lang;
	}

	public static void saveCurrentLanguageAndRestart(final Activity activity, final String lang) {
		   saveCurrentLanguage(activity, lang);
		   reloadEntireGame(activity);
	}

	/**
	 * NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP closes the activities
	 * above an existing MMStartActivity, so the screens are rebuilt with the new locale.
	 */
	public static void reloadEntireGame(Context context) {
		Intent i = new Intent(context, MMStartActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	// change language
	public static void loadLanguage(String value, Context context) {
		Locale locale;
		// A null or empty value falls back to the default language, so the locale is always set to
		// something.
		if (value != null && value.length() > 0) {
			locale = new Locale(value);
		} else {
			locale = new Locale(Consts.DEFAULT_LANGUAGE);
		}
		// Locale.setDefault changes the default for the whole process, not only for this context's
		// resources.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		context.getResources().updateConfiguration(config, dm);
	}

	public static final void launchHistory(Context context, GamesEnum game) {
		MMDataSource datasource = new MMDataSource(context);
		datasource.openOnRead();
		List<MMDBResult> results = new ArrayList<MMDBResult>();
		// If the query throws, the error is logged and the chart is still built from the empty
		// list; the data source is closed in every case.
		try {
			results = datasource.getAll(game.getGameId());
		} catch (Exception e) {
			Log.e(TAG, "connection problem", e);
		} finally {
			datasource.close();
		}
		MMChart chart = new MMChart(game, results, context);
		// The chart may return null, in which case no screen is opened.
		Intent intent = chart.execute(context);
		if (intent != null)
			context.startActivity(intent);
	}

	public static final void launchHistory(Activity activity, boolean finishThis, GamesEnum game) {
		launchHistory(activity, game);
		if (finishThis)
			activity.finish();
	}

	public static final void launchSettings(Activity activity, boolean finishThis) {
		Intent intent = new Intent(activity, BtPreferencesActivity.class);
		activity.startActivity(intent);
		if (finishThis)
			activity.finish();
	}
	
	/**
	 * This cache lasts for the process only. The day stored under KEY_PREF_LAST_PLAYED_AT keeps it
	 * across restarts.
	 */
	private static int LAST_PLAYED_DAY = LAST_PLAYED_DAY_NO_SET;
	
	public static void scheduleAlarms(Context context, boolean tomorrowAlarm) {
		try {
			AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// Cancelling first makes sure that at most one repeating reminder exists after each
			// call.
			cancelAllAlarms(context, alarmMgr);
			
			// Reminders are on unless the user has turned them off.
			boolean isNotificationsOn = getPref(context, BtPreferencesActivity.KEY_PREF_NOTIFY_ME, true);
			if (isNotificationsOn) {
				PendingIntent alarmIntent = generatePendingIntent(context);
				Calendar calendar = Calendar.getInstance();
				int currentHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
				calendar.set(Calendar.HOUR_OF_DAY, NOTIFICATION_HOUR_OF_DAY);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				// Example: at 15:20 the hour is 15, which is at least 13, so the first alarm is
				// tomorrow at 13:00; at 09:00 with tomorrowAlarm false it is today at 13:00.
				if (tomorrowAlarm || (currentHourOfDay >= NOTIFICATION_HOUR_OF_DAY)) {
					calendar.add(Calendar.DATE, 1);
				}
	            // RTC does not wake the device, and inexact repeating lets the system shift each
	            // daily delivery.
	            alarmMgr.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
			}

		} catch (Exception e) {
			Log.e(TAG, prepareNullableStringForLog(e.getMessage()));
			Stats.sendCrashLog(context, e);
		}
	}
	
	private static void cancelAllAlarms( Context context, AlarmManager alarmMgr) {
		try {
			// The PendingIntent is rebuilt with the same receiver and request code 0, so it
			// matches the one passed to AlarmManager and cancel removes that alarm.
			PendingIntent alarmIntent = generatePendingIntent(context);
			alarmMgr.cancel(alarmIntent);
		} catch (Exception e) {
			Log.e(TAG, prepareNullableStringForLog(e.getMessage()));
			Stats.sendCrashLog(context, e);
		}
	}

	public static void cancelAlarms(Context context) {
		try {
			AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// The application context is used here; the PendingIntent still matches because
			// matching depends on the intent and request code, not on the context.
			Context applicationContext = context.getApplicationContext();
			cancelAllAlarms(applicationContext, alarmMgr);
		} catch (Exception e) {
			Log.e(TAG, prepareNullableStringForLog(e.getMessage()));
			Stats.sendCrashLog(context, e);
		}
	}

	/**
	 * The reboot flag tells a restart of the device apart from the user opening the app; only the
	 * second counts as playing today.
	 */
	public static void rescheduleAlarms(Context context, boolean reboot) {
		try {
			// Only the day of the year is compared, so the same day number in a different year
			// counts as the same day.
			int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			// On the first call in a process the cache is empty, so the saved day from the
			// preferences decides what happens.
			if (LAST_PLAYED_DAY_NO_SET == LAST_PLAYED_DAY) {
				int lastDayAppWasPlayed = getPref(context, BtPreferencesActivity.KEY_PREF_LAST_PLAYED_AT, LAST_PLAYED_DAY_NO_SET);
				// The day is new. On reboot, today's 13:00 alarm is kept if it is still ahead, and
				// the day is not recorded as played. When the app is opened, the user has already
				// played today, so the first alarm moves to tomorrow.
				if (currentDay != lastDayAppWasPlayed) {
					if (reboot) {
						scheduleAlarms(context.getApplicationContext(), false);
					} else {
						savePref(context, BtPreferencesActivity.KEY_PREF_LAST_PLAYED_AT, currentDay);
						scheduleAlarms(context.getApplicationContext(), true);
					}
				} else {
					scheduleAlarms(context.getApplicationContext(), true);
				}
			} else if (LAST_PLAYED_DAY != currentDay) {
				savePref(context, BtPreferencesActivity.KEY_PREF_LAST_PLAYED_AT, currentDay);
				scheduleAlarms(context.getApplicationContext(), true);
			}
			// A reboot call does not fill the cache, so the next time the app is opened the saved
			// preference is checked again.
			if (!reboot) {
				LAST_PLAYED_DAY = currentDay;
			}
		} catch (Exception e) {
			Log.e(TAG, prepareNullableStringForLog(e.getMessage()));
			Stats.sendCrashLog(context, e);
		}
	}

	private static PendingIntent generatePendingIntent(Context context) {
		Intent intent = new Intent(context, PlayTodayAlarmReceiver.class);
		// FLAG_UPDATE_CURRENT reuses one PendingIntent for this receiver and request code instead
		// of creating a new one on each call.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static final void launchGames(Activity activity, boolean finishThis) {
		// Opening the games counts as playing today, so today's reminder is skipped and the next
		// one fires tomorrow.
		rescheduleAlarms(activity, false);
		GameProgressFactory.getGameProgressListener(activity).onOpenGames();
		Intent intent = new Intent(activity, GameCategoriesLauncherActivity.class);
		activity.startActivity(intent);
		if (finishThis)
			activity.finish();
	}

	public static final void launchTasks(Activity activity, boolean finishThis) {
		rescheduleAlarms(activity, false);
		Intent intent = new Intent(activity, BtTasksActivity.class);
		activity.startActivity(intent);
		if (finishThis)
			activity.finish();
	}

	public static final void launchRecommendations(Activity activity, boolean finishThis) {
		Intent intent = new Intent(activity, RecommendationActivity.class);
		activity.startActivity(intent);
		if (finishThis)
			activity.finish();
	}

	public static final void launchRandomGame(Activity activity, boolean finishThis) {
		// The screen to open comes from the game class that getRandomGame returns.
		Intent intent = new Intent(activity, GamesEnum.getRandomGame().getGameClass());
		activity.startActivity(intent);
		if (finishThis)
			activity.finish();
	}

	public static final void launchShop(Activity activity, boolean finishThis) {
		// The shop screen is chosen by class name per market; if the name does not resolve,
		// forName throws before anything is started.
		Intent intent = new Intent(activity, forName(Links.getMarketDependentActivity(activity)));
		activity.startActivity(intent);
		if (finishThis)
			activity.finish();
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked RuntimeException after logging
	 * it, so callers need no try block.
	 */
	public static Class<?> forName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Couldn't launch the class " + className, e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static final void launchAttentionLauncher(Activity activity, boolean finishThis) {
		Intent intent = new Intent(activity, AttentionLauncherActivity.class);
		activity.startActivity(intent);				
		if (finishThis)
			activity.finish();
	}

	public static final void launchSpeedLauncher(Activity activity, boolean finishThis) {
		Intent intent = new Intent(activity, SpeedLauncherActivity.class);
		activity.startActivity(intent);				
		if (finishThis)
			activity.finish();
	}

	public static final void launchMemoryLauncher(Activity activity, boolean finishThis) {
		Intent intent = new Intent(activity, MemoryLauncherActivity.class);
		activity.startActivity(intent);				
		if (finishThis)
			activity.finish();
	}

	public static final void launchRate(Activity activity, boolean finishThis) {
		Uri uri = Uri.parse(Links.getMarketDependentAppLink(activity));
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try {
			// If no app can handle the market link, the error is logged and the caller is still
			// finished when asked.
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Couldn't launch the market", e);
		}
		if (finishThis)
			activity.finish();
	}

	public static final void launchShare(final Activity context, boolean finishThis) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String activateUrl = Links.getMarketDependentAppShareLink(context);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, activateUrl);
		context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.app_name) + " " + activateUrl + " "
				+ context.getString(R.string.mmMenuShareText) + " "));
		if (finishThis)
			context.finish();
	}

	public static final void launchShareScore(final Activity context, boolean finishThis, int score, int items) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		final String activateUrl = Links.getMarketDependentAppShareLink(context);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		final String strToFormat = context.getString(R.string.mmMenuShareScoreText);
		// Placeholder {0} gets the item count and {1} the score; both are passed as strings so
		// MessageFormat does not add locale grouping, for example 1500 stays "1500" rather than
		// "1,500".
		final String formatted = MessageFormat.format(strToFormat, new Object[] { String.valueOf(items), String.valueOf(score) });
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, formatted + " " + activateUrl);
		context.startActivity(Intent.createChooser(sharingIntent,
				context.getString(R.string.app_name) + " " + activateUrl + " " + context.getString(R.string.mmMenuShareText) + " "));
		if (finishThis)
			context.finish();
	}

	public static final void launchAbout(Activity activity, boolean finishThis) {
		try {
			Intent intent = new Intent(activity, MMAboutActivity.class);
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Couldn't launch the market", e);
		}
		if (finishThis)
			activity.finish();
	}

	public static final void launchNoAd(Activity activity, boolean finishThis) {
		Uri uri = Uri.parse(Links.getMarketDependentAppNoADLink(activity));
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try {
			activity.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Couldn't launch the market", e);
		}
		if (finishThis)
			activity.finish();
	}

	public static boolean isInternetAvailable(Context activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means there is no active network; a network that is still connecting also
		// counts as available.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	public static final void launchGoogleLeaderboards(Activity activity, boolean finishThis) {
		Intent intent = new Intent(activity, forName(Links.getMarketDependentSignInActivity(activity)));
		// The sign-in activity reads the action id, one of SignInActions. The other extras are 0
		// where they don't apply.
		intent.putExtra(MemoryActivityBase.TRANSFER_SCORE, 0);
		// The game id is 0 because this action covers all leaderboards, not one game.
		intent.putExtra(MemoryActivityBase.TRANSFER_GAME_ID, 0);
		intent.putExtra(MemoryActivityBase.TRANSFER_ACTION_ID, SignInActions.ACTION_ID_LEADERBOARDS);
		activity.startActivity(intent);
		if (finishThis)
			activity.finish();
	}

	public static final void launchGoogleAchievements(Activity activity, boolean finishThis) {
		Intent intent = new Intent(activity, forName(Links.getMarketDependentSignInActivity(activity)));
		intent.putExtra(MemoryActivityBase.TRANSFER_SCORE, 0);
		intent.putExtra(MemoryActivityBase.TRANSFER_GAME_ID, 0);
		intent.putExtra(MemoryActivityBase.TRANSFER_ACTION_ID, SignInActions.ACTION_ID_ACHIEVEMENTS);
		activity.startActivity(intent);
		if (finishThis)
			activity.finish();
	}

	public static final void launchGoogleLeaderboard(Context context, GamesEnum game) {
		Intent intent = new Intent(context, forName(Links.getMarketDependentSignInActivity(context)));
		intent.putExtra(MemoryActivityBase.TRANSFER_SCORE, 0);
		intent.putExtra(MemoryActivityBase.TRANSFER_GAME_ID, game.getGameId());
		intent.putExtra(MemoryActivityBase.TRANSFER_ACTION_ID, SignInActions.ACTION_ID_OPEN_LEADERBOARD);
		context.startActivity(intent);
	}

	public static final void launchGoogleLeaderboard(Activity activity, boolean finishThis, GamesEnum game) {
		launchGoogleLeaderboard(activity, game);
		if (finishThis)
			activity.finish();
	}

	public static final void submitScoreAndLaunchGoogleLeaderboard(Activity activity, boolean finishThis, int score, GamesEnum game) {
		Intent intent = new Intent(activity, forName(Links.getMarketDependentSignInActivity(activity)));
		intent.putExtra(MemoryActivityBase.TRANSFER_SCORE, score);
		intent.putExtra(MemoryActivityBase.TRANSFER_GAME_ID, game.getGameId());
		intent.putExtra(MemoryActivityBase.TRANSFER_ACTION_ID, SignInActions.ACTION_ID_SUBMIT_SCORE);
		activity.startActivity(intent);
		if (finishThis)
			activity.finish();
	}

	public static void alertNoConnection(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.mmNoInternetConnectionSocialText).setTitle(R.string.mmNoInternetConnectionSocialTitle)
				.setPositiveButton(R.string.mmAlertDialogOk, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Opens the system wireless settings so the user can turn on a connection.
						activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton(R.string.mmAlertDialogCancel, new DialogInterface.OnClickListener() {
					// The empty listener only leaves the button's default behaviour, which closes
					// the dialog.
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	public static final boolean loadCommonMenu(Activity activity, Menu menu) {
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.mm, menu);
		return true;
	}

	public static final boolean onOptionsItemSelectedDefault(Activity activity, MenuItem item) {
		// The caller is never finished from the shared menu, so the user comes back to the same
		// screen.
		boolean finishCurrentActivity = false;
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_google_achievements:
			launchGoogleAchievements(activity, finishCurrentActivity);
			break;

		case R.id.menu_share:
			launchShare(activity, finishCurrentActivity);
			break;

		case R.id.menu_rate:
			launchRate(activity, finishCurrentActivity);
			break;

		case R.id.menu_no_ad:
			launchNoAd(activity, finishCurrentActivity);
			break;

		case R.id.menu_preferences:
			launchSettings(activity, finishCurrentActivity);
			break;

		case R.id.menu_about:
			launchAbout(activity, finishCurrentActivity);
			break;

		// Returning false for unknown items lets the calling activity handle its own menu entries.
		default:
			handled = false;
			break;
		}
		return handled;
	}

	public static final int getPref(Context context, String name, int defaultValue) {
		// Each key has its own preferences file named after the key, so a value must be read with
		// the same type it was saved with, or SharedPreferences throws a ClassCastException.
		SharedPreferences settings = context.getSharedPreferences(name, MODE_PRIVATE);
		return settings.getInt(name, defaultValue);

	}

	public static final String getPref(Context context, String name, String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(name, MODE_PRIVATE);
		return settings.getString(name, defaultValue);
	}

	public static final boolean getPref(Context context, String name, boolean defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(name, MODE_PRIVATE);
		return settings.getBoolean(name, defaultValue);
	}

	public static final void savePref(Context context, String name, String value) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(name, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(name, value);
		// commit writes to disk before it returns, so the value is already saved when the next
		// call reads it.
		editor.commit();
	}

	public static final void savePref(Context context, String name, boolean value) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(name, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	public static final void savePref(Context context, String name, int value) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(name, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public static String prepareNullableStringForLog(String stringToLog) {
		// Gives Log.e a fixed text when an exception has no message.
		String safeString = "oops, empty message";
		if (stringToLog != null) {
			return stringToLog;
		} else {
			return safeString;
		}
	}
	
	
}

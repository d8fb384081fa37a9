/*
 * Shows the settings screen built from the preferences XML and keeps it in step with
 * PreferencesControlService. onCreate refreshes the service from the stored prefs, then copies its
 * values into the checkboxes and the language list. While the activity is resumed, it listens for
 * preference changes and pushes each changed value back to the service. The notify option also
 * schedules or cancels alarms, and the language option saves the new language and restarts.
 * Listening starts in onResume and stops in onPause, so changes made while paused are not
 * forwarded by this listener.
 */
package com.norbelio.master.mm.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.consts.Consts;
import com.norbelio.master.bt.consts.PreferencesControlService;

public class BtPreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener

{

  public static final String KEY_PREF_NOTIFY_ME = "pref_notify_me";
  public static final String KEY_PREF_VIBRO = "pref_vibro";
  public static final String KEY_PREF_SOUND = "pref_sound";
  public static final String KEY_PREF_SKIP_SCORE_SUBMIT = "pref_skip_score_submit";
  public static final String KEY_PREF_LAST_PLAYED_AT = "pref_last_played_at";
  /**
   * Country code for user
   */
  public static final String KEY_PREF_COUNTRY_CODE = "pref_country_code";
  /**
   * User preferred language
   */
  public static final String KEY_PREF_LANG = "lang";
  /**
   * Whether the DB was imported
   */
  public static final String KEY_PREF_DB_IMPORTED = "db_imported";
  /**
   * did we make achievements for user
   */
  public static final String KEY_PREF_ACHIEVEMENTS = "a_ac";

  @SuppressWarnings("deprecation")
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);

    // Each lookup relies on a key constant matching a key in R.xml.preferences. The checkboxes are
    // used below without a null check; the language list is used only after one.
    ListPreference langScreen = (ListPreference) findPreference(KEY_PREF_LANG);
    CheckBoxPreference vibration = (CheckBoxPreference) findPreference(KEY_PREF_VIBRO);
    CheckBoxPreference skipScoreSubmit = (CheckBoxPreference) findPreference(KEY_PREF_SKIP_SCORE_SUBMIT);
    CheckBoxPreference notifyMe = (CheckBoxPreference) findPreference(KEY_PREF_NOTIFY_ME);
    // The service must be reloaded from the stored prefs before the getters below read it.
    PreferencesControlService.getInstance().initFromPrefs(this);

    vibration.setChecked(PreferencesControlService.getInstance().isVibrate());

    CheckBoxPreference sound = (CheckBoxPreference) findPreference(KEY_PREF_SOUND);
    sound.setChecked(PreferencesControlService.getInstance().isPlaySounds());

    // The skip-score-submit box takes its checked state from the service's ask-to-submit flag.
    skipScoreSubmit.setChecked(PreferencesControlService.getInstance().isAskToSubmitScore());

    notifyMe.setChecked(PreferencesControlService.getInstance().isNotifyMe());
    // This runs only when a stored language is found and the list exists. Its position in the
    // values array picks both the shown label from the parallel display-name array and the list
    // value. For example, position 2 gives display name [2] and code [2], so the two arrays must
    // stay in the same order.
    String lang = MMActivityHelper.getLanguageForSettingsSelector(this);
    if (lang != null && langScreen != null)
    {
      String[] langsCode = getResources().getStringArray(R.array.select_dialog_languages_values);
      int chosen = MMActivityHelper.getLanguagePosByName(lang, langsCode);
      String summary = getResources().getStringArray(R.array.select_dialog_languages)[chosen];
      String value = langsCode[chosen];
      langScreen.setSummary(summary);
      langScreen.setValue(value);
    }

  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
    // Keys are compared against the constants above, and a key not listed here is ignored.
    if (key.equals(KEY_PREF_VIBRO))
    {
      // In all four checkbox branches, a missing boolean defaults to true.
      boolean newValue = sharedPreferences.getBoolean(key, true);
      PreferencesControlService.getInstance().setVibrate(newValue, this, true);
    } else if (key.equals(KEY_PREF_SOUND))
    {
      boolean newValue = sharedPreferences.getBoolean(key, true);
      PreferencesControlService.getInstance().setPlaySounds(newValue, this, true);
    } else if (key.equals(KEY_PREF_SKIP_SCORE_SUBMIT))
    {
      boolean newValue = sharedPreferences.getBoolean(key, true);
      PreferencesControlService.getInstance().setAskToSubmitScore(newValue, this, true);
    } else if (key.equals(KEY_PREF_NOTIFY_ME))
    {
      boolean newValue = sharedPreferences.getBoolean(key, true);
      PreferencesControlService.getInstance().setNotifyMe(newValue, this, true);
      // Alarms follow the checkbox: ticking it schedules them, and unticking it cancels them.
      if (newValue)
      {
        MMActivityHelper.scheduleAlarms(this, true);
      } else
      {
        MMActivityHelper.cancelAlarms(this);
      }
    } else if (key.equals(KEY_PREF_LANG))
    {
      // A missing language falls back to Consts.DEFAULT_LANGUAGE before it is saved and the app
      // restarts.
      String newValue = sharedPreferences.getString(key, Consts.DEFAULT_LANGUAGE);
      MMActivityHelper.saveCurrentLanguageAndRestart(this, newValue);
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onResume()
  {
    super.onResume();
    // The listener is registered here and removed in onPause, so it is attached only while the
    // screen is in the foreground.
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onPause()
  {
    super.onPause();
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }

}

/*
 * Process-wide holder of user settings for vibration, sounds, background music, score-submit
 * prompting and notifications. Every flag starts true until initFromPrefs loads stored values.
 * Each setter updates the in-memory flag and writes it to stored preferences only when saveInPrefs
 * is true, so loading does not write values back. Flags are volatile so a change on one thread is
 * seen by reads on others, but updates to several flags are not atomic together.
 */
package com.norbelio.master.bt.consts;

import android.content.Context;

import com.norbelio.master.mm.activities.BtPreferencesActivity;
import com.norbelio.master.mm.activities.MMActivityHelper;

/**
 * Service that keep applications preferences<br/>
 * Access it via {@link #getInstance()} method.
 */
public class PreferencesControlService {

    /**
     * Created eagerly when the class loads; getInstance returns this same object.
     */
    public static PreferencesControlService INSTANCE = new PreferencesControlService();

    private volatile boolean vibrate = true;
    private volatile boolean playSounds = true;
    private volatile boolean playBGMusic = true;
    private volatile boolean askToSubmitScore = true;
    private volatile boolean notifyMe = true;

    private PreferencesControlService() {
    }

    public static PreferencesControlService getInstance() {
        return INSTANCE;
    }


    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isPlaySounds() {
        return playSounds;
    }

    public boolean isPlayBGMusic() {
        return playBGMusic;
    }

    public boolean isAskToSubmitScore() {
        return askToSubmitScore;
    }

    public boolean isNotifyMe() {
        return notifyMe;
    }

    /**
     * The context is used only when saveInPrefs is true; this flag is stored under
     * KEY_PREF_SKIP_SCORE_SUBMIT.
     */
    public void setAskToSubmitScore(boolean askToSubmitScore, Context context, boolean saveInPrefs) {
        this.askToSubmitScore = askToSubmitScore;
        if(saveInPrefs) {
            MMActivityHelper.savePref(context, BtPreferencesActivity.KEY_PREF_SKIP_SCORE_SUBMIT, askToSubmitScore);
        }
    }

    public void setVibrate(boolean vibrate, Context context, boolean saveInPrefs) {
        this.vibrate = vibrate;
        if(saveInPrefs) {
            MMActivityHelper.savePref(context, BtPreferencesActivity.KEY_PREF_VIBRO, vibrate);
        }
    }

    public void setPlaySounds(boolean playSounds, Context context, boolean saveInPrefs) {
        this.playSounds = playSounds;
        if(saveInPrefs) {
            MMActivityHelper.savePref(context, BtPreferencesActivity.KEY_PREF_SOUND, playSounds);
        }
    }

    public void setNotifyMe(boolean notifyMe, Context context, boolean saveInPrefs) {
        this.notifyMe = notifyMe;
        if(saveInPrefs) {
            MMActivityHelper.savePref(context, BtPreferencesActivity.KEY_PREF_NOTIFY_ME, notifyMe);
        }
    }

    /**
     * Reads each stored flag with true as its default, then applies it with saveInPrefs false.
     * Call it before the getters if stored choices should win over the built-in defaults.
     * playBGMusic is not loaded here and stays at its default.
     */
    public void initFromPrefs(Context context){
        setVibrate(MMActivityHelper.getPref(context, BtPreferencesActivity.KEY_PREF_VIBRO, true), context, false);
        setPlaySounds(MMActivityHelper.getPref(context, BtPreferencesActivity.KEY_PREF_SOUND, true), context, false);
        setAskToSubmitScore(MMActivityHelper.getPref(context, BtPreferencesActivity.KEY_PREF_SKIP_SCORE_SUBMIT, true), context, false);
        setNotifyMe(MMActivityHelper.getPref(context, BtPreferencesActivity.KEY_PREF_NOTIFY_ME, true), context, false);
    }

}

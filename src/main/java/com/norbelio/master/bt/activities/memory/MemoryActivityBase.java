package com.norbelio.master.bt.activities.memory;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.consts.Consts;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.consts.PreferencesControlService;
import com.norbelio.master.bt.rotators.MMBGRotatorIF;
import com.norbelio.master.mm.activities.MMActivityHelper;
import com.norbelio.master.mm.util.UIUtils;
import com.google.android.gms.ads.AdView;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Common base activity for the Memory Coach games.
 * It takes care of the basic
 * logic and provides utility methods for the inheritr classes
 */
public abstract class MemoryActivityBase extends MMBaseActivity {

    /**
     * Fields are private and assigned only in onCreate, so each "x != null ? x : lookup" below
     * finds null on a new instance and always performs the lookup.
     */
    private static final String TAG = MemoryActivityBase.class.getSimpleName();

    // All media play is scheduled here, on a single thread
    private static final ScheduledExecutorService mediaExecutor = new ScheduledThreadPoolExecutor(1, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Duration for vibration in mill sec
     */
    public static final int VIBRATE_ON_FAIL_DURATION = 200;

    /**
     * KEY for intent extra
     */
    public static final String TRANSFER_ACTION_ID = "action_id";
    /**
     * Keys for intent extras. A sender and its reader must use the same constant, so changing a
     * value breaks extras already being passed.
     */
    public static final String TRANSFER_GAME_ID = "game_id";
    public static final String TRANSFER_SCORE = "score";
    public static final String TRANSFER_TOTAL = "total";

    /**
     * Constants containing intent action
     */
    public static enum ACTION {
        CLOSE,
        PLAY_AGAIN,
        PLAY,
        LOST,
        WIN
    }

    /**
     * Stays null until setRotator is called. Nothing in this class assigns a default.
     */
    private MMBGRotatorIF rotator;

    public void setRotator(MMBGRotatorIF rotator) {
        this.rotator = rotator;
    }

    public MMBGRotatorIF getRotator() {
        return rotator;
    }

    private Vibrator vibrator;

    private Animation animAlpha;
    private Animation animRotate;
    private Animation animShake;
    private Animation animFadeIn;

    /**
     * There is one player per sound, created once in onCreate and handed to
     * scheduleMediaPlayerRelease in onDestroy. Any of them can be null if its resource failed to
     * load.
     */
    private MediaPlayer mpClick;
    private MediaPlayer mpLost;
    private MediaPlayer mpWin;
    private MediaPlayer mpComplete;
    private MediaPlayer mpReload;

    private DisplayMetrics displayMetrics;

    private TableLayout matrix;

    private View mmSuccessLayout;
    private View mmFailLayout;
    private LinearLayout mmTopView;
    private View mmFailButtonLandLayout;
    private View mmFailButtonPortLayout;
    private LinearLayout mmSuccessResultsLayout;
    private View mmSuccessResultsCongratsPort;
    private View mmSuccessResultsCongratsLand;

    private LinearLayout viewToSwap;

    private ViewGroup abParentLayoutLand;
    private ViewGroup abParentLayoutPort;
    private GridLayout mmAbGridPort;
    private GridLayout mmAbGridLand;
    private TextView mmAbItemsTextViewPort;
    private TextView mmAbTrialsTextViewPort;
    private TextSwitcher mmAbItemsTextViewLand;
    private TextView mmAbItemsTextViewTitlePort;
    private TextView mmAbItemsTextViewTitleLand;
    private TextSwitcher mmAbTrialsTextViewLand;
    private TextView mmAbTrialsTextViewTitlePort;
    private TextView mmAbTrialsTextViewTitleLand;
    private TextSwitcher mmAbScoreTextViewLand;
    private TextView mmAbScoreTextViewTitlePort;
    private TextView mmAbScoreTextViewTitleLand;
    private TextView mmAbScoreTextViewPort;
    private LayoutInflater inflater;
    private View playground;

    protected void preSetContentView() {
        // do nothing by default
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, before any window or view work.
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView and throws
        // otherwise. That is why this comes before the preSetContentView hook and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        inflater = inflater != null ? inflater : LayoutInflater.from(this);

        // This hook runs before the layout is inflated, so subclasses can request window features
        // or prepare state there. The default does nothing.
        preSetContentView();

        setContentView(R.layout.activity_mmactivity_main);

        setTitle(R.string.mmActivityGame);

        // These lookups only work after setContentView. An id missing from the layout leaves its
        // field null.
        matrix = matrix != null ? matrix : (TableLayout) findViewById(R.id.matrixLayout);
        mmSuccessLayout = mmSuccessLayout != null ? mmSuccessLayout : findViewById(R.id.mmSuccessLayout);
        mmFailLayout = mmFailLayout != null ? mmFailLayout: findViewById(R.id.mmFailLayout);
        mmTopView = mmTopView != null ? mmTopView: (LinearLayout) findViewById(R.id.mmTopView);
        viewToSwap = viewToSwap != null ? viewToSwap : (LinearLayout) findViewById(R.id.viewToSwap);

        mmFailButtonLandLayout = mmFailButtonLandLayout != null ? mmFailButtonLandLayout : findViewById(R.id.mmFailButtonLandLayout);
        mmFailButtonPortLayout = mmFailButtonPortLayout != null ? mmFailButtonPortLayout : findViewById(R.id.mmFailButtonPortLayout);
        mmSuccessResultsLayout = mmSuccessResultsLayout != null ? mmSuccessResultsLayout : (LinearLayout) findViewById(R.id.mmSuccessResultsLayout);

        mmSuccessResultsCongratsPort = mmSuccessResultsCongratsPort != null ? mmSuccessResultsCongratsPort : findViewById(R.id.mmSuccessResultsCongratsPort);
        mmSuccessResultsCongratsLand = mmSuccessResultsCongratsLand != null ? mmSuccessResultsCongratsLand : findViewById(R.id.mmSuccessResultsCongratsLand);

        // Attention matrix specific
        abParentLayoutLand = abParentLayoutLand != null ? abParentLayoutLand : (LinearLayout) findViewById(R.id.abParentLayoutLand);
        abParentLayoutPort = abParentLayoutPort != null ? abParentLayoutPort : (LinearLayout) findViewById(R.id.abParentLayoutPort);

        // Attention matrix views are searched inside their own orientation parent. When a parent
        // is absent from the layout, all its child fields stay null.
        if (abParentLayoutLand != null) {
            mmAbGridLand = mmAbGridLand != null ? mmAbGridLand : (GridLayout) abParentLayoutLand.findViewById(R.id.mmAbGridLand);
            mmAbItemsTextViewLand = mmAbItemsTextViewLand != null ? mmAbItemsTextViewLand : (TextSwitcher) abParentLayoutLand.findViewById(R.id.mmAbItemsTextViewLand);
            mmAbItemsTextViewTitleLand = mmAbItemsTextViewTitleLand != null ? mmAbItemsTextViewTitleLand : (TextView) abParentLayoutLand.findViewById(R.id.mmAbItemsTextViewTitleLand);
            mmAbTrialsTextViewLand = mmAbTrialsTextViewLand != null ? mmAbTrialsTextViewLand : (TextSwitcher) abParentLayoutLand.findViewById(R.id.mmAbTrialsTextViewLand);
            mmAbTrialsTextViewTitleLand = mmAbTrialsTextViewTitleLand != null ? mmAbTrialsTextViewTitleLand : (TextView) abParentLayoutLand.findViewById(R.id.mmAbTrialsTextViewTitleLand);
            mmAbScoreTextViewLand = mmAbScoreTextViewLand != null ? mmAbScoreTextViewLand : (TextSwitcher) abParentLayoutLand.findViewById(R.id.mmAbScoreTextViewLand);
            mmAbScoreTextViewTitleLand = mmAbScoreTextViewTitleLand != null ? mmAbScoreTextViewTitleLand : (TextView) abParentLayoutLand.findViewById(R.id.mmAbScoreTextViewTitleLand);
        }

        if (abParentLayoutPort != null) {
            mmAbGridPort = mmAbGridPort != null ? mmAbGridPort :  (GridLayout) abParentLayoutPort.findViewById(R.id.mmAbGridPort);
            mmAbItemsTextViewPort = mmAbItemsTextViewPort != null ? mmAbItemsTextViewPort : (TextView) abParentLayoutPort.findViewById(R.id.mmAbItemsTextViewPort);
            mmAbItemsTextViewTitlePort = mmAbItemsTextViewTitlePort != null ? mmAbItemsTextViewTitlePort : (TextView) abParentLayoutPort.findViewById(R.id.mmAbItemsTextViewTitlePort);
            mmAbTrialsTextViewPort = mmAbTrialsTextViewPort != null ? mmAbTrialsTextViewPort : (TextView) abParentLayoutPort.findViewById(R.id.mmAbTrialsTextViewPort);
            mmAbTrialsTextViewTitlePort = mmAbTrialsTextViewTitlePort != null ? mmAbTrialsTextViewTitlePort : (TextView) abParentLayoutPort.findViewById(R.id.mmAbTrialsTextViewTitlePort);
            mmAbScoreTextViewPort = mmAbScoreTextViewPort != null ? mmAbScoreTextViewPort : (TextView) abParentLayoutPort.findViewById(R.id.mmAbScoreTextViewPort);
            mmAbScoreTextViewTitlePort = mmAbScoreTextViewTitlePort != null ? mmAbScoreTextViewTitlePort : (TextView) abParentLayoutPort.findViewById(R.id.mmAbScoreTextViewTitlePort);
        }

        // Load animation
        animAlpha = animAlpha != null ? animAlpha : AnimationUtils.loadAnimation(this, R.anim.alpha);
        animRotate = animRotate != null ? animRotate : AnimationUtils.loadAnimation(this, R.anim.rotate);
        animShake = animShake != null ? animShake : AnimationUtils.loadAnimation(this, R.anim.shake);
        animFadeIn = animFadeIn != null ? animFadeIn : AnimationUtils.loadAnimation(this, R.anim.mm_fade_in);

        // Set desired stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Each load creates a player only if that field is still null. Subclasses that call these
        // after super.onCreate cannot replace these default sounds.
        loadSoundReload(R.raw.mm_reload);
        loadSoundClick(R.raw.beep_click);
        loadSoundLost(R.raw.beep_error);
        loadSoundWin(R.raw.mm_next);
        loadSoundComplete(R.raw.mm_complete);

        // Metrics are read once, for the default display at creation time. This class never
        // refreshes them afterwards.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Creates media player for reoload sound
     *
     * @param sound reference. If there is already MediaPlayer for this sound, just will use it,
     *              otherwise will create new one
     */
    protected void loadSoundReload(int sound) {
        // MediaPlayer.create returns null when the resource cannot be prepared. The field then
        // stays null, so a later call tries again, and the failure is only logged.
        if (mpReload == null) {
            mpReload = MediaPlayer.create(getBaseContext(), sound);
            if (mpReload == null) {
                Log.e(TAG, "mpReload set audio stream failed");
            }
        }
    }

    /**
     * Creates media player for click sound
     *
     * @param sound reference. If there is already MediaPlayer for this sound, just will use it,
     *              otherwise will create new one
     */
    protected void loadSoundClick(int sound) {
        if (mpClick == null) {
            mpClick = MediaPlayer.create(getBaseContext(), sound);
            if (mpClick == null) {
                Log.e(TAG, "mpClick set audio stream failed");
            }
        }
    }

    /**
     * Creates media player for lost sound
     *
     * @param sound reference. If there is already MediaPlayer for this sound, just will use it,
     *              otherwise will create new one
     */
    protected void loadSoundLost(int sound) {
        if (mpLost == null) {
            mpLost = MediaPlayer.create(getBaseContext(), sound);
            if (mpLost == null) {
                Log.e(TAG, "mpLost set audio stream failed");
            }
        }
    }

    /**
     * Creates media player for win sound
     *
     * @param sound reference. If there is already MediaPlayer for this sound, just will use it,
     *              otherwise will create new one
     */
    protected void loadSoundWin(int sound) {
        if (mpWin == null) {
            mpWin = MediaPlayer.create(getBaseContext(), sound);
            if (mpWin == null) {
                Log.e(TAG, "mpWin set audio stream failed");
            }
        }
    }

    /**
     * Creates media player for complete sound
     *
     * @param sound reference. If there is already MediaPlayer for this sound, just will use it,
     *              otherwise will create new one
     */
    protected void loadSoundComplete(int sound) {
        if (mpComplete == null) {
            mpComplete = MediaPlayer.create(getBaseContext(), sound);
            if (mpComplete == null) {
                Log.e(TAG, "mpComplete set audio stream failed");
            }
        }
    }


    /**
     * Sets the titles of the attention matrix
     *
     * @param itemsPortTitleTextId  res id for the portrait view title of the items
     * @param itemsLandTitleTextId  res id for the landscape view title of the items
     * @param trialsPortTitleTextId res id for the portrait view title of the trials
     * @param trialsLandTitleTextId res id for the landscape view title of the trials
     * @param scorePortTitleTextId  res id for the portrait view title of the score
     * @param scoreLandTitleTextId  res id for the landscape view title of the score
     */
    protected void initAbTitles(int itemsPortTitleTextId, int itemsLandTitleTextId,
                                int trialsPortTitleTextId, int trialsLandTitleTextId,
                                int scorePortTitleTextId, int scoreLandTitleTextId) {
        // Each title view is optional. The null checks let a layout with only one orientation's
        // matrix, or none, call this safely.
        if (mmAbItemsTextViewTitlePort != null) mmAbItemsTextViewTitlePort.setText(itemsPortTitleTextId);
        if (mmAbItemsTextViewTitleLand != null) mmAbItemsTextViewTitleLand.setText(itemsLandTitleTextId);
        if (mmAbTrialsTextViewTitlePort != null) mmAbTrialsTextViewTitlePort.setText(trialsPortTitleTextId);
        if (mmAbTrialsTextViewTitleLand != null) mmAbTrialsTextViewTitleLand.setText(trialsLandTitleTextId);

        if (mmAbScoreTextViewTitlePort != null) mmAbScoreTextViewTitlePort.setText(scorePortTitleTextId);
        if (mmAbScoreTextViewTitleLand != null) mmAbScoreTextViewTitleLand.setText(scoreLandTitleTextId);
    }

    /**
     * Updates the views for the items a trials labels
     *
     * @param itemsPort  the NEW value for the items label in portrait mode
     * @param itemsLand  the NEW value for the items label in lamndscape mode
     * @param trialsPort the NEW value for the trials label in portrait mode
     * @param trialsLand the NEW value for the trials label in lamndscape mode
     */
    protected void updateAbItemsAndTrials(String itemsPort, String itemsLand,
                                          String trialsPort, String trialsLand) {
        // Landscape values go to TextSwitchers, which animate the change. Portrait values go to
        // plain TextViews and switch instantly.
        if (mmAbItemsTextViewPort != null) mmAbItemsTextViewPort.setText(itemsPort);
        if (mmAbItemsTextViewLand != null) mmAbItemsTextViewLand.setText(itemsLand);
        if (mmAbTrialsTextViewPort != null) mmAbTrialsTextViewPort.setText(trialsPort);
        if (mmAbTrialsTextViewLand != null) mmAbTrialsTextViewLand.setText(trialsLand);
    }

    /**
     * Updates the views for the score labels
     *
     * @param scorePort  the NEW value for the score label in portrait mode
     * @param scoreLand  the NEW value for the score label in lamndscape mode
     */
    protected void updateAbItemsScore(String scorePort, String scoreLand) {
        // Same split as the items and trials labels: landscape uses a TextSwitcher, portrait a
        // plain TextView.
        if (mmAbScoreTextViewPort != null) mmAbScoreTextViewPort.setText(scorePort);
        if (mmAbScoreTextViewLand != null) mmAbScoreTextViewLand.setText(scoreLand);
    }

    /**
     * The Attention matrix is different for portrait and landscape view, so we need to hide the one
     * not used and show the one which has to be shown
     *
     * @param orientation the orientation that is currently set
     */
    protected void swapAb(final int orientation) {

        // Orientations other than landscape and portrait leave the window flags and layouts as
        // they are.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // hide status bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            hideShow(abParentLayoutPort, abParentLayoutLand);
            hideShow(mmSuccessResultsCongratsPort, mmSuccessResultsCongratsLand);
            hideShow(mmFailButtonPortLayout, mmFailButtonLandLayout);
            // mmTopView and mmSuccessResultsLayout are used without null checks, so every layout
            // that calls swapAb must contain them.
            mmTopView.setOrientation(LinearLayout.HORIZONTAL);
            mmSuccessResultsLayout.setOrientation(LinearLayout.HORIZONTAL);

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // show status bar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            hideShow(abParentLayoutLand, abParentLayoutPort);
            hideShow(mmSuccessResultsCongratsLand, mmSuccessResultsCongratsPort);
            hideShow(mmFailButtonLandLayout, mmFailButtonPortLayout);
            mmTopView.setOrientation(LinearLayout.VERTICAL);
            mmSuccessResultsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Manages the ad views
     */
    protected void manageAd() {
        MMActivityHelper.manageAD((AdView)findViewById(R.id.adViewAds), findViewById(R.id.adView));
    }

    /**
     * Gets the current orientation of the device
     *
     * @return the orientation from the current configuration
     */
    protected int getCurrentOrientation() {
        // This reads the resource configuration, not a sensor. It matches the layout resources
        // currently in use.
        return getResources().getConfiguration().orientation;
    }

    /**
     * Sets the view that has to be shown and hide the ones that are not to be shown
     */
    protected void showHide(View showMe, View... hideMes) {
        // An entry identical to showMe is skipped, so showMe may appear in the hide list. Other
        // entries must not be null.
        if (hideMes != null) {
            for (View hideMe : hideMes) {
                if (hideMe != showMe) {
                    hideMe.setVisibility(View.GONE);
                }
            }
        }

        // The fade plays only when the view was hidden. Calling this again on a visible view does
        // not restart the animation.
        if (showMe.getVisibility() != View.VISIBLE) {
            showMe.setVisibility(View.VISIBLE);
            showMe.startAnimation(animFadeIn);
        }
    }

    protected void hideShow(View hideMe, View showMe) {
        // Unlike showHide, this always restarts the fade, even if showMe was already visible. Both
        // views must be non-null.
        hideMe.setVisibility(View.GONE);
        showMe.setVisibility(View.VISIBLE);
        showMe.startAnimation(animFadeIn);
    }

    /*
     * Standard menu load
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return MMActivityHelper.loadCommonMenu(this, menu);
    }

    /*
     * Standard menu handling
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MMActivityHelper.onOptionsItemSelectedDefault(this, item);
    }

    /**
     * Vibrates the device for the given duration, if vibration is enabled
     *
     * @param duration the number of mill sec to vibrate
     */
    protected void vibrate(long duration) {
        // The preference is read on every call, so turning vibration off takes effect at once.
        if (PreferencesControlService.getInstance().isVibrate()) {
            getVibrator().vibrate(duration);
        }
    }

    /**
     * Helper method for releasing of the MediaPlayer instance
     */
    protected void releaseMediaPlayer(MediaPlayer player) {
        // Null is tolerated because a player can be missing after a failed load.
        if (player != null) {
            player.release();
        }
    }

    /**
     * Starts the player on the single-threaded media executor, if sounds are enabled
     *
     * @param player the media player to start
     */
    protected void scheduleSoundPlay(final MediaPlayer player) {
        // The sound preference is checked when the play is scheduled, not when the task runs.
        if (PreferencesControlService.getInstance().isPlaySounds()) {
            // The executor is static with one thread, shared by all game activities. Play, stop
            // and release tasks run one at a time in submission order, off the UI thread, and
            // never overlap for the same player.
            mediaExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    player.start();
                }
            });
        }
    }

    /**
     * Stops the player on the single-threaded media executor
     *
     * @param player the media player to stop
     */
    protected void scheduleSoundCancel(final MediaPlayer player) {
        // Unlike play, stop is queued regardless of the sound preference. It runs after any start
        // already queued for the player.
        mediaExecutor.execute(new Runnable() {
            @Override
            public void run() {
                player.stop();
            }
        });
    }

    /**
     * Releases the player on the single-threaded media executor after a delay
     *
     * @param player the media player to release
     */
    protected void scheduleMediaPlayerRelease(final MediaPlayer player) {
        if (player != null) {
            // The executor outlives the activity, so release can run after onDestroy. The
            // 10-second delay lets a sound started just before destruction play out. Start or stop
            // tasks already queued run before the release.
            mediaExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    releaseMediaPlayer(player);
                }
            }, 10, TimeUnit.SECONDS);
        }
    }

    protected int getDrawableForUnfilled() {
        // Default drawable for unfilled cells. Subclasses override it to change the look.
        return R.drawable.white_button;
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        // Players are released only through delayed tasks, after super.onDestroy. A getter
        // returning null is skipped by scheduleMediaPlayerRelease.
        super.onDestroy();
        scheduleMediaPlayerRelease(getMpClick());
        scheduleMediaPlayerRelease(getMpLost());
        scheduleMediaPlayerRelease(getMpWin());
        scheduleMediaPlayerRelease(getMpReload());
        scheduleMediaPlayerRelease(getMpComplete());
    }

    /**
     * @return the game
     */
    public abstract GamesEnum getGame();

    /////////////////////////
    // Utility methods
    ////////////////////////

    /**
     * Updates the text view with the specified id
     *
     * @param parentGroup  the parent of the text view
     * @param textViewId   text view id
     * @param updateValues values for caption update
     */
    protected TextView updateTextView(ViewGroup parentGroup, int textViewId, String updateValues) {
        // Returns null when parentGroup has no view with this id, and then nothing is updated.
        // parentGroup must not be null.
        TextView textView = (TextView) parentGroup.findViewById(textViewId);
        if (textView != null) {
            textView.setText(updateValues);
        }

        return textView;
    }


    /////////////////////////
    // Generated getters
    ////////////////////////

    public Vibrator getVibrator() {
        return vibrator;
    }

    public Animation getAnimAlpha() {
        return animAlpha;
    }

    public Animation getAnimRotate() {
        return animRotate;
    }

    public Animation getAnimShake() {
        return animShake;
    }

    public Animation getAnimFadeIn() {
        return animFadeIn;
    }

    public MediaPlayer getMpClick() {
        return mpClick;
    }

    public MediaPlayer getMpLost() {
        return mpLost;
    }

    public MediaPlayer getMpWin() {
        return mpWin;
    }

    public MediaPlayer getMpComplete() {
        return mpComplete;
    }

    public MediaPlayer getMpReload() {
        return mpReload;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    protected int getButtonMaxSize() {
        // Larger screens get a smaller cap. For example, 7.0 inches gives 128 and 5.5 inches gives
        // 192. Exactly 6.99 still gives 192.
        int buttonMaxSize = Consts.MM_BUTTON_MAX_SIZE_PRE_7_INCH;
        if (UIUtils.screenInches(this) > 6.99) {
            buttonMaxSize = Consts.MM_BUTTON_MAX_SIZE_AFTER_AND_7_INCH;
        }
        return buttonMaxSize;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public View getMmSuccessLayout() {
        return mmSuccessLayout;
    }

    public View getMmFailLayout() {
        return mmFailLayout;
    }

    public LinearLayout getViewToSwap() {
        return viewToSwap;
    }

    /**
     * Null until setPlayground is called. This class never sets it.
     */
    public View getPlayground() {
        return playground;
    }

    public void setPlayground(View playground) {
        this.playground = playground;
    }

    public TableLayout getMatrix() {
        return matrix;
    }
}

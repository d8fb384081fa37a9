/*
 * Runs a timed yes/no matching round: cards are swapped through a two-child ViewSwitcher, and the
 * player answers with two buttons whether the shape matches, which is judged from the stored
 * isTheSameShape. onCreate wires views, animations and a 45-second CountDownTimer and shows only a
 * start button; playAgain swaps in the answer buttons, steps the state and starts the timer. Each
 * answer passes from handleYesNoButton to animateClick, and the swap's fade-out listener then
 * calls newGame(1) to build the next state and background. Delayed steps go through
 * sendMessageDelayed and the handler, which dispatches CLOSE, LOST, WIN and PLAY_AGAIN; the
 * timer's finish leads to WIN and then endGameAction. The shared flag canPlay, written by timers,
 * animation listeners and handler actions, decides whether a button press counts.
 */
package com.norbelio.master.bt.speed.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.activities.memory.MemoryActivityBase;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.consts.PreferencesControlService;
import com.norbelio.master.bt.matrixstates.MatrixStateIF;
import com.norbelio.master.bt.matrixstates.YesNoMatrixState;
import com.norbelio.master.bt.rotators.MMBGRotatorYesNo;
import com.norbelio.master.mm.activities.MMEndGameActivity;
import com.norbelio.master.mm.score.MMScoreRuler;
import com.norbelio.master.mm.score.Scorer;
import com.norbelio.master.mm.score.SpeedSimpleScoreRuler;
import com.norbelio.master.mm.util.UIUtils;

import java.util.LinkedList;
import java.util.Locale;

public class YesNoActivity extends MemoryActivityBase {
    /**
     * Bundle key under which sendMessageDelayed stores the ACTION name and the handler reads it
     * back.
     */
    private static final String ACTION_KEY = "action";

    /**
     * Drawables set as the src image over the card just answered: MARK_OK for a correct answer,
     * MARK_ERROR otherwise.
     */
    public static final int MARK_OK = R.drawable.sp_check;
    public static final int MARK_ERROR = R.drawable.mm_btn_error;

    private static final String TAG = YesNoActivity.class.getSimpleName();

    /**
     * At 0 the CLOSE action still runs only after the handler processes the posted runnable, not
     * inline.
     */
    private static final int HIDE_BUTTONS_DELAY = 0;
    /**
     * Milliseconds between stepWin and the WIN dispatch, and between stepLost and the LOST
     * dispatch.
     */
    private static final int STEP_WIN_DELAY = 500;
    private static final int LOST_DELAY = 2000;

    /**
     * Values handed to the click ruler, the win ruler and Scorer in initScorer; GAME_TIME is
     * 45,000 ms, which setupCountDown turns into 45 seconds.
     */
    private static final int SCORE_DELTA_CLICK = 10;
    private static final int SCORE_DELTA_WIN = 5;
    private static final int MAX_SCORE = 1225;
    private static final int GAME_TIME = 45 * 1000;

    /**
     * Holds at most one state: newGame polls one and then adds at most one, so the polled entry is
     * the state that was current two newGame calls earlier.
     */
    private LinkedList<MatrixStateIF> queueOfStates = new LinkedList<MatrixStateIF>();

    private YesNoMatrixState matrixState;
    private YesNoMatrixState matrixStateBefore;
    private Button spYesNoMatchStartButton;
    private Button spYesNoMatchButton;
    private Button spYesNoNotMatchButton;

    private ImageButton spYesNoMainMatchImageButton1;
    private ImageButton spYesNoMainMatchImageButton2;

    private ViewSwitcher spYesNoMainMatchImageSwitcher;
    private View spYesNoMainMatchImageSwitcherInclude;
    private ViewGroup yesNoView;
    protected LinearLayout spYesNoMainMatchVSLayout1;
    protected LinearLayout spYesNoMainMatchVSLayout2;
    protected ImageView spSlvChalkboardImage;

    private CountDownTimer timer;

    /**
     * Gates the answer buttons; cleared by newGame, stepLost, stepWin, the timer finish and the
     * fade-in start, and set again by CLOSE and the fade-out end.
     */
    private boolean canPlay = true;
    /**
     * Remaining whole seconds, shown in the action bar and used by onResume to rebuild the timer.
     */
    private int timerTime = GAME_TIME;
    /**
     * Flips on every animateClick; false sends the next background to button 2 and the mark to
     * button 1, true the reverse.
     */
    private boolean yesNoAnimationRotor = false;
    /**
     * Set only by the timer's onFinish; makes endGame report true and stops onResume from
     * restarting the timer.
     */
    private boolean timerCompleted = false;

    /**
     * Expected answer: true when the state polled from queueOfStates has the same background
     * resource as the previous state.
     */
    private boolean isTheSameShape = false;

    private TextView btYesNoTextView;

    private SpeedSimpleScoreRuler clickScoreRuler;
    private MMScoreRuler winScoreRuler;
    private Scorer scorer;
    /**
     * Set by playAgain; until then no answer marks are drawn and onResume does not restart the
     * timer.
     */
    private boolean startedOnce = false;
    protected Animation spYesNoMainMatchImageButtonAnimationFadeIn;
    protected Animation spYesNoMainMatchImageButtonAnimationFadeOut;

    /**
     * Keeps endGameAction from launching the end screen twice, since both WIN and LOST can reach
     * it.
     */
    private boolean endGameActionCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initAbTitles(R.string.spAbItemsPort, R.string.spAbItemsLand,
                R.string.spAbTrialsPort, R.string.spAbTrialsLand,
                R.string.spAbScorePort, R.string.spAbScoreLand);

        // Each lookup below keeps a view already held in its field and only inflates or searches
        // the layout while the field is still null.
        yesNoView = yesNoView != null ? yesNoView : (ViewGroup) getInflater().inflate(
                R.layout.bt_sp_yes_no, getMatrix(), true);

        // Builds, but does not start, the 45-second timer; playAgain starts it.
        setupCountDown();

        spYesNoMainMatchVSLayout1 = spYesNoMainMatchVSLayout1 != null ? spYesNoMainMatchVSLayout1
                : (LinearLayout) findViewById(R.id.spYesNoMainMatchVSLayout1);

        spYesNoMainMatchVSLayout2 = spYesNoMainMatchVSLayout2 != null ? spYesNoMainMatchVSLayout2
                : (LinearLayout) findViewById(R.id.spYesNoMainMatchVSLayout2);

        spYesNoMainMatchImageSwitcher = spYesNoMainMatchImageSwitcher != null ? spYesNoMainMatchImageSwitcher
                : (ViewSwitcher) findViewById(R.id.spYesNoMainMatchImageSwitcher);

        btYesNoTextView = btYesNoTextView != null ? btYesNoTextView
                : (TextView) findViewById(R.id.btYesNoTextView);

        spSlvChalkboardImage = spSlvChalkboardImage != null ? spSlvChalkboardImage
                : (ImageView) findViewById(R.id.spSlvChalkboardImage);

        if (spSlvChalkboardImage != null) {
            // Resource id 0 leaves the chalkboard without an image.
            spSlvChalkboardImage.setImageResource(0);
        }

        showInclude();

        spYesNoMatchStartButton = spYesNoMatchStartButton != null ? spYesNoMatchStartButton
                : (Button) findViewById(R.id.spYesNoMatchStartButton);

        // Before the first round only the start button is shown; playAgain swaps it for the two
        // answer buttons.
        spYesNoMatchStartButton.setVisibility(View.VISIBLE);

        spYesNoMatchButton = spYesNoMatchButton != null ? spYesNoMatchButton
                : (Button) findViewById(R.id.spYesNoMatchButton);

        spYesNoMatchButton.setVisibility(View.GONE);

        spYesNoNotMatchButton = spYesNoNotMatchButton != null ? spYesNoNotMatchButton
                : (Button) findViewById(R.id.spYesNoNotMatchButton);

        spYesNoNotMatchButton.setVisibility(View.GONE);

        spYesNoMainMatchImageButton1 = spYesNoMainMatchImageButton1 != null ? spYesNoMainMatchImageButton1
                : (ImageButton) findViewById(R.id.spYesNoMainMatchImageButton1);

        spYesNoMainMatchImageButton2 = spYesNoMainMatchImageButton2 != null ? spYesNoMainMatchImageButton2
                : (ImageButton) findViewById(R.id.spYesNoMainMatchImageButton2);

        preLoadSwipeAnimations();

        // ViewSwitcher plays the in animation on the child being shown and the out animation on
        // the one leaving, so each showNext fires both listeners below.
        spYesNoMainMatchImageSwitcher.setInAnimation(spYesNoMainMatchImageButtonAnimationFadeIn);
        spYesNoMainMatchImageSwitcher.setOutAnimation(spYesNoMainMatchImageButtonAnimationFadeOut);

        spYesNoMainMatchImageButtonAnimationFadeIn
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Answers are blocked as soon as a swap starts.
                        canPlay = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });

        spYesNoMainMatchImageButtonAnimationFadeOut
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the old card has slid out, the next state is built, both marks are
                        // removed, the other button gets the new background and answers are
                        // accepted again.
                        newGame(1);
                        clearSrcImages();
                        setBGImageToNextButton();
                        canPlay = true;
                    }
                });

        // The yes button is correct when the shapes match, the no button when they do not.
        handleYesNoButton(spYesNoMatchButton, true);
        handleYesNoButton(spYesNoNotMatchButton, false);

        hideShow(getMmSuccessLayout(), getViewToSwap());
        hideShow(getMmFailLayout(), getViewToSwap());

        swapAb(getCurrentOrientation());

        // Scorer and first state are created only when missing; newGame(0) reports a start and
        // builds a default state from the MMBGRotatorYesNo rotator, whose background goes on
        // button 1.
        if (scorer == null) {
            scorer = initScorer();
        }

        if (matrixState == null) {
            setRotator(new MMBGRotatorYesNo());
            newGame(0);
            setPlayground(getViewToSwap());
            fillButton1WithBGImage();
        }
        manageAd();
    }

    protected void preLoadSwipeAnimations() {

        // Loaded once per activity, so the same Animation objects keep the listeners set in
        // onCreate.
        this.spYesNoMainMatchImageButtonAnimationFadeIn = this.spYesNoMainMatchImageButtonAnimationFadeIn != null ? this.spYesNoMainMatchImageButtonAnimationFadeIn
                : AnimationUtils.loadAnimation(this, R.anim.bt_swipe_right);

        this.spYesNoMainMatchImageButtonAnimationFadeOut = this.spYesNoMainMatchImageButtonAnimationFadeOut != null ? this.spYesNoMainMatchImageButtonAnimationFadeOut
                : AnimationUtils.loadAnimation(this, R.anim.bt_swipe_left);
    }

    /**
     * In portrait every screen size class except small shows the extra items.
     */
    protected boolean isShowExtraInPortrait() {
        int screenLayout = getResources().getConfiguration().screenLayout;
        boolean isSmall = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;

        return !(isSmall);
    }

    /**
     * In landscape only sizes other than small and normal, such as large or xlarge, show the
     * extras.
     */
    protected boolean isShowExtraInLandscape() {
        int screenLayout = getResources().getConfiguration().screenLayout;
        boolean isNormal = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
        boolean isSmall = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;

        return !(isSmall || isNormal);
    }

    protected YesNoMatrixState getMatrixState() {
        return matrixState;
    }

    protected YesNoMatrixState getMatrixStateBefore() {
        return matrixStateBefore;
    }

    protected LinearLayout getViewSwitcherLayout1() {
        return spYesNoMainMatchVSLayout1;
    }

    protected LinearLayout getViewSwitcherLayout2() {
        return spYesNoMainMatchVSLayout2;
    }

    @Override
    public GamesEnum getGame() {
        return GamesEnum.SPEED_YES_NO;
    }

    protected void showInclude() {
        spYesNoMainMatchImageSwitcherInclude = spYesNoMainMatchImageSwitcherInclude != null ? spYesNoMainMatchImageSwitcherInclude
                : findViewById(R.id.spYesNoMainMatchImageSwitcherInclude);
        spYesNoMainMatchImageSwitcherInclude.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadSoundClick(int sound) {
        // The requested sound is ignored; sp_next is always loaded.
        super.loadSoundClick(R.raw.sp_next);
    }

    protected void setupCountDown(long countdownTime) {
        // timerTime holds whole seconds, truncated: 45,000 ms gives 45.
        this.timerTime = (int) (countdownTime / 1000);
        this.timer = new CountDownTimer(countdownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDownStatus(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                canPlay = false;
                timerCompleted = true;
                // onTick(0) makes the action bar show 00:00 before WIN is scheduled.
                onTick(0);
                stepWin();
            }
        };
    }

    protected void setupCountDown() {
        setupCountDown(GAME_TIME);
    }

    private void updateCountDownStatus(long millisUntilFinished) {
        timerTime = (int) (millisUntilFinished / 1000);

        updateActionBar();
    }

    private void startCountDown() {
        if (timer != null) {
            timer.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The timer is rebuilt from the last whole second seen, so a pause at 12,800 ms remaining
        // resumes with 12,000 ms; nothing restarts before playAgain or after time ran out.
        if (startedOnce && !timerCompleted) {
            cancelCountDown();
            setupCountDown(timerTime * 1000);
            startCountDown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // timerTime keeps the remaining seconds while the timer is stopped.
        cancelCountDown();
    }

    private void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait reach swapAb; an undefined orientation is ignored.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            swapAb(newConfig.orientation);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            swapAb(newConfig.orientation);
        }
    }

    @Override
    protected void swapAb(int orientation) {
        super.swapAb(orientation);
    }

    private Scorer initScorer() {
        // The click ruler changes on each answer, the win ruler on WIN and LOST; MAX_SCORE 1225 is
        // passed to Scorer.
        clickScoreRuler = new SpeedSimpleScoreRuler(0, 0, SCORE_DELTA_CLICK);
        winScoreRuler = new MMScoreRuler(0, 0, SCORE_DELTA_WIN);
        scorer = new Scorer(MAX_SCORE, clickScoreRuler, winScoreRuler);

        return scorer;
    }

    protected boolean isTheSame(MatrixStateIF matrixState, MatrixStateIF matrixStateBefore) {
        boolean result = false;

        // A missing state on either side counts as different, so the first comparison after the
        // start is false.
        if (matrixState != null && matrixStateBefore != null) {
            result = matrixState.getBgResource() == matrixStateBefore.getBgResource();
        }

        return result;
    }

    /**
     * nextOrPrev picks the next state. A value above 0 steps forward, below 0 steps back, and 0 or
     * no current state makes a fresh default state. Any value below 1 (0 or -1) also reports a
     * game start to the listener.
     */
    private void newGame(int nextOrPrev) {
        // onCreate passes 0 and playAgain -1, so both report a start; the fade-out listener and
        // next pass 1.
        if (nextOrPrev < 1) {
            gameProgressListener.onGameStarted(getGame(), System.currentTimeMillis(),
                    PreferencesControlService.getInstance().isPlaySounds(),
                    PreferencesControlService.getInstance().isVibrate());
        }

        canPlay = false;
        // The queue is polled before the old state is added, so the comparison is with the state
        // current two calls back and the queue never holds more than one entry.
        matrixStateBefore = matrixState;

        isTheSameShape = isTheSame(queueOfStates.poll(), matrixStateBefore);
        if (matrixStateBefore != null)
            queueOfStates.add(matrixStateBefore);

        // Trace: onCreate makes S0, playAgain makes S1 as S0.prev(), and the first swap makes S2
        // while comparing S0 with S1.
        matrixState = genMatrixState(nextOrPrev);

        unlockAchievements(matrixStateBefore, matrixState);

        updateActionBar();

        // Play is re-enabled through the handler rather than directly.
        sendMessageDelayed(ACTION.CLOSE, HIDE_BUTTONS_DELAY);
    }

    private void setBGImageToNextButton() {
        if (yesNoAnimationRotor) {
            fillButton1WithBGImage();
        } else {
            fillButton2WithBGImage();
        }
    }

    protected void setSrcImageToCurrentButton(boolean correct) {
        // No mark is drawn before startedOnce is set, which includes the animateClick call inside
        // playAgain itself.
        if (startedOnce) {
            int id = MARK_ERROR;

            if (correct) {
                id = MARK_OK;
            }

            if (!yesNoAnimationRotor) {
                fillButton1WithSrc(id);
            } else {
                fillButton2WithSrc(id);
            }
        }
    }

    protected void clearSrcImages() {
        // Src id 0 removes the mark from both buttons.
        fillButton1WithSrc(0);
        fillButton2WithSrc(0);
    }

    protected void animateClick(boolean allowed) {
        // The background and mark are placed before the rotor flips, so both use the side chosen
        // before this answer; showNext then starts the swap.
        setBGImageToNextButton();
        setSrcImageToCurrentButton(allowed);

        yesNoAnimationRotor = !yesNoAnimationRotor;
        spYesNoMainMatchImageSwitcher.showNext();
    }

    protected void handleYesNoButton(Button button, boolean match) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canPlay) {
                    // Correct when the pressed button agrees with isTheSameShape: yes with a
                    // match, or no without one.
                    boolean allowed = match && isTheSameShape || !match && !isTheSameShape;
                    if (match) {
                        gameProgressListener.onYesButtonClick(allowed,
                                YesNoActivity.this.getGame());
                    } else {
                        gameProgressListener.onNoButtonClick(allowed, YesNoActivity.this.getGame());
                    }
                    animateClick(allowed);

                    // A wrong answer costs score and schedules LOST; a right one adds the click
                    // delta.
                    if (!allowed)
                        stepLost(button);
                    else
                        click(false);
                }
            }
        });
    }

    private boolean unlockAchievements(YesNoMatrixState matrixStateBefore,
            YesNoMatrixState matrixState) {
        boolean result = false;
        // True only when the total rises from 6 to 7 between the two states.
        if (matrixStateBefore != null && matrixState != null
                && matrixStateBefore.getTotal() == 6 && matrixState.getTotal() == 7) {
            result = true;
        }

        return result;
    }

    private void updateActionBar() {
        if (matrixState != null) {
            // Time fills the items slot and the state's total the trials slot, padded to 5 and 3
            // characters.
            String items = formatSeconds(timerTime);

            String itemsPort = String.format("%5s", items);
            String itemsLand = String.format("%5s", items);
            String trialsPort = String.format("%3s", matrixState.getTotal());
            String trialsLand = String.format("%3s", matrixState.getTotal());

            updateAbItemsAndTrials(itemsPort, itemsLand, trialsPort, trialsLand);
        }

        if (scorer != null) {
            // Portrait shows the score padded to 5 digits in US format; landscape shows it
            // unpadded.
            String scorePort = String.format(Locale.US, "%5d", scorer.getScore());
            String scoreLand = String.valueOf(scorer.getScore());

            updateAbItemsScore(scorePort, scoreLand);
        }
    }

    private String formatSeconds(long timeLeft) {
        // 125 seconds give minutes 2 and seconds 5, shown as 02:05; 45 gives 00:45.
        long minutes = timeLeft / 60;
        long seconds = (timeLeft - minutes * 60) % 60;

        String disMinu = (minutes < 10 ? "0" : "") + minutes;
        String disSec = (seconds < 10 ? "0" : "") + seconds;

        return disMinu + ":" + disSec;
    }

    protected void close() {
        canPlay = true;
    }

    private YesNoMatrixState genMatrixState(int nextOrPrev) {
        MatrixStateIF state = null;
        // A step needs a current state; with 0, or with no state, a fresh default state is built.
        if (nextOrPrev > 0 && matrixState != null) {
            state = matrixState.next();
        } else if (nextOrPrev < 0 && matrixState != null) {
            state = matrixState.prev();
        } else {
            state = getDefaultMatrixState();
        }

        // The cast requires next() and prev() to return YesNoMatrixState instances.
        return (YesNoMatrixState) state;
    }

    protected YesNoMatrixState getDefaultMatrixState() {
        return new YesNoMatrixState(getRotator());
    }

    private void stepWin() {
        // Reached from the timer finish; WIN follows 500 ms later.
        canPlay = false;
        scheduleSoundPlay(getMpWin());

        sendMessageDelayed(ACTION.WIN, STEP_WIN_DELAY);
    }

    protected void fillButton1WithBGImage() {
        spYesNoMainMatchImageButton1.setBackgroundResource(getButtonImage());
    }

    protected void fillButton2WithBGImage() {
        spYesNoMainMatchImageButton2.setBackgroundResource(getButtonImage());
    }

    protected void fillButton1WithSrc(int id) {
        spYesNoMainMatchImageButton1.setImageResource(id);
    }

    protected void fillButton2WithSrc(int id) {
        spYesNoMainMatchImageButton2.setImageResource(id);
    }

    private void click(boolean last) {
        // The delta shown is read after the increment.
        clickScoreRuler.inc();
        int diff = clickScoreRuler.getDelta();

        updateScoreDelta(diff);
        updateScore();

        // The click sound plays unless last is true; the caller here passes false.
        if (!last) {
            scheduleSoundPlay(getMpClick());
        }
    }

    private void stepLost(final View button) {
        canPlay = false;
        // Two decrements, and the shown loss is the ruler's delta times -2, so a delta of 10
        // appears as -20.
        clickScoreRuler.dec();
        clickScoreRuler.dec();
        int diff = clickScoreRuler.getDelta() * (-2);

        updateScoreDelta(diff);
        vibrate(VIBRATE_ON_FAIL_DURATION);
        button.startAnimation(getAnimShake());
        scheduleSoundPlay(getMpLost());
        // LOST runs after 2000 ms; canPlay stays false until the current swap ends or a later
        // CLOSE.
        sendMessageDelayed(ACTION.LOST, LOST_DELAY);

    }

    protected void win() {
        // Each WIN adds to the win ruler, but the game only ends once the timer has completed.
        winScoreRuler.inc();

        if (endGame()) {
            updateScore();
            endGameAction();
        }
    }

    private void updateScoreDelta(int diff) {
        // Positive deltas are green with a plus sign; zero and negative ones are red, and a
        // negative number already carries its minus sign.
        if (diff > 0) {
            // The text after the two-character escape prefix is parsed as hex and cast to the char
            // shown after the number.
            String temp = "\\u2191";

            // Now convert the string into a char:
            char unicodeChar = (char) Integer.parseInt(temp.substring(2), 16);

            btYesNoTextView.setTextColor(Color.rgb(112, 198, 86));
            btYesNoTextView.setText("+" + diff + " " + unicodeChar);
        } else {
            String temp = "\\u2193";

            // Now convert the string into a char:
            char unicodeChar = (char) Integer.parseInt(temp.substring(2), 16);

            btYesNoTextView.setTextColor(Color.rgb(239, 68, 68));
            btYesNoTextView.setText(diff + " " + unicodeChar);
        }
    }

    private void updateScore() {
        updateActionBar();

        // Success texts are filled only while the success layout is the playground; the next field
        // shows total + 1.
        if (getPlayground() == getMmSuccessLayout()) {
            updateTextView((ViewGroup) getMmSuccessLayout(), R.id.mmSuccessPointsText, "+"
                    + winScoreRuler.get());
            updateTextView((ViewGroup) getMmSuccessLayout(), R.id.mmSuccessNextText,
                    String.valueOf(matrixState.getTotal() + 1));
            updateTextView((ViewGroup) getMmSuccessLayout(), R.id.mmSuccessScoreText,
                    String.valueOf(scorer.getScore()));
        }
    }

    private void endGameAction() {
        // canPlay is cleared on every call, but the flag allows only one launch of the end screen.
        canPlay = false;

        if (!endGameActionCompleted) {
            scheduleSoundCancel(getMpWin());
            scheduleSoundPlay(getMpComplete());

            Intent intent = new Intent(this, MMEndGameActivity.class);
            // The end screen receives the best total reached, the final score and the game id.
            intent.putExtra(TRANSFER_TOTAL, matrixState.getMaxAchievedTotal());
            intent.putExtra(TRANSFER_SCORE, scorer.getScore());
            intent.putExtra(TRANSFER_GAME_ID, getGame().getGameId());
            startActivity(intent);

            // The flag is set after finish, so any later WIN or LOST passes through without
            // effect.
            finish();
            endGameActionCompleted = true;
        }
    }

    private boolean endGame() {
        boolean endGame = false;
        // Every WIN or LOST uses up a trial, whether or not the game ends.
        matrixState.decTrials();

        if (timerCompleted) {
            endGame = true;
        }

        return endGame;
    }

    protected void lost() {
        winScoreRuler.dec();
        // A random hint for this game is shown on each loss.
        TextView hintTextView = (TextView) findViewById(R.id.mmHintTextView);
        hintTextView.setText(UIUtils.getRandomHint(getGame().getGameId()));

        if (endGame()) {
            endGameAction();
            updateScore();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer and the delayed actions are cancelled so their callbacks cannot reach a
        // destroyed activity.
        cancelCountDown();
        handler.removeCallbacksAndMessages(null);

        if (queueOfStates != null) {
            queueOfStates.clear();
        }
    }

    public void next(View view) {
        // Steps forward, then calls hideShow with the playground and the swap view.
        newGame(1);
        hideShow(getPlayground(), getViewToSwap());
    }

    public void playAgain(View view) {
        // The answer buttons replace the start button.
        this.spYesNoMatchStartButton.setVisibility(View.GONE);
        this.spYesNoMatchButton.setVisibility(View.VISIBLE);
        this.spYesNoNotMatchButton.setVisibility(View.VISIBLE);
        // -1 reports a game start and steps back from the state built in onCreate before the first
        // swap.
        newGame(-1);
        animateClick(true);
        // startedOnce is set before the timer starts, so a later pause and resume rebuilds it.
        startedOnce = true;

        startCountDown();
    }

    private int getButtonImage() {
        // Requires a current state.
        return matrixState.getBgResource();
    }

    private void sendMessageDelayed(final ACTION action, long timeout) {
        // The runnable fires after the timeout and then sends a message, so the action runs on a
        // later handler pass; removeCallbacksAndMessages in onDestroy drops both.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message m = new Message();
                Bundle data = new Bundle();
                data.putString(ACTION_KEY, action.name());
                m.setData(data);
                handler.sendMessage(m);
            }
        };

        handler.postDelayed(runnable, timeout);
    }

    /**
     * Turns the stored name back into an ACTION value; a message without data or with an unknown
     * name is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg != null && msg.getData() != null) {

                String actionName = msg.getData().getString(ACTION_KEY);
                ACTION action = (ACTION) UIUtils.getEnumFromString(ACTION.class, actionName);

                if (action != null) {
                    switch (action) {
                        case CLOSE:
                            close();
                            break;
                        case PLAY_AGAIN:
                            // PLAY_AGAIN starts a round with no view argument.
                            playAgain(null);
                            break;
                        case LOST:
                            lost();
                            break;
                        case WIN:
                            win();
                            break;
                    }
                }
            }
        }
    };
}

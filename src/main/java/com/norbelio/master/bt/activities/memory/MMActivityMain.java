/*
 * Runs one memory-matrix session: a grid of image buttons is built from a MatrixState, the filled
 * cells are shown, and a delayed CLOSE hides them before taps are accepted. Correct taps score and
 * disable their button, and finding every filled cell schedules WIN. A wrong tap reveals the
 * pattern and schedules LOST. Both outcomes cost a trial and either show a result layout or, once
 * trials run out, open the end-game activity. The canPlay flag blocks taps while the pattern is
 * visible or a result is pending, and every delayed step goes through sendMessageDelayed to the
 * shared handler.
 */
package com.norbelio.master.bt.activities.memory;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.consts.Consts;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.consts.PreferencesControlService;
import com.norbelio.master.bt.matrixstates.MatrixState;
import com.norbelio.master.bt.matrixstates.MatrixStateIF;
import com.norbelio.master.bt.rotators.MMBGRotator;
import com.norbelio.master.mm.activities.MMEndGameActivity;
import com.norbelio.master.mm.score.MMScoreRuler;
import com.norbelio.master.mm.score.Scorer;
import com.norbelio.master.mm.score.SimpleScoreRuler;
import com.norbelio.master.mm.util.UIUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class MMActivityMain extends MemoryActivityBase {

    private static final String TAG = MMActivityMain.class.getSimpleName();
    private static final int SCORE_DELTA_WIN = 5;
    private static final int SCORE_DELTA_CLICK = 10;
    private static final int MAX_SCORE = 1312785;
    /**
     * Delay between the last correct tap and the WIN handling.
     */
    private static final int STEP_WIN_DELAY = 500;

    /**
     * How long the pattern stays visible before CLOSE hides it and unlocks taps.
     */
    private static final int HIDE_BUTTONS_DELAY = 2000;
    /**
     * How long the cross and the revealed pattern stay on screen before LOST is handled.
     */
    private static final int LOST_DELAY = 2000;

    /**
     * Bundle key that carries the ACTION name from sendMessageDelayed to the handler.
     */
    private static final String ACTION_KEY = "action";

    private SimpleScoreRuler clickScoreRuler;
    private MMScoreRuler winScoreRuler;

    private Scorer scorer;
    private MatrixState matrixState;

    /**
     * Cleared while the pattern is shown or a win or loss is pending; only the button click
     * listener reads it.
     */
    private boolean canPlay = true;
    /**
     * Ensures endGameAction starts the end screen and finishes this activity at most once.
     */
    private boolean endGameActionCompleted = false;


    @Override
    public GamesEnum getGame() {
        return GamesEnum.MEMORY_MATRIX_ADVANCED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both result layouts give way to the grid, so a session opens on the playing field.
        hideShow(getMmSuccessLayout(), getViewToSwap());
        hideShow(getMmFailLayout(), getViewToSwap());

        swapAb(getCurrentOrientation());

        // The scorer and its two rulers are created once per instance and kept across games.
        if (scorer == null) {
            scorer = initScorer();
        }

        // Only the first game starts here: newGame(0) reports the start and uses the default
        // matrix state.
        if (matrixState == null) {
            setRotator(new MMBGRotator());
            newGame(0);

            setPlayground(getViewToSwap());
        }

        manageAd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations pass the new value to swapAb; any other orientation value is ignored.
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

    /**
     * The click ruler is built with a delta of 10 and the win ruler with a delta of 5; Scorer
     * combines both under MAX_SCORE.
     */
    private Scorer initScorer() {

        clickScoreRuler = new SimpleScoreRuler(0, 0, SCORE_DELTA_CLICK);
        winScoreRuler = new MMScoreRuler(0, 0, SCORE_DELTA_WIN);

        scorer = new Scorer(MAX_SCORE, clickScoreRuler, winScoreRuler);
        return scorer;
    }

    /**
     * A positive argument advances with next(), a negative one steps back with prev(), and 0 uses
     * the default state; only values below 1 report onGameStarted, so the first game and
     * playAgain(-1) report a start but next(1) does not.
     */
    private void newGame(int nextOrPrev) {
        if(nextOrPrev < 1) {
            gameProgressListener.onGameStarted(getGame(), System.currentTimeMillis(), PreferencesControlService.getInstance().isPlaySounds(), PreferencesControlService.getInstance().isVibrate());
        }
        scheduleSoundPlay(getMpReload());

        MatrixStateIF oldMatrixState = matrixState;
        matrixState = genMatrixState(nextOrPrev);

        unlockAchievements(oldMatrixState, matrixState);

        buildMatrix(getMatrix(), matrixState);
        updateActionBar();

        // Taps stay locked until the delayed CLOSE hides the pattern.
        canPlay = false;
        sendMessageDelayed(ACTION.CLOSE, HIDE_BUTTONS_DELAY);
    }

    /**
     * Returns true only when the total moves from 6 to 7; a null state on either side gives false.
     */
    private boolean unlockAchievements(MatrixStateIF oldMatrixState, MatrixStateIF newMatrixState) {
        boolean unlocked = false;
        if(oldMatrixState != null && newMatrixState != null) {
            if(oldMatrixState.getTotal() == 6 && newMatrixState.getTotal() == 7) {
                unlocked = true;
            }
        }
        return unlocked;
    }

    private void updateActionBar() {
        if(matrixState != null) {
            // The padded form for a total of 5 with 3 remaining is " 5 (3)", and the padded form
            // for 3 trials is " 3"; padded and plain texts are both passed on.
            String items = String.format("%6s", matrixState.getTotal() + " (" + matrixState.getRemaining() + ")");
            String trials = String.format("%2s", matrixState.getTrials());
            updateAbItemsAndTrials(items, matrixState.getTotal() + " (" + matrixState.getRemaining() + ")",
                    trials, trials);
        }
        if(scorer != null) {
            // Locale.US keeps the digits ASCII whatever the device locale; a score of 42 becomes "
            // 42".
            String score = String.format(Locale.US, "%5d", scorer.getScore());
            updateAbItemsScore(score, String.valueOf(scorer.getScore()));
        }
    }

    private void close() {
        canPlay = true;
        hideButtons(getMatrix());
    }

    /**
     * Recurses because each button sits inside a padding LinearLayout inside a TableRow; every
     * ImageButton found gets the unfilled background and loses its image.
     */
    private void hideButtons(ViewGroup view) {

        int count = view.getChildCount();

        for (int i = 0; i < count; i++) {

            View v = view.getChildAt(i);

            if (v instanceof ImageButton) {

                ImageButton button = ((ImageButton) v);
                button.setBackgroundResource(getDrawableForUnfilled());
                cleanButtonImage(button);
            } else if (v instanceof ViewGroup) {
                hideButtons((ViewGroup) v);
            }
        }
    }

    private void cleanButtonImage(ImageButton v) {
        v.setImageResource(0);
    }

    /**
     * x and y are shared mutable counters across the recursion, so buttons are visited in the same
     * row-major order buildMatrix created them in. With getY() of 4, after the fourth button y
     * resets to 0 and x becomes 1. Only filled cells get the image, and with setBackground true
     * tapped buttons keep mm_button while untapped ones show mm_button_revealed.
     */
    private void revealButtons(ViewGroup view, AtomicInteger x, AtomicInteger y) {
        int count = view.getChildCount();

        for (int i = 0; i < count; i++) {

            View v = view.getChildAt(i);

            if (v instanceof ImageButton) {

                ImageButton button = ((ImageButton) v);
                if (matrixState.isFilled(x.intValue(), y.intValue())) {
                    fillButtonWithImage(button, false, true);
                }
                if (y.incrementAndGet() >= matrixState.getY()) {
                    y.set(0);
                    x.incrementAndGet();
                }
            } else if (v instanceof ViewGroup) {
                revealButtons((ViewGroup) v, x, y);
            }
        }
    }

    private void revealButtons(ViewGroup view) {

        AtomicInteger x = new AtomicInteger(0);
        AtomicInteger y = new AtomicInteger(0);
        revealButtons(view, x, y);
    }

    /**
     * With no current state, the default state is used whatever the argument; the result is cast
     * to MatrixState.
     */
    private MatrixState genMatrixState(int nextOrPrev) {
        MatrixStateIF retMatrixState;
        if (nextOrPrev > 0 && matrixState != null) {
            retMatrixState = matrixState.next();
        } else if (nextOrPrev < 0 && matrixState != null) {
            retMatrixState = matrixState.prev();
        } else {
            retMatrixState = getDefaultMatrixState();
        }
        return (MatrixState) retMatrixState;
    }

    protected MatrixState getDefaultMatrixState() {
        return new MatrixState(getRotator());
    }


    private void stepWin() {
        // Taps are locked for the delay before WIN.
        canPlay = false;
        scheduleSoundPlay(getMpWin());
        sendMessageDelayed(ACTION.WIN, STEP_WIN_DELAY);
    }

    /**
     * A tap tags the button with 1 so a later reveal can tell tapped cells from missed ones.
     * During the initial build (setBackground false) filled cells get mm_button; during a reveal
     * untagged cells get mm_button_revealed.
     */
    private void fillButtonWithImage(ImageButton button, boolean isTap, boolean setBackground) {

        button.setImageResource(getButtonImage());

        if (isTap) {
            button.setTag(1);
            button.setBackgroundResource(R.drawable.mm_button);
        } else {
            if (setBackground) {
                if (button.getTag() == null) {
                    button.setBackgroundResource(R.drawable.mm_button_revealed);
                } else {
                    button.setBackgroundResource(R.drawable.mm_button);
                }
            } else {
                button.setBackgroundResource(R.drawable.mm_button);
            }
        }
    }

    protected void animateLost(ImageButton v) {
        vibrate(VIBRATE_ON_FAIL_DURATION);

        v.setBackgroundResource(R.drawable.cross_button);

        v.startAnimation(getAnimShake());

    }

    /**
     * The last correct tap skips the click sound because stepWin schedules the win sound.
     */
    private void click(ImageButton v, boolean isWin) {
        fillButtonWithImage(v, true, false);

        clickScoreRuler.inc();
        updateScore();

        // no click sound for the last button
        if (!isWin) {
            scheduleSoundPlay(getMpClick());
        }
    }


    /**
     * Locks taps, marks the wrong button with a cross and shake, reveals the whole pattern, then
     * schedules LOST.
     */
    private void stepLost(ImageButton v) {
        canPlay = false;
        animateLost(v);
        revealButtons(getMatrix());
        scheduleSoundPlay(getMpLost());
        sendMessageDelayed(ACTION.LOST, LOST_DELAY);
    }

    /**
     * The win ruler is incremented before the trial is consumed; the last trial ends the game,
     * otherwise the success layout is shown.
     */
    private void win() {

        winScoreRuler.inc();

        if (endGame()) {

            updateScore();
            endGameAction();

        } else {
            setPlayground(getMmSuccessLayout());

            hideShow(getViewToSwap(), getMmSuccessLayout());
            updateScore();
        }
    }

    private void updateScore() {
        updateActionBar();

        // Success labels are filled only while the success layout is the current playground; the
        // next-level text is the current total plus one.
        if (getPlayground() == getMmSuccessLayout()) {
            updateTextView((ViewGroup) getMmSuccessLayout(), R.id.mmSuccessPointsText, "+" + winScoreRuler.get());
            updateTextView((ViewGroup) getMmSuccessLayout(), R.id.mmSuccessNextText, String.valueOf(matrixState.getTotal() + 1));
            updateTextView((ViewGroup) getMmSuccessLayout(), R.id.mmSuccessScoreText, String.valueOf(scorer.getScore()));
        }
    }

    /**
     * Cancels the win sound in favour of the completion sound and passes the highest total
     * reached, the score and the game id to the end screen.
     */
    private void endGameAction() {

        if(!endGameActionCompleted) {
            scheduleSoundCancel(getMpWin());
            scheduleSoundPlay(getMpComplete());
            Intent intent = new Intent(MMActivityMain.this, MMEndGameActivity.class);
            intent.putExtra(TRANSFER_TOTAL, matrixState.getMaxAchievedTotal());
            intent.putExtra(TRANSFER_SCORE, scorer.getScore());
            intent.putExtra(TRANSFER_GAME_ID, getGame().getGameId());

            startActivity(intent);
            finish();
            endGameActionCompleted = true;
        }

    }

    /**
     * Every win and every loss costs one trial; with 1 trial left, decTrials brings it to 0 and
     * the game ends.
     */
    private boolean endGame() {

        matrixState.decTrials();

        boolean end = false;
        if (matrixState.getTrials() <= 0) {
            end = true;
        }

        return end;
    }

    /**
     * A loss decrements the win ruler and shows a random hint, then uses the same trial accounting
     * as a win.
     */
    private void lost() {

        winScoreRuler.dec();
        TextView hintTextView = (TextView) findViewById(R.id.mmHintTextView);
        hintTextView.setText(UIUtils.getRandomHint(getGame().getGameId()));

        if (endGame()) {
            endGameAction();
            updateScore();

        } else {
            setPlayground(getMmFailLayout());
            hideShow(getViewToSwap(), getMmFailLayout());
            updateScore();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending runnables and messages so no CLOSE, WIN or LOST runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Button callback; the View argument is not read, so the handler may pass null.
     */
    public void next(View v) {

        newGame(1);
        // Hides whichever result layout is current and shows the new grid.
        hideShow(getPlayground(), getViewToSwap());
    }

    public void playAgain(View v) {
        newGame(-1);
        hideShow(getPlayground(), getViewToSwap());
    }

    private int getButtonImage() {
        return matrixState.getBgResource();
    }

    /**
     * Builds a new button only when current is null; otherwise current is returned unchanged. The
     * side is min(width, height) minus 50 dp, divided by the larger grid dimension, minus padding
     * on both sides, and capped by getButtonMaxSize. For example, on a 1080 x 1920 px screen at 3
     * px per dp with a 5 x 5 grid and 6 px of padding, the side is 930 / 5 - 12 = 174 px.
     */
    private View buildButton(View current, final int x, final int y) {
        View rv = current;
        if (current == null) {

            ImageButton button = (ImageButton) getInflater().inflate(R.layout.button, null);

            LinearLayout ll = (LinearLayout) getInflater().inflate(R.layout.view_padding, null);

            if (!matrixState.isFilled(x, y)) {
                button.setBackgroundResource(getDrawableForUnfilled());
            } else {
                fillButtonWithImage(button, false, false);
            }

            final int maxPaddingPX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getDisplayMetrics());
            int viewPaddingPX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Consts.MM_BUTTON_VIEW_PADDING, getDisplayMetrics());

            int width = getDisplayMetrics().widthPixels - maxPaddingPX;
            int height = getDisplayMetrics().heightPixels - maxPaddingPX;
            int side = (Math.min(width, height)) / Math.max(matrixState.getX(), matrixState.getY()) - viewPaddingPX * 2;

            int maxSide = getButtonMaxSize();
            if (side > maxSide) {
                side = maxSide;
            }

            width = side;
            height = side;

            button.setLayoutParams(new ViewGroup.LayoutParams(width, height));

            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Taps are ignored while the pattern is still visible or a result is pending.
                    if (canPlay) {
                        v.startAnimation(getAnimRotate());
                        boolean isCorrectButtonClick = matrixState.check(x, y);
                        gameProgressListener.onButtonClick(isCorrectButtonClick, getGame());
                        if (!isCorrectButtonClick) {
                            stepLost(button);

                        } else {

                            // Removing the listener keeps a found cell from being counted twice.
                            button.setBackgroundResource(R.drawable.mm_button);
                            button.setOnClickListener(null);

                            // Zero remaining after a correct check means this was the last filled
                            // cell.
                            if (matrixState.getRemaining() <= 0) {
                                click(button, true);
                                stepWin();
                            } else {
                                click(button, false);
                            }
                        }
                    }
                }
            });

            ll.addView(button);
            rv = ll;
        }

        return rv;
    }

    /**
     * Rows are indexed by x and columns by y; revealButtons relies on this order.
     */
    private void buildMatrix(TableLayout matrix, MatrixState matrixState) {
        matrix.removeAllViews();
        for (int i = 0; i < matrixState.getX(); i++) {
            TableRow tr = new TableRow(this);
            ViewGroup.LayoutParams pm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tr.setLayoutParams(pm);

            for (int j = 0; j < matrixState.getY(); j++) {

                View tv = buildButton(null, i, j);
                TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                tr.addView(tv, params);
            }

            matrix.addView(tr);
        }
    }

    /**
     * The Runnable posted with the delay then sends a Message carrying the action name, so the
     * action runs on the handler once the delay has passed.
     */
    private void sendMessageDelayed(final ACTION action, long delay) {

        Runnable r = new Runnable() {
                @Override
                public void run() {
                    Message m = new Message();
                    Bundle b = new Bundle();
                    b.putString(ACTION_KEY, action.name());
                    m.setData(b);
                    handler.sendMessage(m);
                 }
            };

        handler.postDelayed(r, delay);
    }

    /**
     * Created without an explicit Looper, so it handles messages on the thread that built the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg != null && msg.getData() != null) {
                ACTION action = (ACTION) UIUtils.getEnumFromString(ACTION.class, msg.getData().getString(ACTION_KEY));

                if (action != null) {
                    switch (action) {

                        case CLOSE:
                            close();
                            break;
                        case PLAY_AGAIN:
                            // playAgain does not read its View argument, so null is passed.
                            playAgain(null);
                            break;
                        case LOST:
                            lost();
                            break;
                        case WIN:
                            win();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };
}

/*
 * Runs the Coins attention game. CoinsHelper builds a board of symbol buttons that stay visible
 * until a delayed CLOSE message hides them, and then the player clicks buttons that
 * matrixState.check accepts or rejects. A wrong click reveals the board and later sends LOST.
 * Clearing every remaining item sends WIN. Both outcomes use up one trial, and the last trial
 * opens MMEndGameActivity. Delayed steps always go through sendMessageDelayed and the handler, and
 * canPlay blocks clicks while any of them is pending.
 */
package com.norbelio.master.bt.attention.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.activities.memory.MemoryActivityBase;
import com.norbelio.master.bt.attention.canvas.CanvasObject;
import com.norbelio.master.bt.attention.helpers.CoinsHelper;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.consts.PreferencesControlService;
import com.norbelio.master.bt.matrixstates.CoinsMatrixState;
import com.norbelio.master.bt.matrixstates.MatrixStateIF;
import com.norbelio.master.mm.activities.MMEndGameActivity;
import com.norbelio.master.mm.score.MMScoreRuler;
import com.norbelio.master.mm.score.Scorer;
import com.norbelio.master.mm.score.SimpleScoreRuler;
import com.norbelio.master.mm.util.UIUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class CoinsActivity extends MemoryActivityBase {

    private static final String TAG = CoinsActivity.class.getSimpleName();

    /**
     * Bundle key under which sendMessageDelayed stores the action name and from which the handler
     * reads it back.
     */
    private static final String ACTION_KEY = "action";
    /**
     * Delays are handed to Handler.postDelayed, so they are in milliseconds.
     */
    private static final int HIDE_BUTTONS_DELAY = 2000;
    private static final int LOST_DELAY = 3000;
    private static final int STEP_WIN_DELAY = 500;
    private static final int BG_BUTTON_REVEALED = R.drawable.at_coins_button_error;
    private static final int BG_BUTTON_FILLED = R.drawable.at_coins_button_unpressed;
    private static final int BG_BUTTON_PRESSED = R.drawable.at_coins_button_pressed;
    private static final int BG_BUTTON_ERROR = R.drawable.at_coins_button_error;
    private static final int SCORE_DELTA_CLICK = 10;
    private static final int SCORE_DELTA_WIN = 5;
    private static final int MAX_SCORE = 5244235;
    private static final boolean BG_FILL = false;
    private Scorer scorer;
    private CoinsMatrixState matrixState;

    /**
     * Click listeners act only while this is true. newGame, stepWin and stepLost clear it, and
     * only close() sets it again.
     */
    private boolean canPlay = true;

    /**
     * Stops the end-game activity from being started twice if endGameAction runs again before the
     * activity is gone.
     */
    private boolean endGameActionCompleted = false;

    private CoinsHelper helper;

    private SimpleScoreRuler clickScoreRuler;
    private MMScoreRuler winScoreRuler;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * activity. Each delayed action therefore runs on that thread, in the order it comes due.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.getData() != null) {
                String actionName = msg.getData().getString(ACTION_KEY);
                // An action name that maps to no constant gives a null action, and the message is
                // then ignored.
                ACTION action = UIUtils.getEnumFromString(ACTION.class, actionName);
                if (action != null) {
                    switch (action) {
                        case CLOSE:
                            close();
                            break;
                        // The view argument of playAgain is not used, so null is safe to pass from
                        // here.
                        case PLAY_AGAIN:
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

    /**
     * Runs HIDE_BUTTONS_DELAY after a round starts, ending the viewing time. The symbols are
     * blanked so the player must recall them, and clicks are enabled.
     */
    private void close() {
        canPlay = true;
        hideButtons(getViewToSwap());
    }

    /**
     * Recurses into nested groups, so buttons inside the table rows are reached too. Clearing the
     * text matters, because revealButtons later treats an empty text as an unclicked button.
     */
    private void hideButtons(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof Button) {
                Button b = (Button) view;
                b.setBackgroundResource(getDrawableForUnfilled());
                cleanButtonImage(b);
            } else if (view instanceof ViewGroup) {
                hideButtons((ViewGroup) view);
            }

        }
    }

    private void cleanButtonImage(Button b) {
        b.setText("");
    }

    /**
     * The counters are mutable holders passed down the recursion, so every nested call advances
     * the same position. When getY() is 4, the fourth button resets y to 0 and moves x to row 1.
     * Only buttons with empty text are revealed; clicked ones keep the text set by their click.
     */
    private void revealButtons(ViewGroup viewGroup, AtomicInteger x, AtomicInteger y) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof Button) {
                Button b = (Button) view;
                if (b.getText() == null || b.getText().length() == 0) {
                    fillButtonWithImage(b, false, true);
                }
                if (y.incrementAndGet() >= (matrixState.getY())) {
                    y.set(0);
                    x.incrementAndGet(); // next row
                }
            } else if (view instanceof ViewGroup) {
                revealButtons((ViewGroup) view, x, y);
            }

        }

    }

    /**
     * Starts the shared row and column counters at zero for a full pass over the board.
     */
    private void revealButtons(ViewGroup viewGroup) {
        revealButtons(viewGroup, new AtomicInteger(0), new AtomicInteger(0));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both result layouts are taken off screen before the board is built, so a round starts on
        // the board itself.
        hideShow(getMmSuccessLayout(), getViewToSwap());
        hideShow(getMmFailLayout(), getViewToSwap());

        swapAb(getCurrentOrientation());

        // The coins layout has to be inflated into the swap view before newGame, because the round
        // builds its buttons there.
        attachCoinsFrame(getMatrix());

        if (scorer == null) {
            scorer = initScorer();
        }

        // A new round starts only when there is no state yet, so an existing round is not reset.
        if(matrixState == null){
            newGame(0);
            setPlayground(getViewToSwap());
        }
        manageAd();

        int orientation = getCurrentOrientation();
        // Fixes the requested orientation to the one the activity started in.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are passed on; any other orientation value leaves the action
        // bar as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            swapAb(newConfig.orientation);
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            swapAb(newConfig.orientation);
        }
    }

    @Override
    protected void swapAb(int orientation) {
        super.swapAb(orientation);
    }


    @Override
    protected void loadSoundClick(int sound) {
        super.loadSoundClick(R.raw.at_coind_drop);
    }

    /**
     * Also sets the clickScoreRuler and winScoreRuler fields as a side effect. click, win and lost
     * use those fields directly, so this must run before the first round.
     */
    private Scorer initScorer() {
        clickScoreRuler = new SimpleScoreRuler(0, 0, SCORE_DELTA_CLICK);
        winScoreRuler = new MMScoreRuler(0, 0, SCORE_DELTA_WIN);
        scorer = new Scorer(MAX_SCORE, clickScoreRuler, winScoreRuler);

        return scorer;
    }

    /**
     * nextOrPrev is 0 for the first round, 1 for the next state and -1 for a replay. Because the
     * test is < 1, both the first round and a replay report a game start. The old state is kept to
     * compare for achievements. A new helper is built every round with a listener that wires each
     * created button through buildButton. Clicks stay blocked until CLOSE arrives 2000 ms later.
     */
    private void newGame(int nextOrPrev) {
        if (nextOrPrev < 1) {
            gameProgressListener.onGameStarted(getGame(), System.currentTimeMillis(), PreferencesControlService.getInstance().isPlaySounds(), PreferencesControlService.getInstance().isVibrate());
        }
        canPlay = false;
        scheduleSoundPlay(getMpReload());
        CoinsMatrixState oldState = matrixState;
        matrixState = genMatrixState(nextOrPrev);
        unlockAchievements(oldState, matrixState);
        CoinsHelper.OnButtonCreatedListener listener = new CoinsHelper.OnButtonCreatedListener() {

            @Override
            public void onButtonCreated(CanvasObject<Button> c) {
                buildButton(c, c.getX(), c.getY());
            }
        };

        helper = new CoinsHelper(this, // context
                matrixState, // state
                listener);
        helper.generateGame(getCurrentOrientation());
        updateActionBar();

        // hide buttons
        sendMessageDelayed(ACTION.CLOSE, HIDE_BUTTONS_DELAY);
    }

    /**
     * Returns true only when both states exist, the old total is 6 and the new total is 7. The
     * first round has no old state, so it always returns false.
     */
    private boolean unlockAchievements(CoinsMatrixState oldState, CoinsMatrixState newState) {
        boolean unlockedAchievement = false;

        boolean oldAchievedTotal = false;
        boolean newAchievedTotal = false;
        if (oldState != null && newState != null) {
            if (oldState.getTotal() == 6) {
                oldAchievedTotal = true;
            }
            if (newState.getTotal() == 7) {
                newAchievedTotal = true;
            }
        }
        if (oldAchievedTotal && newAchievedTotal) {
            unlockedAchievement = true;
        }

        return unlockedAchievement;
    }

    private void updateActionBar() {
        // mm
        if (matrixState != null) {

            // In portrait the items text is right-aligned to width 6, so total 5 with 3 remaining
            // gives " 5 (3)".
            String abItemsTitlePort = String.format("%6s", "" + matrixState.getTotal() + " (" + matrixState.getRemaining() + ")");
            String abItemsTitleLand = "" + matrixState.getTotal() + " (" + matrixState.getRemaining() + ")";

            String abTrialsTitlePort = String.format("%2s", "" + matrixState.getTrials());
            String abTrialsTitleLand = String.format("%2s", "" + matrixState.getTrials());

            updateAbItemsAndTrials(abItemsTitlePort, abItemsTitleLand, abTrialsTitlePort, abTrialsTitleLand);
        }

        // score
        if (scorer != null) {

            // Locale.US keeps the digits Western, and %5d pads them, so a score of 42 shows as "
            // 42".
            String abScoreText = String.format(Locale.US,"%5d",scorer.getScore());
            String abScoreTextLand = String.valueOf(scorer.getScore());
            updateAbItemsScore(abScoreText, abScoreTextLand);
        }
    }

    /**
     * A positive argument asks the current state for its next one, and a negative argument for its
     * previous one. Zero, or having no state yet, gives a fresh default state built around
     * getRotator().
     */
    private CoinsMatrixState genMatrixState(int nextOrPrev) {
        MatrixStateIF state;
        if (nextOrPrev > 0 && matrixState != null) {
            state = matrixState.next();
        } else if (nextOrPrev < 0 && matrixState != null) {
            state = matrixState.prev();
        } else {
            state = getDefaultMatrixState();
        }
        return (CoinsMatrixState) state;
    }

    protected CoinsMatrixState getDefaultMatrixState() {
        return new CoinsMatrixState(getRotator());
    }

    /**
     * The short delay lets the win sound begin before WIN changes the layout.
     */
    private void stepWin() {
        canPlay = false;
        scheduleSoundPlay(getMpWin());
        sendMessageDelayed(ACTION.WIN, STEP_WIN_DELAY);
    }

    private void fillButtonDrawable(Button b) {
        b.setText(matrixState.getSymbol(b));
    }

    /**
     * chosen marks the button as clicked with tag 1. When revealing, untagged buttons are shown
     * in red on the error background; clicked ones only get their text back.
     */
    protected void fillButtonWithImage(Button b, boolean chosen, boolean unchosen) {
        // Tag 1 marks a clicked button; the reveal branch relies on that mark to tell clicked
        // buttons from unclicked ones.
        if (chosen) {
            b.setTag(Integer.valueOf(1));
            fillButtonDrawable(b);
            b.setBackgroundResource(BG_BUTTON_PRESSED);
        } else {
            if (unchosen) {
                if (b.getTag() == null) {
                    b.setText(matrixState.getSymbol(b));
                    b.setTextColor(Color.RED);
                    fillButtonDrawable(b);
                    b.setBackgroundResource(BG_BUTTON_REVEALED);
                } else {
                    b.setText(matrixState.getSymbol(b));
                }
            } else {
                // The case used while building a button. It shows the symbol during the viewing
                // time, before close() clears it.
                fillButtonDrawable(b);
            }
        }
    }

    /**
     * The click sound is skipped on the winning click, because stepWin plays the win sound
     * instead.
     */
    private void click(Button b, boolean win) {
        fillButtonWithImage(b, true, false);

        clickScoreRuler.inc();
        updateScore();

        if (!win) {
            scheduleSoundPlay(getMpClick());
        }
    }

    protected void animateLost(Button b) {
        vibrate(VIBRATE_ON_FAIL_DURATION);

        // A button with no symbol gets a cross. A button with a symbol is revealed in red like the
        // other missed items.
        if (matrixState.getSymbol(b) == null || matrixState.getSymbol(b).length() == 0) {
            b.setBackgroundResource(R.drawable.cross_button);
        } else {
            fillButtonWithImage(b, false, true);
        }
        b.startAnimation(getAnimShake());
    }

    /**
     * Reveals every unclicked button at once, so the player sees the full board for LOST_DELAY
     * before the loss is handled.
     */
    private void stepLost(Button b) {
        canPlay = false;
        animateLost(b);
        revealButtons(getViewToSwap());
        scheduleSoundPlay(getMpLost());
        sendMessageDelayed(ACTION.LOST, LOST_DELAY);
    }

    /**
     * The win ruler is increased before endGame uses up a trial. setPlayground is called before
     * updateScore, so updateScore sees the success layout and fills in its points, next total and
     * score.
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
        // The result texts are written only while the success layout is the current playground; at
        // other times only the action bar is refreshed.
        if (getPlayground() == getMmSuccessLayout()) {
            updateTextView((ViewGroup) getMmSuccessLayout(), R.id.mmSuccessPointsText, "+" + winScoreRuler.get());
            updateTextView((ViewGroup) getMmSuccessLayout(), R.id.mmSuccessNextText, String.valueOf(matrixState.getPotentialTotal()));
            updateTextView((ViewGroup) getMmSuccessLayout(), R.id.mmSuccessScoreText, String.valueOf(scorer.getScore()));
        }
    }

    private void endGameAction() {
        // Cancels the pending win sound, plays the completion sound, and passes the best total,
        // the score and the game id to the end screen before closing this activity.
        if (!endGameActionCompleted) {
            scheduleSoundCancel(getMpWin());
            scheduleSoundPlay(getMpComplete());
            // start new activity
            Intent intent = new Intent(this, MMEndGameActivity.class);
            intent.putExtra(TRANSFER_TOTAL, matrixState.getMaxAchievedTotal());
            intent.putExtra(TRANSFER_SCORE, scorer.getScore());
            intent.putExtra(TRANSFER_GAME_ID, getGame().getGameId());
            startActivity(intent);
            // close the activity
            finish();
            endGameActionCompleted = true;
        }
    }

    /**
     * Decreasing trials here means every finished round, won or lost, uses up one trial, so each
     * round must call this exactly once. With 1 trial left, it drops to 0 and the game ends.
     */
    private boolean endGame() {
        boolean endGame = false;
        matrixState.decTrials();
        if (matrixState.getTrials() <= 0) {
            endGame = true;
        }
        return endGame;
    }

    private void lost() {

        // A lost round lowers the win ruler by the same step that a won round adds.
        winScoreRuler.dec();
        // create hint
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
        // Passing null removes every pending runnable and message. No delayed CLOSE, WIN or LOST
        // then reaches the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public GamesEnum getGame() {
        return GamesEnum.ATTENTION_COINS;
    }

    @Override
    protected int getDrawableForUnfilled() {
        return BG_BUTTON_FILLED;
    }

    public void next(View v) {
        // getPlayground() still holds the result layout that win set, and that layout is swapped
        // back for the board.
        newGame(1);
        hideShow(getPlayground(), getViewToSwap());
    }

    public void playAgain(View v) {
        // A replay asks for the previous state. Because -1 is below 1, it is also reported as a
        // new game start.
        newGame(-1);
        hideShow(getPlayground(), getViewToSwap());
    }

    private void buildButton(CanvasObject<Button> c, final int x, final int y) {
        final Button button = c.getProperty();
        final String symbolPressed = c.getTitle();
        // The symbol must be registered with the state at (x, y) before the button is filled,
        // because filling reads the symbol back from the state.
        matrixState.setSymbol(c.getTitle(), button, x, y);
        button.setBackgroundResource(getDrawableForUnfilled());

        fillButtonWithImage(button, false, false);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks during the viewing time, or while a result is pending, are ignored
                // completely, with no animation and no check.
                if (canPlay) {
                    v.startAnimation(getAnimRotate());
                    boolean isOk = matrixState.check(symbolPressed);
                    gameProgressListener.onButtonClick(isOk, getGame());
                    if (!isOk) {
                        stepLost(button);
                    } else {
                        // Removing the listener means a found button cannot be clicked again and
                        // counted twice.
                        button.setOnClickListener(null);
                        // The state's remaining count decides the win: when this correct click
                        // leaves nothing remaining, the round is won.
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
    }

    private void attachCoinsFrame(final TableLayout playGroundFrame) {
        // The table passed in is hidden, and the coins layout is inflated into the swap view in
        // its place.
        playGroundFrame.setVisibility(View.GONE);
        getInflater().inflate(R.layout.at_coins, getViewToSwap(), true);
    }

    /**
     * Posts a runnable that later sends a message naming the action. Both are queued on the same
     * handler, so onDestroy's removeCallbacksAndMessages clears either stage.
     */
    private void sendMessageDelayed(final ACTION action, long delay) {
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Message m = new Message();
                Bundle b = new Bundle();
                b.putString(ACTION_KEY, action.name());
                m.setData(b);
                handler.sendMessage(m);
            }
        };
        handler.postDelayed(runnable, delay);
    }
}

/*
 * Runs a timed mental-arithmetic game screen in which the player types the result of a generated
 * expression digit by digit, and a countdown limits the whole level. The screen swaps between four
 * panels (level list, level details, keypad and result) with hideShow and setPlayground, so that
 * only one panel is visible at a time. Starting a level builds a CalcGameState, restarts the
 * countdown and a fresh Scorer, and then shows the first expression. Each key press edits
 * numbersPool and is checked against the expression result; a wrong answer also shortens the
 * remaining time. The level ends on the complete panel when the state reports enough answers, or
 * on the failed panel when the timer finishes.
 */
package com.norbelio.master.bt.attention.solving.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.activities.memory.MemoryActivityBase;
import com.norbelio.master.bt.attention.solving.activities.gamelevels.CalcExpression;
import com.norbelio.master.bt.attention.solving.activities.gamelevels.CalcGameLevels;
import com.norbelio.master.bt.attention.solving.activities.gamelevels.CalcGameState;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.consts.PreferencesControlService;
import com.norbelio.master.bt.progress.GameProgressFactory;
import com.norbelio.master.mm.activities.MMEndGameActivity;
import com.norbelio.master.mm.score.MMScoreRuler;
import com.norbelio.master.mm.score.Scorer;
import com.norbelio.master.mm.score.SimpleScoreRuler;

import java.util.ArrayList;
import java.util.Locale;

public class CalcActivity extends MemoryActivityBase implements CalcClickListener {

	private static final String TAG = CalcActivity.class.getSimpleName();

	private static final int SCORE_DELTA_CLICK = 10;
	private static final int SCORE_DELTA_WIN = 5;
	private static final int MAX_SCORE = 1280;
	private static final int HIDE_BUTTONS_DELAY = 2000;
	private static final int STEP_WIN_DELAY = 500;
	private static final int LOST_DELAY = 3000;

	/**
	 * Gates all keypad input. It is false while a level is being set up and after the timer has
	 * finished.
	 */
	private boolean canPlay = false;

	/**
	 * Digits typed for the current answer, in order. It is cleared whenever a new task starts.
	 */
	private ArrayList<CalcButtonEnum> numbersPool = new ArrayList<CalcButtonEnum>();

	private TextView btClcIndicatorText;
	private TextView btClcIndicatorTaskText;

	private LinearLayout btCalcLevelDetailsLayout;
	private TextView btCalcLevelDetailsLevelValueText;
	private TextView btCalcLevelDetailsTimeValueText;
	private TextView btCalcLevelDetailsAnswersRequiredValueText;

	private LinearLayout btCalcLevelCompleteLayout;
	private TextView btCalcLevelCompleteLevelValueText;
	private TextView btCalcLevelCompleteTimeValueText;
	private TextView btCalcLevelCompleteCorrectAnswersValueText;
	private TextView btCalcLevelCompleteInCorrectAnswersValueText;
	private TextView btCalcLevelCompleteAccuracyValueText;

	private LinearLayout btCalcLevelFailedLayout;
	private TextView btCalcLevelFailedLevelValueText;
	private TextView btCalcLevelFailedTimeValueText;
	private TextView btCalcLevelFailedCorrectAnswersValueText;
	private TextView btCalcLevelFailedInCorrectAnswersValueText;
	private TextView btCalcLevelFailedAccuracyValueText;

	private ScrollView btCalcLevelsScrollLayout;
	private LinearLayout btCalcLevelsLayout;

	private LinearLayout btCalcControlsLayout;

	private CalcGameState gameState;
	private CalcExpression calcExpression;

	private SimpleScoreRuler clickScoreRuler;
	private MMScoreRuler winScoreRuler;
	private Scorer scorer;

	private boolean timerWorking = false;
	private CountDownTimer timer;
	/**
	 * Whole seconds left on the countdown, rounded down from milliseconds. It feeds the action bar
	 * and the result panels, and onResume uses it to rebuild the timer.
	 */
	private int timerTime;
	private ProgressBar btClcAnswerTimeProgressBar;

	/**
	 * Used by the wrong-answer penalty in checkAnswer. A shortened countdown is applied only if it
	 * stays above this many milliseconds.
	 */
	private static final int TIMER_SAFETY_DELAY = 2000;
	private static final double TIME_FAIL_PENALTY_PRIMARY_KOEFF = 0.1;
	private static final double TIME_FAIL_PENALTY_SECONDARY_KOEFF = 0.7;

	private boolean endGameActionCompleted = false;

	/**
	 * Keypad keys. Digit keys carry the value that is appended to the typed answer, and the
	 * negative values mark the two editing keys, which onNumbersPoolChange tells apart from digits
	 * by sign.
	 */
	private static enum CalcButtonEnum {
		ZERO(0), ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EIGHT(
				8), NINE(9), CLEAR(-1), DEL(-2);

		private int number;

		private CalcButtonEnum(int number) {
			this.number = number;
		}

		public int getNumber() {
			return number;
		}
	}

	@Override
	public GamesEnum getGame() {
		return GamesEnum.SOLVING_CALC;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initAbTitles(R.string.spAbItemsPort, R.string.spAbItemsLand,
				R.string.mmAbTrialsPort, R.string.mmAbTrialsLand,
				R.string.spAbScorePort, R.string.spAbScoreLand);
		hideShow(getMmSuccessLayout(), getViewToSwap());
		hideShow(getMmFailLayout(), getViewToSwap());

		swapAb(getCurrentOrientation());

		attachGameFrame(getMatrix());

		// On a fresh activity each field is still null, so every one of these lines falls through
		// to findViewById; the ternary only keeps a view that is already set.
		btClcIndicatorText = (btClcIndicatorText != null) ? btClcIndicatorText
				: (TextView) findViewById(R.id.btClcIndicatorText);
		btClcIndicatorTaskText = (btClcIndicatorTaskText != null) ? btClcIndicatorTaskText
				: (TextView) findViewById(R.id.btClcIndicatorTaskText);

		btCalcLevelDetailsLayout = (btCalcLevelDetailsLayout != null) ? btCalcLevelDetailsLayout
				: (LinearLayout) findViewById(R.id.btCalcLevelDetailsLayout);
		btCalcLevelDetailsLevelValueText = (btCalcLevelDetailsLevelValueText != null) ? btCalcLevelDetailsLevelValueText
				: (TextView) findViewById(R.id.btCalcLevelDetailsLevelValueText);
		btCalcLevelDetailsTimeValueText = (btCalcLevelDetailsTimeValueText != null) ? btCalcLevelDetailsTimeValueText
				: (TextView) findViewById(R.id.btCalcLevelDetailsTimeValueText);
		btCalcLevelDetailsAnswersRequiredValueText = (btCalcLevelDetailsAnswersRequiredValueText != null) ? btCalcLevelDetailsAnswersRequiredValueText
				: (TextView) findViewById(R.id.btCalcLevelDetailsAnswersRequiredValueText);

		btCalcLevelCompleteLayout = (btCalcLevelCompleteLayout != null) ? btCalcLevelCompleteLayout
				: (LinearLayout) findViewById(R.id.btCalcLevelCompleteLayout);
		btCalcLevelCompleteLevelValueText = (btCalcLevelCompleteLevelValueText != null) ? btCalcLevelCompleteLevelValueText
				: (TextView) findViewById(R.id.btCalcLevelCompleteLevelValueText);
		btCalcLevelCompleteTimeValueText = (btCalcLevelCompleteTimeValueText != null) ? btCalcLevelCompleteTimeValueText
				: (TextView) findViewById(R.id.btCalcLevelCompleteTimeValueText);
		btCalcLevelCompleteCorrectAnswersValueText = (btCalcLevelCompleteCorrectAnswersValueText != null) ? btCalcLevelCompleteCorrectAnswersValueText
				: (TextView) findViewById(R.id.btCalcLevelCompleteCorrectAnswersValueText);
		btCalcLevelCompleteInCorrectAnswersValueText = (btCalcLevelCompleteInCorrectAnswersValueText != null) ? btCalcLevelCompleteInCorrectAnswersValueText
				: (TextView) findViewById(R.id.btCalcLevelCompleteInCorrectAnswersValueText);
		btCalcLevelCompleteAccuracyValueText = (btCalcLevelCompleteAccuracyValueText != null) ? btCalcLevelCompleteAccuracyValueText
				: (TextView) findViewById(R.id.btCalcLevelCompleteAccuracyValueText);

		btCalcLevelFailedLayout = (btCalcLevelFailedLayout != null) ? btCalcLevelFailedLayout
				: (LinearLayout) findViewById(R.id.btCalcLevelFailedLayout);
		btCalcLevelFailedLevelValueText = (btCalcLevelFailedLevelValueText != null) ? btCalcLevelFailedLevelValueText
				: (TextView) findViewById(R.id.btCalcLevelFailedLevelValueText);
		btCalcLevelFailedTimeValueText = (btCalcLevelFailedTimeValueText != null) ? btCalcLevelFailedTimeValueText
				: (TextView) findViewById(R.id.btCalcLevelFailedTimeValueText);
		btCalcLevelFailedCorrectAnswersValueText = (btCalcLevelFailedCorrectAnswersValueText != null) ? btCalcLevelFailedCorrectAnswersValueText
				: (TextView) findViewById(R.id.btCalcLevelFailedCorrectAnswersValueText);
		btCalcLevelFailedInCorrectAnswersValueText = (btCalcLevelFailedInCorrectAnswersValueText != null) ? btCalcLevelFailedInCorrectAnswersValueText
				: (TextView) findViewById(R.id.btCalcLevelFailedInCorrectAnswersValueText);
		btCalcLevelFailedAccuracyValueText = (btCalcLevelFailedAccuracyValueText != null) ? btCalcLevelFailedAccuracyValueText
				: (TextView) findViewById(R.id.btCalcLevelFailedAccuracyValueText);

		btCalcLevelsScrollLayout = (btCalcLevelsScrollLayout != null) ? btCalcLevelsScrollLayout
				: (ScrollView) findViewById(R.id.btCalcLevelsScrollLayout);
		btCalcLevelsLayout = (btCalcLevelsLayout != null) ? btCalcLevelsLayout
				: (LinearLayout) findViewById(R.id.btCalcLevelsLayout);

		btCalcControlsLayout = (btCalcControlsLayout != null) ? btCalcControlsLayout
				: (LinearLayout) findViewById(R.id.btCalcControlsLayout);

		btClcAnswerTimeProgressBar = (btClcAnswerTimeProgressBar != null) ? btClcAnswerTimeProgressBar
				: (ProgressBar) findViewById(R.id.btClcAnswerTimeProgressBar);
		// The progress bar must have been found above before it can be reset here.
		prepareProgressBar();

		manageAd();

		// With no level in progress, the player first picks a level from the list.
		if (gameState == null) {
			showLevelsChoose();
		}

		updateScore();
	}

	/**
	 * A nextOrPrev of 0 or less starts at levelNum, or at next(null) when levelNum is 0 or
	 * less. A positive value moves on from the current level. Only values below 1 report
	 * onGameStarted. showCalcControls always passes 0.
	 */
	private void newGame(final int nextOrPrev, final int levelNum) {

		// Blocks keypad input until the new task is on screen, since gameState, the timer and the
		// scorer are replaced in between.
		canPlay = false;

		if (nextOrPrev < 1) {
			gameProgressListener.onGameStarted(getGame(),
					System.currentTimeMillis(), PreferencesControlService
							.getInstance().isPlaySounds(),
					PreferencesControlService.getInstance().isVibrate());
		}

		prepareProgressBar();

		if (nextOrPrev <= 0) {
			if (levelNum <= 0) {
				gameState = new CalcGameState(CalcGameLevels.next(null));
			} else {
				gameState = new CalcGameState(CalcGameLevels
						.getByLevel(levelNum));
			}
		} else {
			if (gameState != null) {
				gameState = new CalcGameState(CalcGameLevels.next(gameState
						.getCurrentLevel()));
			} else {
				gameState = new CalcGameState(CalcGameLevels.next(null));
			}
		}
		// The countdown covers the whole level, not a single task, and always starts from the
		// level's full time.
		restartTimer(gameState.getCurrentLevel().getTimeOnLevel());

		// The scorer is rebuilt after gameState is set because the click ruler takes its step from
		// the current level's score per correct answer, so the score starts from zero on every new
		// level.
		scorer = initScorer();
		newTaskOnCurrentLevel();

		canPlay = true;
	}

	/**
	 * Records one answer and advances the game. The typed digits are discarded first, so the next
	 * expression starts with an empty entry.
	 */
	private void nextTask(boolean succeed) {
		numbersPool.clear();
		gameState.countAnswer(succeed);
		// Only correct answers raise the click score; wrong answers are counted in gameState but
		// add nothing.
		if (succeed && clickScoreRuler != null) {
			clickScoreRuler.inc();
		}
		updateScore();
		// Completion is decided by gameState after counting, so the answer that reaches the
		// required number ends the level instead of drawing another expression.
		if (gameState.isLevelCompleted()) {
			// win/close/next level
			showLevelComplete();
		} else {
			newTaskOnCurrentLevel();
		}
	}

	private void newTaskOnCurrentLevel() {
		// A new expression is drawn from the current level, and the entry is cleared so that the
		// old digits are not compared against it.
		calcExpression = gameState.getCurrentLevel().generateExpression();
		btClcIndicatorTaskText.setText(calcExpression.getExpressionString());
		numbersPool.clear();
		updateCalcIndicatorUI();
	}

	// UI

	public void showLevelsChoose() {
		hideShow(btCalcControlsLayout, btCalcLevelsScrollLayout);
		hideShow(btCalcLevelDetailsLayout, btCalcLevelsScrollLayout);
		hideShow(btCalcLevelCompleteLayout, btCalcLevelsScrollLayout);
		hideShow(btCalcLevelFailedLayout, btCalcLevelsScrollLayout);
		setPlayground(btCalcLevelsScrollLayout);

		// The stored best score for this game decides which levels are unlocked.
		int maxScore = GameProgressFactory.getGameProgressListener(this)
				.getPayload().getGameScore(getGame());

		btCalcLevelsLayout.removeAllViews();
		final CalcGameLevels[] values = CalcGameLevels.values();
		final int count = values.length;
		// The loop runs from the last level to the first, so buttons are added with the highest
		// unlocked level on top.
		for (int i = count - 1; i >= 0; i--) {
			int levelMaxScore = 0;
			final CalcGameLevels level = values[i];
			if (i > 0) {
				final CalcGameLevels prevLevel = values[i - 1];
				// A level unlocks when the stored score reaches the full score of the level before
				// it. For example, a previous level worth 10 per click with 20 answers required
				// needs 200 points; the first level is always listed.
				levelMaxScore = prevLevel.getScoreSuccessClick()
						* prevLevel.getAnswersRequired();
			}
			if (i == 0 || levelMaxScore <= maxScore) {
				Button b = (Button) getInflater().inflate(
						R.layout.bt_calc_levels_button, null);
				// Copied into a final local so that each button's listener opens the details of
				// its own level.
				final int levelNum = level.getLevel();
				b.setText(String.valueOf(levelNum));
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showLevelDetails(levelNum);
					}
				});
				btCalcLevelsLayout.addView(b);
			}
		}
	}

	@Override
	protected void loadSoundClick(int sound) {
		// Ignores the requested sound and always loads the calc success sound.
		super.loadSoundClick(R.raw.bt_calc_success);
	}

	public void showCalcControls(int levelNum) {
		hideShow(btCalcLevelDetailsLayout, btCalcControlsLayout);
		hideShow(btCalcLevelsScrollLayout, btCalcControlsLayout);
		hideShow(btCalcLevelCompleteLayout, btCalcControlsLayout);
		hideShow(btCalcLevelFailedLayout, btCalcControlsLayout);
		setPlayground(btCalcControlsLayout);

		// A first argument of 0 makes newGame start exactly at the chosen level and report that
		// the game has started.
		newGame(0, levelNum);
	}

	private void prepareProgressBar() {
		btClcAnswerTimeProgressBar.setProgress(0);
		// The bar works in percent; updateCountDownStatus writes values from 0 to 100.
		btClcAnswerTimeProgressBar.setMax(100);
	}

	public void showLevelDetails(final int levelNum) {
		hideShow(btCalcControlsLayout, btCalcLevelDetailsLayout);
		hideShow(btCalcLevelsScrollLayout, btCalcLevelDetailsLayout);
		hideShow(btCalcLevelCompleteLayout, btCalcLevelDetailsLayout);
		hideShow(btCalcLevelFailedLayout, btCalcLevelDetailsLayout);
		setPlayground(btCalcLevelDetailsLayout);

		final CalcGameLevels calcGameLevel = CalcGameLevels
				.getByLevel(levelNum);

		btCalcLevelDetailsLevelValueText.setText(String.valueOf(calcGameLevel
				.getLevel()));
		btCalcLevelDetailsTimeValueText
				.setText(formatSeconds(calcGameLevel.getTimeOnLevel() / 1000));
		btCalcLevelDetailsAnswersRequiredValueText.setText(String
				.valueOf(calcGameLevel.getAnswersRequired()));

		// The listener is set again on every visit, so Continue always starts the level that was
		// last shown.
		findViewById(R.id.btCalcLevelDetailsContinueButton)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showCalcControls(levelNum);
					}
				});
	}

	/**
	 * Cancelling first stops a late onFinish from replacing this panel with the failure panel;
	 * clearing timerWorking keeps onResume from starting it again.
	 */
	public void showLevelComplete() {
		cancelCountDown();
		timerWorking = false;

		hideShow(btCalcControlsLayout, btCalcLevelCompleteLayout);
		hideShow(btCalcLevelsScrollLayout, btCalcLevelCompleteLayout);
		hideShow(btCalcLevelDetailsLayout, btCalcLevelCompleteLayout);
		hideShow(btCalcLevelFailedLayout, btCalcLevelCompleteLayout);
		setPlayground(btCalcLevelCompleteLayout);

		btCalcLevelCompleteLevelValueText.setText(String.valueOf(gameState
				.getCurrentLevel().getLevel()));
		// timerTime here is the time left when the level was completed, not the time spent.
		btCalcLevelCompleteTimeValueText.setText(formatSeconds(timerTime));
		btCalcLevelCompleteCorrectAnswersValueText.setText(String
				.valueOf(gameState.getPassedCorrectly()));
		btCalcLevelCompleteInCorrectAnswersValueText.setText(String
				.valueOf(gameState.getPassedInCorrectly()));
		btCalcLevelCompleteAccuracyValueText.setText(String
				.valueOf(calculateAccuracy()) + "%");

		scheduleSoundPlay(getMpComplete());

		// Submitting leaves the game through endGameAction, which opens the score screen.
		findViewById(R.id.btCalcLevelCompleteSubmitButton)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						endGameAction();
					}
				});
	}

	/**
	 * Integer division truncates the percentage, so 7 correct out of 9 answers gives 700 / 9 = 77.
	 * With no answers counted, it returns 0 instead of dividing by zero.
	 */
	private int calculateAccuracy() {
		int accuracy = 0;
		if (gameState.getPassed() > 0) {
			accuracy = gameState.getPassedCorrectly() * 100
					/ gameState.getPassed();
		}
		return accuracy;
	}

	public void showLevelFailed() {
		// The timer is cancelled so that no further ticks rewrite the action bar while the failed
		// panel is showing.
		cancelCountDown();

		hideShow(btCalcControlsLayout, btCalcLevelFailedLayout);
		hideShow(btCalcLevelsScrollLayout, btCalcLevelFailedLayout);
		hideShow(btCalcLevelDetailsLayout, btCalcLevelFailedLayout);
		hideShow(btCalcLevelCompleteLayout, btCalcLevelFailedLayout);
		setPlayground(btCalcLevelFailedLayout);

		btCalcLevelFailedLevelValueText.setText(String.valueOf(gameState
				.getCurrentLevel().getLevel()));
		btCalcLevelFailedTimeValueText.setText(formatSeconds(timerTime));
		btCalcLevelFailedCorrectAnswersValueText.setText(String
				.valueOf(gameState.getPassedCorrectly()));
		btCalcLevelFailedInCorrectAnswersValueText.setText(String
				.valueOf(gameState.getPassedInCorrectly()));
		btCalcLevelFailedAccuracyValueText.setText(String
				.valueOf(calculateAccuracy()) + "%");

		findViewById(R.id.btCalcLevelFailedContinueButton)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Continue returns to the level list instead of retrying the same level.
						showLevelsChoose();
					}
				});
	}

	private void attachGameFrame(TableLayout table) {
		// The grid from the base class is hidden and the calc layout is inflated into the swap
		// container in its place; the third argument attaches it at once.
		table.setVisibility(View.GONE);
		getInflater().inflate(R.layout.bt_calc, getViewToSwap(), true);
	}

	private Scorer initScorer() {
		// A new ruler is created on each call, so nextTask always increments the ruler that
		// belongs to the current scorer.
		clickScoreRuler = new SimpleScoreRuler(0, 0, gameState
				.getCurrentLevel().getScoreSuccessClick());
		winScoreRuler = new MMScoreRuler(0, 0, SCORE_DELTA_WIN);
		scorer = new Scorer(MAX_SCORE, clickScoreRuler, winScoreRuler);
		return scorer;
	}

	// BL
	private void checkAnswer() {
		// Checks the typed digits against the expression result. Nothing is judged until at least
		// as many digits have been typed as the result has characters, so for a result of 42 the
		// first key alone is never counted as wrong.
		final int result = calcExpression.getExpressionResult();
		String resultAsString = String.valueOf(result);

		if (numbersPool.size() >= resultAsString.length()) {
			// The two strings are compared character by character; for example, the digits 4 and 2
			// give "42" and pass, while 4 and 3 fail.
			if (resultAsString.equals(numbersPoolToString())) {
				scheduleSoundPlay(getMpClick());
				nextTask(true);
			} else {
				animateFail();
				// The penalty removes a tenth of the level's full time from what is left. For
				// example, with a 60000 ms level and 30 s left, 30000 - 6000 = 24000 ms, and the
				// timer restarts at that value.
				long adjustedPenalty = (long) (timerTime
						* 1000
						- gameState.getCurrentLevel().getTimeOnLevel()
						* TIME_FAIL_PENALTY_PRIMARY_KOEFF);
				if (adjustedPenalty > TIMER_SAFETY_DELAY) {
					restartTimer(adjustedPenalty);
				} else {
					// When the first cut would fall to 2000 ms or less, a milder cut keeps 70% of
					// the time left. With 5 s left, 5000 - 6000 is negative, so 5000 * 0.7 = 3500
					// ms is used instead; with 2 s left, 1400 ms is too low and the timer keeps
					// running unchanged.
					adjustedPenalty = (long) (timerTime
							* 1000
							* (TIME_FAIL_PENALTY_SECONDARY_KOEFF));
					if (adjustedPenalty > TIMER_SAFETY_DELAY) {
						restartTimer(adjustedPenalty);
					}
				}
				// A wrong answer still counts and moves on to a new expression; it is not retried.
				nextTask(false);
			}
		}
	}

	private void animateFail() {
		scheduleSoundPlay(getMpLost());
	}

	private String numbersPoolToString() {
		StringBuilder b = new StringBuilder();
		// Each key contributes its digit value, so the result reads as the typed number, leading
		// zeros included.
		for (CalcButtonEnum e : numbersPool) {
			b.append(e.getNumber());
		}
		return b.toString();
	}

	private void updateCalcIndicatorUI() {
		btClcIndicatorText.setText(numbersPoolToString());
	}

	// ------------------------------------------------------
	// Set up timer
	// ------------------------------------------------------
	protected void setupCountDown(long countdownTime) {

		// The timer is only built here; restartTimer starts it. Setting timerWorking lets onResume
		// rebuild the timer after a pause.
		timerTime = (int) (countdownTime / 1000);
		timerWorking = true;

		// It ticks once per second; each tick rewrites timerTime and the progress bar.
		this.timer = new CountDownTimer(countdownTime, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				updateCountDownStatus(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				// Input is blocked first, then a final tick at zero sets the display to 00:00 and
				// an empty bar before the failed panel appears.
				canPlay = false;
				timerWorking = false;
				onTick(0);
				showLevelFailed();
			}
		};
	}

	/**
	 * real count down play logic
	 * 
	 * @param millisUntilFinished
	 */
	private void updateCountDownStatus(final long millisUntilFinished) {
		timerTime = (int) (millisUntilFinished / 1000);
		updateScore();
		int progress = 0;
		final long timeOnCurrentLevel = gameState.getCurrentLevel()
				.getTimeOnLevel();
		// Guards the division when a level has no time set; the bar then shows 0.
		if (timeOnCurrentLevel > 0) {
			// Progress is measured against the level's full time, so after a penalty the bar still
			// shows the share of the whole level that is left. For example, 24000 of 60000 ms
			// gives 40.
			progress = (int) (100 * millisUntilFinished / timeOnCurrentLevel);
		}
		btClcAnswerTimeProgressBar.setProgress(progress);
	}

	/**
	 * starts count down
	 */
	private void startCountDown() {
		if (timer != null) {
			timer.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resuming rebuilds the countdown from the last whole second shown, so up to a second of
		// the time left before the pause is dropped.
		if (timerWorking) {
			restartTimer(timerTime * 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// timerWorking is left as it is, so onResume can tell that a countdown was running before
		// the pause.
		cancelCountDown();
	}

	private void cancelCountDown() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * The old timer is cancelled before it is replaced, so that two timers never tick or finish on
	 * the same level.
	 */
	private void restartTimer(long gameTime) {
		cancelCountDown();
		setupCountDown(gameTime);
		startCountDown();
	}

	private void updateScore() {
		updateActionBar();
	}

	// UI
	private void updateActionBar() {
		// Before any level has started there is no state, so the time shows 00:00 and the answers
		// left show 0.
		if (gameState != null) {
			final String formattedTime = formatSeconds(timerTime);
			// The items slots show the time left, and the trials slots show the number of answers
			// still required.
			String itemsPort = String.format("%5s", formattedTime);
			String itemsLand = String.format("%5s", formattedTime);
			String trialsPort = String.format("%3s",
					gameState.getRestAnswersRequired());
			String trialsLand = String.format("%3s",
					gameState.getRestAnswersRequired());
			updateAbItemsAndTrials(itemsPort, itemsLand, trialsPort, trialsLand);
		} else {
			final String formattedTime = formatSeconds(0);
			String itemsPort = String.format("%5s", formattedTime);
			String itemsLand = String.format("%5s", formattedTime);
			String trialsPort = String.format("%3s", 0);
			String trialsLand = String.format("%3s", 0);
			updateAbItemsAndTrials(itemsPort, itemsLand, trialsPort, trialsLand);
		}
		if (scorer != null) {
			// The portrait score is padded to width 5 with Locale.US, so digits stay ASCII and
			// aligned whatever the device locale.
			String scorePort = String.format(Locale.US, "%5d",
					scorer.getScore());
			String scoreLand = String.valueOf(scorer.getScore());
			updateAbItemsScore(scorePort, scoreLand);
		} else {
			String scorePort = String.format(Locale.US, "%5d", 0);
			String scoreLand = String.valueOf(0);
			updateAbItemsScore(scorePort, scoreLand);
		}
	}

	private String formatSeconds(final long secs) {
		final long minutes = secs / 60;
		// Splits the seconds into two-digit minutes and seconds; for example, 125 gives "02:05".
		// Minutes are not capped, so 6000 seconds gives "100:00".
		final long seconds = (secs - (minutes * 60)) % 60;
		String disMinu = (minutes < 10 ? "0" : "") + minutes;
		String disSec = (seconds < 10 ? "0" : "") + seconds;
		return disMinu + ":" + disSec;
	}

	/**
	 * This method should finish game activity and fire game scoring activity
	 */
	private void endGameAction() {

		// The flag keeps repeated taps from starting the score screen more than once before finish
		// takes effect.
		if (!endGameActionCompleted) {
			final Intent intent = new Intent(this, MMEndGameActivity.class);

			// The level number is passed as the total, together with the score and the game id.
			intent.putExtra(TRANSFER_TOTAL, gameState
					.getCurrentLevel().getLevel());
			intent.putExtra(TRANSFER_SCORE, scorer.getScore());
			intent.putExtra(TRANSFER_GAME_ID, getGame().getGameId());

			startActivity(intent);
			finish();
			endGameActionCompleted = true;
		}
	}

	private void onNumbersPoolChange(CalcButtonEnum button) {
		if (canPlay) {
			// Digit keys append to the entry; the two editing keys are told apart by their
			// negative numbers.
			if (button.getNumber() >= 0) {
				numbersPool.add(button);
			} else if (button == CalcButtonEnum.DEL) {
				final int size = numbersPool.size();
				// Delete on an empty entry does nothing.
				if (size > 0) {
					numbersPool.remove(size - 1);
				}
			} else if (button == CalcButtonEnum.CLEAR) {
				numbersPool.clear();
			}
			updateCalcIndicatorUI();
			// The answer is checked after every change, including after delete or clear, so a
			// correct number is accepted as soon as its last digit is typed.
			checkAnswer();
		}
	}

	@Override
	public void on0Click(View v) {
		// Each keypad callback only passes its key on; ignoring input while play is blocked is
		// handled inside onNumbersPoolChange.
		onNumbersPoolChange(CalcButtonEnum.ZERO);
	}

	@Override
	public void on1Click(View v) {
		onNumbersPoolChange(CalcButtonEnum.ONE);
	}

	@Override
	public void on2Click(View v) {
		onNumbersPoolChange(CalcButtonEnum.TWO);
	}

	@Override
	public void on3Click(View v) {
		onNumbersPoolChange(CalcButtonEnum.THREE);
	}

	@Override
	public void on4Click(View v) {
		onNumbersPoolChange(CalcButtonEnum.FOUR);
	}

	@Override
	public void on5Click(View v) {
		onNumbersPoolChange(CalcButtonEnum.FIVE);
	}

	@Override
	public void on6Click(View v) {
		onNumbersPoolChange(CalcButtonEnum.SIX);
	}

	@Override
	public void on7Click(View v) {
		onNumbersPoolChange(CalcButtonEnum.SEVEN);
	}

	@Override
	public void on8Click(View v) {
		onNumbersPoolChange(CalcButtonEnum.EIGHT);
	}

	@Override
	public void on9Click(View v) {
		onNumbersPoolChange(CalcButtonEnum.NINE);
	}

	@Override
	public void onClearClick(View v) {
		onNumbersPoolChange(CalcButtonEnum.CLEAR);
	}

	@Override
	public void onDelClick(View v) {
		onNumbersPoolChange(CalcButtonEnum.DEL);
	}

}

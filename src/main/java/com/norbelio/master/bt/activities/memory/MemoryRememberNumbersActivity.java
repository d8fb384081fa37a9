/*
 * Runs a word-memory game: the player picks a level, sees words one at a time while a countdown
 * runs, then must pick out the shown words from a mixed list. Control moves from the mode panel to
 * the level list, the level details and the play field; each tap on next counts a correct answer
 * and shows another word until the level's required count is reached. The question panel then
 * lists up to two shown and two unshown words, and the player strikes out the ones not shown.
 * Shared fields hold the game state, the shuffled word supply, the words shown so far and the
 * timer. The timer's finish leads to the failed panel, while a correct answer leads to the
 * complete panel and then to the end-game activity.
 */
package com.norbelio.master.bt.activities.memory;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.activities.memory.gamelevels.MemoryRememberNumbersGameLevel;
import com.norbelio.master.bt.activities.memory.gamelevels.MemoryRememberNumbersGameState;
import com.norbelio.master.bt.attention.solving.activities.gamelevels.CalcExpression;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.consts.PreferencesControlService;
import com.norbelio.master.mm.activities.MMEndGameActivity;
import com.norbelio.master.mm.score.MMScoreRuler;
import com.norbelio.master.mm.score.Scorer;
import com.norbelio.master.mm.score.SimpleScoreRuler;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

public class MemoryRememberNumbersActivity extends MemoryActivityBase {

	private static final String TAG = MemoryRememberNumbersActivity.class
			.getSimpleName();

	/**
	 * Shared random source for every shuffle in this activity: the word supply and the question
	 * list.
	 */
	private Random rand = new Random();

	private static final int HIDE_BUTTONS_DELAY = 2000, LOST_DELAY = 3000,
			MAX_SCORE = 1312785,
			SCORE_DELTA_CLICK = 10, SCORE_DELTA_WIN = 5,
			TIMER_SAFETY_DELAY = 2000, STEP_WIN_DELAY = 500;
	private static final double TIME_FAIL_PENALTY_PRIMARY_KOEFF = .1,
			TIME_FAIL_PENALTY_SECONDARY_KOEFF = .7;

	/**
	 * Null until the first newGame; onCreate and updateActionBar use that null to tell that no
	 * game has begun.
	 */
	private MemoryRememberNumbersGameState gameState;
	private CalcExpression calcExpression;

	/**
	 * Gate for nextData: false while newGame rebuilds the level and after the timer runs out.
	 */
	private boolean canPlay = false;

	private SimpleScoreRuler clickScoreRuler;
	private MMScoreRuler winScoreRuler;
	private Scorer scorer;

	/**
	 * Words not yet shown, loaded and shuffled on demand by getRandomWord; each shown word is
	 * removed from the front, and the first two left over become the decoys in showQuestions.
	 */
	private ArrayList<String> originWordsPool = new ArrayList<String>();
	/**
	 * Words shown in the current level, in display order; the answer check and the summary text
	 * read it.
	 */
	private ArrayList<String> dataPool = new ArrayList<String>();

	private ViewGroup mmRememberFiledInclude;
	private ViewGroup mmRememberChoiceInclude;
	private ViewGroup mmRememberLevelDetailsInclude;
	private ViewGroup mmRememberModeChooseInclude;
	private ViewGroup mmRememberQuestions1Include;
	private ViewGroup mmRememberFiledLevelCompleteInclude;
	private ViewGroup mmRememberFiledLevelFailedInclude;
	private ImageView mmRememberFieldImageView;
	private TextView mmRememberFieldTextView;
	private TextView mmRememberQuestions1PoolText;
	private ProgressBar mmRememberFieldProgressBar;

	private LinearLayout mmRememberLevelsLayout;
	private ScrollView mmRememberLevelsScrollLayout;
	private LinearLayout mmRememberLevelDetailsLayout;
	private TextView mmRememberLevelDetailsLevelValueText;
	private TextView mmRememberLevelDetailsTimeValueText;
	private TextView mmRememberLevelDetailsAnswersRequiredValueText;
	private TextView mmRememberFieldLevelCompleteLevelValueText;
	private TextView mmRememberFieldLevelCompleteAccuracyValueText;
	private TextView mmRememberFieldLevelFailedLevelValueText;
	private TextView mmRememberFieldLevelFailedTimeValueText;
	private TextView mmRememberFieldLevelFailedCorrectAnswersValueText;
	private TextView mmRememberFieldLevelFailedInCorrectAnswersValueText;
	private TextView mmRememberFieldLevelFailedAccuracyValueText;
	private TextView mmRememberFieldLevelCompleteTimeValueText;
	private TextView mmRememberFieldLevelCompleteCorrectAnswersValueText;
	private TextView mmRememberFieldLevelCompleteInCorrectAnswersValueText;
	private CountDownTimer timer;

	/**
	 * Seconds left on the countdown, truncated from milliseconds; shown in the action bar and
	 * result panels and used by onResume to restart the timer.
	 */
	private int timerTime;

	/**
	 * True while a level's countdown should run; onPause leaves it set so onResume restarts the
	 * timer, and showQuestions and the timer's finish clear it.
	 */
	private boolean timerWorking = false;

	/**
	 * Guards endGameAction so repeated taps start the end screen only once.
	 */
	private boolean endGameActionCompleted = false;

	/**
	 * Built anew in each showQuestions; checkAnswer reads the player's strikes from it.
	 */
	private WordsAdapter dragSortAdapter;

	/**
	 * Game id reported on start and passed to the end screen.
	 */
	@Override
	public GamesEnum getGame() {
		return GamesEnum.MEMORY_MATRIX_ADVANCED;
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
		// attachGameFrame hides the matrix table and inflates the game layout into the swap view
		// before the view lookups below.
		attachGameFrame(getMatrix());

		// Each lookup keeps a field that is already set; on a new instance every field is null, so
		// all are found here.
		mmRememberLevelDetailsInclude = mmRememberLevelDetailsInclude == null ? (ViewGroup) findViewById(R.id.mmRememberLevelDetailsInclude)
				: mmRememberLevelDetailsInclude;
		mmRememberFieldImageView = mmRememberFieldImageView == null ? (ImageView) findViewById(R.id.mmRememberFieldImageView)
				: mmRememberFieldImageView;
		mmRememberFieldImageView.setVisibility(View.GONE);
		mmRememberFieldTextView = mmRememberFieldTextView == null ? (TextView) findViewById(R.id.mmRememberFieldTextView)
				: mmRememberFieldTextView;
		mmRememberFieldProgressBar = mmRememberFieldProgressBar == null ? (ProgressBar) findViewById(R.id.mmRememberFieldProgressBar)
				: mmRememberFieldProgressBar;
		mmRememberFiledInclude = mmRememberFiledInclude == null ? (ViewGroup) findViewById(R.id.mmRememberFiledInclude)
				: mmRememberFiledInclude;

		mmRememberChoiceInclude = mmRememberChoiceInclude == null ? (ViewGroup) findViewById(R.id.mmRememberChoiceInclude)
				: mmRememberChoiceInclude;
		mmRememberLevelDetailsLayout = mmRememberLevelDetailsLayout == null ? (LinearLayout) findViewById(R.id.mmRememberLevelDetailsLayout)
				: mmRememberLevelDetailsLayout;
		mmRememberLevelDetailsLevelValueText = mmRememberLevelDetailsLevelValueText == null ? (TextView) findViewById(R.id.mmRememberLevelDetailsLevelValueText)
				: mmRememberLevelDetailsLevelValueText;
		mmRememberLevelDetailsTimeValueText = mmRememberLevelDetailsTimeValueText == null ? (TextView) findViewById(R.id.mmRememberLevelDetailsTimeValueText)
				: mmRememberLevelDetailsTimeValueText;
		mmRememberLevelDetailsAnswersRequiredValueText = mmRememberLevelDetailsAnswersRequiredValueText == null ? (TextView) findViewById(R.id.mmRememberLevelDetailsAnswersRequiredValueText)
				: mmRememberLevelDetailsAnswersRequiredValueText;
		mmRememberFiledLevelCompleteInclude = mmRememberFiledLevelCompleteInclude == null ? (ViewGroup) findViewById(R.id.mmRememberFiledLevelCompleteInclude)
				: mmRememberFiledLevelCompleteInclude;
		mmRememberFieldLevelCompleteLevelValueText = mmRememberFieldLevelCompleteLevelValueText == null ? (TextView) findViewById(R.id.mmRememberFieldLevelCompleteLevelValueText)
				: mmRememberFieldLevelCompleteLevelValueText;
		mmRememberFieldLevelCompleteTimeValueText = mmRememberFieldLevelCompleteTimeValueText == null ? (TextView) findViewById(R.id.mmRememberFieldLevelCompleteTimeValueText)
				: mmRememberFieldLevelCompleteTimeValueText;
		mmRememberFieldLevelCompleteCorrectAnswersValueText = mmRememberFieldLevelCompleteCorrectAnswersValueText == null ? (TextView) findViewById(R.id.mmRememberFieldLevelCompleteCorrectAnswersValueText)
				: mmRememberFieldLevelCompleteCorrectAnswersValueText;
		mmRememberFieldLevelCompleteInCorrectAnswersValueText = mmRememberFieldLevelCompleteInCorrectAnswersValueText == null ? (TextView) findViewById(R.id.mmRememberFieldLevelCompleteInCorrectAnswersValueText)
				: mmRememberFieldLevelCompleteInCorrectAnswersValueText;
		mmRememberFieldLevelCompleteAccuracyValueText = mmRememberFieldLevelCompleteAccuracyValueText == null ? (TextView) findViewById(R.id.mmRememberFieldLevelCompleteAccuracyValueText)
				: mmRememberFieldLevelCompleteAccuracyValueText;

		mmRememberFiledLevelFailedInclude = mmRememberFiledLevelFailedInclude == null ? (ViewGroup) findViewById(R.id.mmRememberFiledLevelFailedInclude)
				: mmRememberFiledLevelFailedInclude;
		mmRememberFieldLevelFailedLevelValueText = mmRememberFieldLevelFailedLevelValueText == null ? (TextView) findViewById(R.id.mmRememberFieldLevelFailedLevelValueText)
				: mmRememberFieldLevelFailedLevelValueText;
		mmRememberFieldLevelFailedTimeValueText = mmRememberFieldLevelFailedTimeValueText == null ? (TextView) findViewById(R.id.mmRememberFieldLevelFailedTimeValueText)
				: mmRememberFieldLevelFailedTimeValueText;
		mmRememberFieldLevelFailedCorrectAnswersValueText = mmRememberFieldLevelFailedCorrectAnswersValueText == null ? (TextView) findViewById(R.id.mmRememberFieldLevelFailedCorrectAnswersValueText)
				: mmRememberFieldLevelFailedCorrectAnswersValueText;
		mmRememberFieldLevelFailedInCorrectAnswersValueText = mmRememberFieldLevelFailedInCorrectAnswersValueText == null ? (TextView) findViewById(R.id.mmRememberFieldLevelFailedInCorrectAnswersValueText)
				: mmRememberFieldLevelFailedInCorrectAnswersValueText;
		mmRememberFieldLevelFailedAccuracyValueText = mmRememberFieldLevelFailedAccuracyValueText == null ? (TextView) findViewById(R.id.mmRememberFieldLevelFailedAccuracyValueText)
				: mmRememberFieldLevelFailedAccuracyValueText;

		mmRememberModeChooseInclude = mmRememberModeChooseInclude == null ? (ViewGroup) findViewById(R.id.mmRememberModeChooseInclude)
				: mmRememberModeChooseInclude;

		mmRememberQuestions1Include = mmRememberQuestions1Include == null ? (ViewGroup) findViewById(R.id.mmRememberQuestions1Include)
				: mmRememberQuestions1Include;

		mmRememberQuestions1PoolText = mmRememberQuestions1PoolText == null ? (TextView) findViewById(R.id.mmRememberQuestions1PoolText)
				: mmRememberQuestions1PoolText;

		mmRememberLevelsScrollLayout = mmRememberLevelsScrollLayout == null ? (ScrollView) findViewById(R.id.mmRememberLevelsScrollLayout)
				: mmRememberLevelsScrollLayout;
		mmRememberLevelsLayout = mmRememberLevelsLayout == null ? (LinearLayout) findViewById(R.id.mmRememberLevelsLayout)
				: mmRememberLevelsLayout;

		// Needs the progress bar found above.
		prepareProgressBar();
		manageAd();
		// With no game started yet, the first screen is the mode chooser.
		if (gameState == null) {
			showModeChoose();
		}
		updateScore();
	}

	/**
	 * With nextOrPrev below 1, a game start is reported and the level is taken from
	 * levelNum, where 0 or less means the first level. Otherwise the game moves on to the level
	 * after the current one and ignores levelNum.
	 */
	private void newGame(int nextOrPrev, final int levelNum) {
		// Taps on next are ignored while the level is rebuilt.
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
				gameState = new MemoryRememberNumbersGameState(
						MemoryRememberNumbersGameLevel.next(null));
			} else {
				gameState = new MemoryRememberNumbersGameState(
						MemoryRememberNumbersGameLevel.getByLevel(levelNum));
			}
		} else {
			if (gameState != null) {
				gameState = new MemoryRememberNumbersGameState(
						MemoryRememberNumbersGameLevel.next(gameState
								.getCurrentLevel()));
			} else {
				gameState = new MemoryRememberNumbersGameState(
						MemoryRememberNumbersGameLevel.next(null));
			}

		}

		// The level time is in milliseconds; setupCountDown turns it into whole seconds, e.g.
		// 60000 gives timerTime 60.
		restartTimer(gameState.getCurrentLevel().getTimeOnLevel());

		// Built after gameState because the click ruler takes its step from the new level.
		scorer = initScorer();
		// Clearing both lists makes getRandomWord reload and reshuffle the full word list, so the
		// new level's shown words start empty and words left from an earlier level can show again.
		dataPool.clear();
		originWordsPool.clear();

		// Shows the first word; canPlay turns true only after it is in place.
		newTaskOnCurrentLevel();

		canPlay = true;
	}

	/**
	 * Counts the answer before testing completion, so the tap that meets the level's requirement
	 * leads straight to the question panel instead of another word.
	 */
	private void nextTask(boolean succeed) {
		gameState.countAnswer(succeed);
		// The ruler is set by initScorer in newGame; only successful answers raise the click
		// score.
		if (succeed && clickScoreRuler != null) {
			clickScoreRuler.inc();
		}
		updateScore();
		if (gameState.isLevelCompleted()) {
			showQuestions();
		} else {
			newTaskOnCurrentLevel();
		}
	}

	/**
	 * Takes the next word from the shuffled supply, refilling it from the comma-separated resource
	 * string when it runs dry.
	 */
	private String getRandomWord() {
		String word;
		// Refills only when empty, so each token is shown once before the list is reloaded; tokens
		// are trimmed, e.g. "cat, dog" gives "cat" and "dog".
		if (originWordsPool.isEmpty()) {
			StringTokenizer tokenizer = new StringTokenizer(getResources()
					.getString(R.string.mmRememberDifficulty1Words), ",");
			originWordsPool = new ArrayList<String>();
			String token;
			while (tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();
				originWordsPool.add(token.trim());
			}
			Collections.shuffle(originWordsPool, rand);
		}
		// After a refill the list is empty only if the resource yields no tokens; then a fixed
		// placeholder text is shown.
		if (originWordsPool.size() > 0) {
			word = originWordsPool.remove(0);
		} else {
			word = "no more words";
		}

		return word;
	}

	/**
	 * Shows one word and records it in dataPool, which later feeds the questions and the answer
	 * check.
	 */
	private void newTaskOnCurrentLevel() {
		String word = getRandomWord();
		mmRememberFieldTextView.setText(word);
		dataPool.add(word);
		updateCalcIndicatorUI();
	}

	/**
	 * Passes the chosen panel together with all seven major panels to showHide; a new major panel
	 * has to be listed here to take part in this switch.
	 */
	private void hideShowMajorIncludesExcept(ViewGroup include) {
		showHide(include, mmRememberFiledInclude, mmRememberChoiceInclude,
				mmRememberFiledLevelCompleteInclude,
				mmRememberFiledLevelFailedInclude,
				mmRememberModeChooseInclude,
				mmRememberLevelDetailsInclude,
				mmRememberQuestions1Include);
	}

	/**
	 * Builds one button per accessible level; each leads to that level's details.
	 */
	public void showLevelsChoose() {
		// Cleared first so returning to this panel doesn't add a second set of buttons.
		mmRememberLevelsLayout.removeAllViews();
		hideShowMajorIncludesExcept(mmRememberChoiceInclude);
		setPlayground(mmRememberChoiceInclude);
		List<Integer> levels = MemoryRememberNumbersGameLevel
				.getAccessibleLevels();
		for (Integer level : levels) {
			Button b = (Button) getInflater().inflate(
					R.layout.bt_calc_levels_button, null);
			// Copied to a final local so each listener keeps its own level number.
			final int levelNum = level.intValue();
			b.setText(String.valueOf(levelNum));
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showLevelDetails(levelNum);
				}
			});
			mmRememberLevelsLayout.addView(b);
		}
	}

	public void showModeChoose() {
		hideShowMajorIncludesExcept(mmRememberModeChooseInclude);
		setPlayground(mmRememberModeChooseInclude);
	}

	/**
	 * Ignores the requested sound and always loads the success sound.
	 */
	@Override
	protected void loadSoundClick(int sound) {
		super.loadSoundClick(R.raw.bt_calc_success);
	}

	/**
	 * Entered from the details panel's continue button; newGame(0, ...) reports a game start and
	 * begins the chosen level.
	 */
	public void showData(final int levelNum) {
		hideShowMajorIncludesExcept(mmRememberFiledInclude);
		setPlayground(mmRememberFiledInclude);
		newGame(0, levelNum);
	}

	/**
	 * Progress runs 0 to 100 as a percent of the level time left; see updateCountDownStatus.
	 */
	private void prepareProgressBar() {
		mmRememberFieldProgressBar.setProgress(0);
		mmRememberFieldProgressBar.setMax(100);
	}

	public void showLevelDetails(final int levelNum) {
		hideShowMajorIncludesExcept(mmRememberLevelDetailsInclude);
		setPlayground(mmRememberLevelDetailsInclude);
		MemoryRememberNumbersGameLevel level = MemoryRememberNumbersGameLevel
				.getByLevel(levelNum);
		mmRememberLevelDetailsLevelValueText.setText(String.valueOf(level
				.getLevel()));
		// The level time is stored in milliseconds and formatSeconds takes seconds, e.g. 90000
		// gives 90 and "01:30".
		mmRememberLevelDetailsTimeValueText.setText(formatSeconds(level
				.getTimeOnLevel() / 1000));
		mmRememberLevelDetailsAnswersRequiredValueText.setText(String
				.valueOf(level.getAnswersRequired()));
		// The listener is replaced on each call, so it always starts the level shown last.
		findViewById(R.id.mmRememberLevelDetailsContinueButton)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showData(levelNum);
					}
				});
	}

	/**
	 * Stops the countdown and clears timerWorking so resuming doesn't restart it, then fills a
	 * drag-sort list with the question words.
	 */
	public void showQuestions() {
		cancelCountDown();
		timerWorking = false;
		hideShowMajorIncludesExcept(mmRememberQuestions1Include);
		setPlayground(mmRememberQuestions1Include);

		// Cursor column "order" goes to the number view and "name" to the word view.
		String[] cols = new String[] { "order", "name" };

		int[] ids = new int[] {
				R.id.mmRememberQuestionListItemOrderTextView, R.id.text };

		// The "_id" column is required by Android cursor adapters; here it holds the row index.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "order",
				"name" });
		int size = dataPool.size();

		List<String> questionsWords = new ArrayList<String>(4);

		// Two shown words are picked from a shuffled copy, so dataPool keeps its order for the
		// summary and the check; this needs at least two shown words.
		if (size > 1) {
			List<String> tmp = new ArrayList<String>(size);
			tmp.addAll(dataPool);
			Collections.shuffle(tmp, rand);
			questionsWords.add(tmp.get(0));
			questionsWords.add(tmp.get(1));
		}

		// The first two unused words are the decoys, already random because the supply was
		// shuffled. With 5 shown words and 25 left, the list gets 2 of the 5 and 2 of the 25,
		// shuffled together into 4 rows.
		if (originWordsPool.size() > 1) {
			questionsWords.add(originWordsPool.get(0));
			questionsWords.add(originWordsPool.get(1));
		}
		Collections.shuffle(questionsWords, rand);

		size = questionsWords.size();

		// The full list of shown words is displayed here.
		mmRememberQuestions1PoolText.setText(dataPoolToString());

		// Each row gets its index as id, "1.", "2.", ... as order text, and the word.
		for (int i = 0; i < size; i++) {
			cursor.newRow().add(Integer.valueOf(i))
					.add(formatStringForOrderText(i))
					.add(questionsWords.get(i));
		}

		dragSortAdapter = new WordsAdapter(this,
				R.layout.mm_remember_questions_list_item_click, cursor, cols,
				ids, 0);

		DragSortListView dslv = (DragSortListView) findViewById(android.R.id.list);
		dslv.setAdapter(dragSortAdapter);
	}

	/**
	 * Turns a 0-based position into a 1-based label, e.g. 0 gives "1.".
	 */
	private static String formatStringForOrderText(int position) {
		return new StringBuilder().append(position + 1).append(".").toString();
	}

	/**
	 * Unlocks the next level before showing results; the submit button then leaves for the end
	 * screen.
	 */
	public void showLevelComplete() {
		cancelCountDown();
		gameState.getCurrentLevel().unlockNextLevel();
		showLevelResults(mmRememberFiledLevelCompleteInclude,
				mmRememberFieldLevelCompleteLevelValueText,
				mmRememberFieldLevelCompleteTimeValueText,
				mmRememberFieldLevelCompleteCorrectAnswersValueText,
				mmRememberFieldLevelCompleteInCorrectAnswersValueText,
				mmRememberFieldLevelCompleteAccuracyValueText);
		scheduleSoundCancel(getMpWin());
		scheduleSoundPlay(getMpComplete());
		findViewById(R.id.mmRememberFieldLevelCompleteSubmitButton)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						endGameAction();
					}
				});
	}

	/**
	 * Integer percent of correct answers among all counted ones, rounded down, e.g. 7 of 9 gives
	 * 700 / 9 = 77; 0 when nothing was counted, which avoids dividing by zero.
	 */
	private int calculateAccuracy() {
		int accuracy = 0;
		if (gameState.getPassed() > 0) {
			accuracy = gameState.getPassedCorrectly() * 100
					/ gameState.getPassed();
		}
		return accuracy;
	}

	/**
	 * Reached from the timer's finish.
	 */
	public void showLevelFailed() {
		cancelCountDown();
		showLevelResults(mmRememberFiledLevelFailedInclude,
				mmRememberFieldLevelFailedLevelValueText,
				mmRememberFieldLevelFailedTimeValueText,
				mmRememberFieldLevelFailedCorrectAnswersValueText,
				mmRememberFieldLevelFailedInCorrectAnswersValueText,
				mmRememberFieldLevelFailedAccuracyValueText);
	}

	/**
	 * Shows a level's end panel and fills it with the level, the time left, the answers and the
	 * accuracy.
	 */
	private void showLevelResults(ViewGroup include, TextView level, TextView time, TextView correct,
			TextView incorrect, TextView accuracy) {
		hideShowMajorIncludesExcept(include);
		setPlayground(include);
		level.setText(String.valueOf(gameState.getCurrentLevel().getLevel()));
		// Shows the seconds left when the timer stopped, not the time used.
		time.setText(formatSeconds(timerTime));
		correct.setText(String.valueOf(gameState.getPassedCorrectly()));
		incorrect.setText(String.valueOf(gameState.getPassedInCorrectly()));
		accuracy.setText(String.valueOf(calculateAccuracy()) + "%");
	}

	private void attachGameFrame(TableLayout table) {
		table.setVisibility(View.GONE);
		getInflater().inflate(R.layout.mm_remember_main, getViewToSwap(), true);
	}

	/**
	 * Creates fresh rulers for each level; the click ruler's step comes from the level, the win
	 * ruler's from SCORE_DELTA_WIN, and MAX_SCORE goes to the Scorer.
	 */
	private Scorer initScorer() {
		clickScoreRuler = new SimpleScoreRuler(0, 0,
				gameState.getCurrentLevel().getScoreSuccessClick());
		winScoreRuler = new MMScoreRuler(0, 0, SCORE_DELTA_WIN);
		scorer = new Scorer(MAX_SCORE, clickScoreRuler, winScoreRuler);
		return scorer;
	}

	private void animateFail() {
		scheduleSoundPlay(getMpLost());
	}

	/**
	 * Joins the shown words with ", ", e.g. "cat, dog, sun"; empty when none was shown.
	 */
	private String dataPoolToString() {
		StringBuilder b = new StringBuilder();
		int size = dataPool.size();
		for (int i = 0; i < size; i++) {
			b.append(dataPool.get(i));
			if (i < size - 1) {
				b.append(", ");
			}
		}
		return b.toString();
	}

	private void updateCalcIndicatorUI() {
	}

	/**
	 * Only builds the timer; startCountDown starts it. timerTime is set at once so the display is
	 * right before the first tick, which comes every 1000 ms.
	 */
	protected void setupCountDown(long countdownTime) {
		timerTime = (int) (countdownTime / 1000);
		timerWorking = true;
		timer = new CountDownTimer(countdownTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				updateCountDownStatus(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				// Stops input, marks the timer done so onResume won't restart it, forces a final
				// zero on display and progress, then shows the failed panel.
				canPlay = false;
				timerWorking = false;
				onTick(0);
				showLevelFailed();
			}
		};
	}

	/**
	 * Progress is the percent of level time still left, e.g. 45000 ms of 60000 gives 100 * 45000 /
	 * 60000 = 75; a level time of 0 leaves 0. The product is computed in long.
	 */
	private void updateCountDownStatus(long millisUntilFinished) {
		timerTime = (int) (millisUntilFinished / 1000);
		updateScore();
		int progress = 0;
		long timeOnCurrentLevel = gameState.getCurrentLevel()
				.getTimeOnLevel();
		if (timeOnCurrentLevel > 0) {
			progress = (int) (100 * millisUntilFinished / timeOnCurrentLevel);
		}
		mmRememberFieldProgressBar.setProgress(progress);
	}

	/**
	 * Null only before the first setupCountDown.
	 */
	private void startCountDown() {
		if (timer != null) {
			timer.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts from whole seconds left, so any part of a second is dropped: with 12800 ms left
		// timerTime is 12 and the new timer runs 12000 ms.
		if (timerWorking) {
			restartTimer(timerTime * 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timer is cancelled but timerWorking stays set, so onResume can resume it.
		cancelCountDown();
	}

	private void cancelCountDown() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Cancels the old timer first so it stops before its field is replaced by the new one.
	 */
	private void restartTimer(long gameTime) {
		cancelCountDown();
		setupCountDown(gameTime);
		startCountDown();
	}

	private void updateScore() {
		updateActionBar();
	}

	/**
	 * Before a game exists, shows "00:00" and 0 for time and remaining answers; otherwise the
	 * seconds left and gameState's remaining count, padded to 5 and 3 characters.
	 */
	private void updateActionBar() {
		String itemsPort;
		String itemsLand;
		if (gameState != null) {
			String formattedTime = formatSeconds(timerTime);
			itemsPort = String.format("%5s", formattedTime);
			itemsLand = String.format("%5s", formattedTime);
			String trialsPort = String.format("%3s",
					gameState.getRestAnswersRequired());
			String trialsLand = String.format("%3s",
					gameState.getRestAnswersRequired());
			updateAbItemsAndTrials(itemsPort, itemsLand, trialsPort, trialsLand);
		} else {
			String formattedTime = formatSeconds(0);
			itemsPort = String.format("%5s", formattedTime);
			itemsLand = String.format("%5s", formattedTime);
			String trialsPort = String.format("%3s", 0);
			String trialsLand = String.format("%3s", 0);
			updateAbItemsAndTrials(itemsPort, itemsLand, trialsPort, trialsLand);
		}
		String scorePort;
		String scoreLand;

		// Score is 0 until newGame creates the scorer; the portrait text is padded to 5 digits
		// using US formatting.
		if (scorer != null) {
			scorePort = String.format(Locale.US, "%5d", scorer.getScore());
			scoreLand = String.valueOf(scorer.getScore());
			updateAbItemsScore(scorePort, scoreLand);
		} else {
			scorePort = String.format(Locale.US, "%5d", 0);
			scoreLand = String.valueOf(0);
			updateAbItemsScore(scorePort, scoreLand);
		}
	}

	/**
	 * Formats whole seconds as MM:SS, e.g. 125 gives minutes 2, seconds 5, "02:05"; minutes are
	 * not capped, so 3725 gives "62:05".
	 */
	private String formatSeconds(long secs) {
		long minutes = secs / 60;
		long seconds = (secs - minutes * 60) % 60;
		String disMinu = (minutes < 10 ? "0" : "") + minutes;
		String disSec = (seconds < 10 ? "0" : "") + seconds;
		return new StringBuilder().append(disMinu).append(":")
				.append(disSec).toString();
	}

	/**
	 * Passes the level reached as TRANSFER_TOTAL, the score and the game id, then closes this
	 * activity.
	 */
	private void endGameAction() {
		if (!endGameActionCompleted) {
			Intent intent = new Intent(this, MMEndGameActivity.class);
			intent.putExtra(TRANSFER_TOTAL, gameState.getCurrentLevel().getLevel());
			intent.putExtra(TRANSFER_SCORE, scorer.getScore());
			intent.putExtra(TRANSFER_GAME_ID, getGame().getGameId());
			startActivity(intent);
			finish();
			endGameActionCompleted = true;
		}
	}

	/**
	 * Every advance while the level is played counts as a correct answer and adds the click score.
	 */
	public void nextData(View v) {
		// canPlay is false while a level is rebuilt and after time runs out.
		if (canPlay) {
			nextTask(true);
		}
	}

	/**
	 * Every difficulty button leads to the same level list.
	 */
	public void difficulty1(View v) {
		showLevelsChoose();
	}

	public void difficulty2(View v) {
		difficulty1(v);
	}

	public void difficulty3(View v) {
		difficulty1(v);
	}

	public void difficulty4(View v) {
		difficulty1(v);
	}

	public void difficulty5(View v) {
		difficulty1(v);
	}

	/**
	 * The words left unstruck are the answer: exactly two must remain, and both must be among the
	 * shown words. E.g. with rows cat, sky, dog, pen where cat and dog were shown, striking sky
	 * and pen leaves [cat, dog] and completes the level.
	 */
	public void checkAnswer(View v) {
		ArrayList<String> answered = new ArrayList<String>();

		WordsChecked[] list = dragSortAdapter.getWordsChecked();
		if (list != null) {
			for (WordsChecked wc : list) {
				String word = wc.getWord();
				boolean checked = wc.isChecked();
				if (!checked) {
					answered.add(word);
				}
			}
		}

		if (answered.size() == 2) {
			boolean ok = true;
			for (String answer : answered) {
				if (!dataPool.contains(answer)) {
					ok = false;
					break;
				}
			}
			if (ok) {
				Toast.makeText(this, "OK", Toast.LENGTH_SHORT).show();
				showLevelComplete();
			} else {
				// On a wrong answer only a message appears; the list stays, so the player can
				// change strikes and check again.
				Toast.makeText(this, "OH NO!!!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "Please define 2 words", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Drag-sort list adapter whose word rows toggle a strike-through on tap; the struck state is
	 * kept per word text in checkedMap, so it survives view reuse and reordering.
	 */
	private class WordsAdapter extends SimpleDragSortCursorAdapter {
		private Context mContext;
		/**
		 * Sized to the cursor's row count; getWordsChecked uses its length as the number of rows.
		 */
		private CheckedTextView[] wordsViews;
		private HashMap<String, Boolean> checkedMap;

		@SuppressWarnings("deprecation")
		public WordsAdapter(Context context, int layout, Cursor c, String[] from,
				int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			mContext = context;
			wordsViews = new CheckedTextView[c.getCount()];
			checkedMap = new HashMap<String, Boolean>();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows may be reused views, so the order label, checked state and strike are set again
			// on every bind.
			View v = super.getView(position, convertView, parent);
			TextView orderView = (TextView) v
					.findViewById(R.id.mmRememberQuestionListItemOrderTextView);
			// The label follows the displayed position, so the numbering runs 1, 2, 3, 4 from the
			// top whatever order the words are in.
			orderView
					.setText(MemoryRememberNumbersActivity.formatStringForOrderText(position));

			CheckedTextView tv = (CheckedTextView) v.findViewById(R.id.text);
			String text = String.valueOf(tv.getText());
			boolean checked = isChecked(text);

			tv.setChecked(checked);
			toggleStrike(checked, tv);

			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckedTextView cv = (CheckedTextView) v;
					boolean newChecked = !cv.isChecked();
					cv.setChecked(newChecked);
					// Keyed by word text, so two rows with the same word would share one state.
					checkedMap.put(String.valueOf(cv.getText()), newChecked);
					toggleStrike(newChecked, cv);
				}
			});
			return v;
		}

		private void toggleStrike(boolean newChecked, CheckedTextView cv) {
			if (newChecked) {
				strike(cv);
			} else {
				unstrike(cv);
			}
		}

		private void strike(CheckedTextView cv) {
			int paintFlags = cv.getPaintFlags();
			cv.setPaintFlags(paintFlags | Paint.STRIKE_THRU_TEXT_FLAG);
			cv.setTextColor(Color.GRAY);
		}

		private void unstrike(CheckedTextView cv) {
			// Clears the flag only if it is set; the text returns to white.
			int checkStrike = cv.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG;
			if (checkStrike > 0) {
				cv.setPaintFlags(cv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			cv.setTextColor(Color.WHITE);
		}

		/**
		 * A word never tapped counts as not struck.
		 */
		private boolean isChecked(String text) {
			Boolean checked = checkedMap.get(text);
			if (checked == null) {
				checked = false;
			}
			return checked.booleanValue();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**
		 * Reads the word from cursor column 2 ("name") of each row and pairs it with its struck
		 * state.
		 */
		public WordsChecked[] getWordsChecked() {
			WordsChecked[] wordsChecked = new WordsChecked[wordsViews.length];
			for (int i = 0; i < wordsViews.length; i++) {
				String word = ((MatrixCursor) getItem(i)).getString(2);
				Boolean checked = checkedMap.get(word);
				if (checked == null) {
					checked = Boolean.valueOf(false);
				}
				wordsChecked[i] = new WordsChecked(word, checked.booleanValue());
			}
			return wordsChecked;
		}
	}

	/**
	 * Pairs a word with whether the player struck it.
	 */
	public class WordsChecked {
		private String word;
		private boolean checked;

		public WordsChecked(String word, boolean checked) {
			this.word = word;
			this.checked = checked;
		}

		public String getWord() {
			return word;
		}

		public boolean isChecked() {
			return checked;
		}
	}
}

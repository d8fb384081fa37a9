/*
 * Runs a memory game where a grid of buttons shows its filled cells' symbols briefly, then hides
 * them, and the player must tap every filled cell. newGame builds a ShulteTemplatesMatrixState,
 * buildMatrix and buildButton render it, and a delayed CLOSE action hides the symbols and enables
 * input through canPlay. Each tap is checked against the state: a wrong tap reveals the filled
 * cells and schedules LOST, while clearing the last remaining cell schedules WIN. Both outcomes
 * use up a trial, and when trials run out the end-game activity starts once. Every delayed action
 * is posted as an enum name to the handler, which dispatches it on the thread that created the
 * activity.
 */
package com.norbelio.master.bt.activities.memory;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import com.norbelio.master.bt.matrixstates.MatrixStateIF;
import com.norbelio.master.bt.matrixstates.ShulteTemplatesMatrixState;
import com.norbelio.master.bt.memory.sh.templates.TextDrawable;
import com.norbelio.master.mm.activities.MMEndGameActivity;
import com.norbelio.master.mm.score.MMScoreRuler;
import com.norbelio.master.mm.score.Scorer;
import com.norbelio.master.mm.score.SimpleScoreRuler;
import com.norbelio.master.mm.util.UIUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class ShulteTemplatesActivity
        extends MemoryActivityBase
{
	/**
	 * Current level; newGame replaces it, and rendering, clicks and the score screens all read it.
	 */
	private ShulteTemplatesMatrixState matrixState;

	private static final String TAG = ShulteTemplatesActivity.class.getSimpleName();

	private SimpleScoreRuler clickScoreRuler;
	private MMScoreRuler winScoreRuler;
	private Scorer scorer;

	private static final String ACTION_KEY = "action";

	private static final int SCORE_DELTA_CLICK = 10;
	/**
	 * The LOST, CLOSE and WIN delays are milliseconds passed to handler.postDelayed.
	 */
	private static final int LOST_DELAY = 2000;
	private static final int HIDE_BUTTONS_DELAY = 2000;
	private static final int STEP_WIN_DELAY = 500;
	private static final int SCORE_DELTA_WIN = 5;
	/**
	 * Passed as the mark argument of fillButtonWithImage, so the initial fill and the reveal never
	 * tag a button as clicked.
	 */
	private static final boolean BG_FILL = false;
	private static final int BG_BUTTON_REVEALED = R.drawable.mm_button_shulte_revealed;
	private static final int BG_BUTTON_FILLED = R.drawable.mm_button;

	// 1 312 785
	private static final int MAX_SCORE = 1312785;

	/**
	 * Gates taps: false while symbols are shown and after a win or loss, true again only when
	 * CLOSE runs close().
	 */
	private boolean canPlay = true;

	/**
	 * Keeps endGameAction from starting the end-game activity more than once.
	 */
	private boolean endGameActionCompleted = false;

	@Override
	public GamesEnum getGame()
	{
		return GamesEnum.MEMORY_MATRIX_NUMBERS;
	}

	@Override
	protected int getDrawableForUnfilled()
	{
		return R.drawable.gradient_background_with_borders;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hideShow(getMmSuccessLayout(), getViewToSwap());
		hideShow(getMmFailLayout(), getViewToSwap());

		swapAb(getCurrentOrientation());

		// Scores live across levels and are only created on first creation.
		if (scorer == null) {
			scorer = initScorer();
		}

		// Only the first creation starts a level; later levels come from next or playAgain.
		if (matrixState == null) {
			newGame(0);
			setPlayground(getViewToSwap());
		}

		manageAd();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			swapAb(newConfig.orientation);
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			swapAb(newConfig.orientation);
		}
	}

	@Override
	protected void swapAb(final int orientation)
	{
		super.swapAb(orientation);

	}

	private Scorer initScorer()
	{
		clickScoreRuler = new SimpleScoreRuler(0, 0, SCORE_DELTA_CLICK);
		winScoreRuler = new MMScoreRuler(0, 0, SCORE_DELTA_WIN);
		scorer = new Scorer(MAX_SCORE, clickScoreRuler, winScoreRuler);

		return scorer;
	}

	private void newGame(final int nextOrPrev)
	{
		// Zero (first start) and -1 (play again) report a game start, while +1 (next level)
		// continues the current game.
		if (nextOrPrev < 1)
		{
			gameProgressListener.onGameStarted(getGame(), System.currentTimeMillis(), PreferencesControlService.getInstance().isPlaySounds(),
											   PreferencesControlService.getInstance().isVibrate());
		}

		// Input stays blocked until CLOSE fires after HIDE_BUTTONS_DELAY, so symbols can be
		// memorised but not tapped.
		canPlay = false;
		scheduleSoundPlay(getMpReload());

		final ShulteTemplatesMatrixState before = matrixState;
		matrixState = genMatrixState(nextOrPrev);
		unlockAchievements(before, matrixState);
		buildMatrix(getMatrix(), matrixState);
		updateActionBar();
		sendMessageDelayed(ACTION.CLOSE, HIDE_BUTTONS_DELAY);
	}

	private boolean unlockAchievements(final ShulteTemplatesMatrixState before, final ShulteTemplatesMatrixState after)
	{
		boolean unlocked = false;
		if (before != null && after != null)
		{
			// True only when the total of cells rises from 6 to 7 between consecutive states.
			if (before.getTotal() == 6 && after.getTotal() == 7)
			{
				unlocked = true;
			}
		}

		return unlocked;
	}

	private void updateActionBar()
	{
		if (matrixState != null)
		{
			// Example: total 5 with 3 remaining gives "5 (3)", left-padded to width 6 as " 5 (3)";
			// the landscape text has no padding.
			final String itemsPort = String.format("%6s", matrixState.getTotal() + " (" + matrixState.getRemaining() + ")");
			final String itemsLand = matrixState.getTotal() + " (" + matrixState.getRemaining() + ")";
			final String trialsPort = String.format("%2s", "" + matrixState.getTrials());
			final String trialsLand = String.format("%2s", "" + matrixState.getTrials());
			updateAbItemsAndTrials(itemsPort, itemsLand, trialsPort, trialsLand);
		}

		if (scorer != null)
		{
			final String scorePort = String.format(Locale.US, "%5d", scorer.getScore());
			final String scoreLand = String.valueOf(scorer.getScore());
			updateAbItemsScore(scorePort, scoreLand);
		}
	}

	private void close()
	{
		canPlay = true;
		hideButtons(getMatrix());
	}

	private void hideButtons(final ViewGroup view)
	{
		// Recurses because each button is wrapped in a padding layout inside a TableRow.
		for (int i = 0, count = view.getChildCount(); i < count; ++i)
		{
			final View v = view.getChildAt(i);
			if (v instanceof ImageButton)
			{
				final ImageButton button = (ImageButton) v;
                button.setBackgroundResource(getDrawableForUnfilled());
				cleanButtonImage(button);
			}
			else if (v instanceof ViewGroup)
			{
				hideButtons((ViewGroup) v);
			}
		}
	}

	private void cleanButtonImage(final ImageButton button)
	{
		// Clears both the drawable and the resource id so no symbol or image stays visible.
		button.setImageDrawable(null);
		button.setImageResource(0);
	}

	/**
	 * x and y are mutable counters shared across recursion and give each button's grid cell in
	 * traversal order. This only matches when traversal order equals buildMatrix's insertion
	 * order. For example, with getY() of 3, after cells (0,0), (0,1) and (0,2), y wraps to 0 and x
	 * becomes 1.
	 */
	private void revealButtons(final ViewGroup view, final AtomicInteger x, final AtomicInteger y)
	{
		for (int i = 0, count = view.getChildCount(); i < count; ++i)
		{
			final View v = view.getChildAt(i);
			if (v instanceof ImageButton)
			{
				final ImageButton button = (ImageButton) v;
				if (matrixState.isFilled(x.intValue(), y.intValue()))
				{
					fillButtonWithImage(button, BG_FILL, true);
				}

				if (y.incrementAndGet() >= matrixState.getY())
				{
					y.set(0);
					x.incrementAndGet();
				}
			}
			else if (v instanceof ViewGroup)
			{
				revealButtons((ViewGroup) v, x, y);
			}
		}
	}

	private void revealButtons(final ViewGroup view)
	{
		revealButtons(view, new AtomicInteger(0), new AtomicInteger(0));
	}

	private ShulteTemplatesMatrixState genMatrixState(final int nextOrPrev)
	{
		final MatrixStateIF state;
		// A positive argument with a state asks for the next level and a negative one for the
		// previous; zero or no state gives a default state.
		if (nextOrPrev > 0 && matrixState != null)
		{
			state = matrixState.next();
		}
		else if (nextOrPrev < 0 && matrixState != null)
		{
			state = matrixState.prev();
		}
		else
		{
			state = getDefaultMatrixState();
		}

		return (ShulteTemplatesMatrixState) state;
	}

	protected ShulteTemplatesMatrixState getDefaultMatrixState()
	{
		return new ShulteTemplatesMatrixState(getRotator());
	}

	private void stepWin()
	{
		canPlay = false;
		scheduleSoundPlay(getMpWin());

		sendMessageDelayed(ACTION.WIN, STEP_WIN_DELAY);
	}

	/**
	 * Returned as {text, shadow}; fillButtonDrawable reads indexes 0 and 1.
	 */
	protected int[] getTextAndShadowColors() {
		final int textColor = Color.rgb(226, 147, 58);
		final int shadowColor = Color.BLACK;
		return new int[]{textColor, shadowColor};
	}

	private void fillButtonDrawable(final ImageButton button) {
		final int[] colors = getTextAndShadowColors();
		final int textColor = colors[0];
		final int shadowColor = colors[1];
		final BitmapDrawable drawable = TextDrawable.writeOnDrawable(R.drawable.empty_128, matrixState.getSymbol(button), getResources(), textColor, shadowColor);
		button.setImageDrawable(drawable);
	}

	/**
	 * mark tags the button with 1 and draws its symbol. revealNoSymbols draws untagged (not yet
	 * found) buttons with the revealed background and tagged ones as a plain TextDrawable.
	 * Otherwise the symbol is just drawn.
	 */
	protected void fillButtonWithImage(final ImageButton button, final boolean mark, final boolean revealNoSymbols)
	{
		button.setImageResource(getButtonImage());

		if (mark)
		{
			button.setTag(1);
			fillButtonDrawable(button);
		}
		else if (revealNoSymbols)
		{
			if (button.getTag() == null)
            {
                fillButtonDrawable(button);
                button.setBackgroundResource(BG_BUTTON_REVEALED);
            }
            else
            {
                button.setImageDrawable(new TextDrawable(matrixState.getSymbol(button)));
            }
		}
		else
		{
			fillButtonDrawable(button);
		}
	}

	/**
	 * The last click skips the click sound, because stepWin plays the win sound right after.
	 */
	private void click(final ImageButton button, final boolean last)
	{
		fillButtonWithImage(button, true, false);
		clickScoreRuler.inc();
		updateScore();
		if (!last)
		{
			scheduleSoundPlay(getMpClick());
		}
	}

	protected void animateLost(final ImageButton button) {
		vibrate(VIBRATE_ON_FAIL_DURATION);
		// A cell with no symbol gets a cross background; otherwise the tapped button is revealed
		// like the others.
		if (matrixState.getSymbol(button) == null || matrixState.getSymbol(button).length() == 0) {
			button.setBackgroundResource(R.drawable.cross_button);
		} else {
			fillButtonWithImage(button, false, true);
		}

		button.startAnimation(getAnimShake());
	}

	/**
	 * The wrong button is animated first, then every filled cell is revealed so the player sees
	 * the answer during LOST_DELAY.
	 */
	private void stepLost(final ImageButton button)
	{
		canPlay = false;
		animateLost(button);
		revealButtons(getMatrix());

		scheduleSoundPlay(getMpLost());
		sendMessageDelayed(ACTION.LOST, LOST_DELAY);
	}

	private void win()
	{
		// The win ruler rises before endGame uses up a trial, so the final score includes this
		// win.
		winScoreRuler.inc();
		if (endGame())
		{
			updateScore();
			endGameAction();

		}
		else
		{
			setPlayground(getMmSuccessLayout());
			hideShow(getViewToSwap(), getMmSuccessLayout());

			updateScore();
		}
	}

	private void updateScore()
	{
		updateActionBar();

		if (getPlayground() == getMmSuccessLayout())
		{
			updateTextView((ViewGroup) getMmSuccessLayout(), R.id.mmSuccessPointsText, "+" + winScoreRuler.get());
			// Shows the size of the next level, which is one more than the current total.
			updateTextView((ViewGroup) getMmSuccessLayout(), R.id.mmSuccessNextText, String.valueOf(matrixState.getTotal() + 1));
			updateTextView((ViewGroup) getMmSuccessLayout(), R.id.mmSuccessScoreText, String.valueOf(scorer.getScore()));
		}
	}

	private void endGameAction()
	{
		if (!endGameActionCompleted)
		{
			scheduleSoundCancel(getMpWin());
			scheduleSoundPlay(getMpComplete());

			final Intent intent = new Intent(this, MMEndGameActivity.class);
			// Passes the best total reached, the final score and the game id to the end-game
			// screen.
			intent.putExtra(TRANSFER_TOTAL, matrixState.getMaxAchievedTotal());
			intent.putExtra(TRANSFER_SCORE, scorer.getScore());
			intent.putExtra(TRANSFER_GAME_ID, getGame().getGameId());
			startActivity(intent);
			finish();
			endGameActionCompleted = true;
		}
	}

	private boolean endGame()
	{
		boolean endGame = false;
		// Every win or loss uses one trial; the game ends once trials reach zero or below.
		matrixState.decTrials();
		if (matrixState.getTrials() <= 0)
		{
			endGame = true;
		}

		return endGame;
	}

	private void lost()
	{
		// A loss lowers the win ruler, which reduces the points of later wins.
		winScoreRuler.dec();

		final TextView hintTextView = (TextView) findViewById(R.id.mmHintTextView);
		hintTextView.setText(UIUtils.getRandomHint(getGame().getGameId()));

		if (endGame())
		{
			endGameAction();
			updateScore();
		}
		else
		{
			setPlayground(getMmFailLayout());
			hideShow(getViewToSwap(), getMmFailLayout());

			updateScore();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops pending delayed actions so none runs on a destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Moves to the next level (no game-start report), hides the result view and shows the grid
	 * again.
	 */
	public void next(final View view)
	{
		newGame(+1);
		hideShow(getPlayground(), getViewToSwap());
	}

	/**
	 * Goes back to the previous level through prev(), reports a new game start and shows the grid.
	 */
	public void playAgain(final View view)
	{
		newGame(-1);
		hideShow(getPlayground(), getViewToSwap());
	}

	private int getButtonImage()
	{
		return matrixState.getBgResource();
	}

	/**
	 * buildMatrix always passes null, so a new wrapped button is built for every cell.
	 */
	private View buildButton(View convertView, final int x, final int y)
	{
		if (convertView == null)
		{
			final ImageButton button = (ImageButton) getInflater().inflate(R.layout.button, null);
			final LinearLayout viewPadding = (LinearLayout) getInflater().inflate(R.layout.view_padding, null);

			if (!matrixState.isFilled(x, y))
			{
				button.setBackgroundResource(getDrawableForUnfilled());
			}
			else
			{
				// Binds the cell's symbol to the button so getSymbol(button) can find it later.
				matrixState.setSymbol(button, x, y);
				button.setBackgroundResource(getDrawableForUnfilled());
				fillButtonWithImage(button, BG_FILL, false);
			}

			// Side is min(screen width, height) minus 50dp, split by the larger grid dimension,
			// less padding on both sides, then capped at getButtonMaxSize(). Example: 1080x1920 px
			// at density 3 gives min(930, 1770) = 930; on a 4x4 grid that is 232 minus twice the
			// view padding.
			final int maxDimensionSize = 50;
			final int maxPadding = Consts.MM_BUTTON_VIEW_PADDING;
			final int maxPaddingPX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxDimensionSize, getDisplayMetrics());
			final int viewPaddingPX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxPadding, getDisplayMetrics());
			final int maxWidth = getDisplayMetrics().widthPixels - maxPaddingPX;
			final int maxHeight = getDisplayMetrics().heightPixels - maxPaddingPX;
			int width = 0;
			int height = 0;
			width = height = Math.min(maxWidth, maxHeight) / Math.max(matrixState.getX(), matrixState.getY()) - viewPaddingPX * 2;
			final int max = getButtonMaxSize();
			if (width > max)
			{
				width = max;
			}

			if (height > max)
			{
				height = max;
			}

			button.setLayoutParams(new ViewGroup.LayoutParams(width, height));

			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v)
				{
					// Taps during the show phase or while a result is pending are ignored.
					if (canPlay)
					{
						v.startAnimation(getAnimRotate());

						final boolean successClick = matrixState.check(x, y);
						if (!successClick)
						{
							stepLost(button);
						}
						else
						{
							// Removing the listener keeps a cell that was already found from being
							// scored again.
							button.setOnClickListener(null);
							// Remaining is read after check, so zero means this tap found the last
							// cell.
							if (matrixState.getRemaining() <= 0)
							{
								click(button, true);
								stepWin();
							}
							else
							{
								click(button, false);
							}
						}
					}
				}

			});

			viewPadding.addView(button);

			convertView = viewPadding;
		}

		return convertView;
	}

	private void buildMatrix(final TableLayout table, final MatrixStateIF matrix)
	{
		table.removeAllViews();

		// Rows follow getX() and columns getY(), so cell (i, j) matches the state's isFilled(x,
		// y).
		for (int i = 0; i < matrix.getX(); ++i)
		{
			final TableRow row = new TableRow(this);
			row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			for (int j = 0; j < matrix.getY(); ++j)
			{

				final View cell = buildButton(null, i, j);

				final TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT);

				row.addView(cell, lp);
			}
			table.addView(row);
		}
	}

	/**
	 * The action goes through a Bundle as its enum name and is parsed back in handleMessage after
	 * the delay.
	 */
	private void sendMessageDelayed(final ACTION action, final long delay)
	{
		final Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				final Message message = new Message();
				final Bundle data = new Bundle();
				data.putString(ACTION_KEY, action.name());
				message.setData(data);
				handler.sendMessage(message);
			}
		};

		handler.postDelayed(runnable, delay);
	}

	/**
	 * Created with the activity, so messages are handled on that thread, and UI changes in close,
	 * win and lost run there.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			super.handleMessage(msg);

			if (msg != null && msg.getData() != null)
			{
				final String actionName = msg.getData().getString(ACTION_KEY);
				final ACTION action = (ACTION) UIUtils.getEnumFromString(ACTION.class, actionName);
				// A name that does not resolve to an ACTION is skipped.
				if (action != null)
				{
					switch (action)
					{
						case CLOSE:
							close();
							break;
						case PLAY_AGAIN:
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

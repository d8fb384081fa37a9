/*
 * Shows the result of a finished game. It reads the total, score and game id from the starting
 * intent and compares the score with the best stored score for that game. On a first creation it
 * stores the result, reports completion and queues the score for leaderboard submission. The
 * stored best is read before the new row is written and is kept across recreation in the saved
 * state, so the delta and the submit prompt compare against earlier games. A static map keeps the
 * highest pending score per game id, and other screens read and clear it through the static
 * methods.
 */
package com.norbelio.master.mm.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.Stats;
import com.norbelio.master.bt.activities.memory.MMBaseActivity;
import com.norbelio.master.bt.activities.memory.MemoryActivityBase;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.consts.PreferencesControlService;
import com.norbelio.master.mm.db.MMDataSource;
import com.norbelio.master.mm.domain.MMDBResult;
import com.norbelio.master.mm.util.UIUtils;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class MMEndGameActivity extends MMBaseActivity {
	private static final String TAG = MMEndGameActivity.class.getSimpleName();

	private long maxScore;
	private int score;
	private int total;
	private GamesEnum game;
	private MMDBResult result;
	
	private AlertDialog leaderBoardConfirmationDialog;
	/**
	 * Shared by every instance in the process. It maps each game id to the highest score not yet
	 * confirmed as submitted, and it outlives this screen.
	 */
	private static Map<Integer, Integer> scoresToSubmit = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmend_game);
		setTitle(R.string.mmActivityResults);

		MMActivityHelper.manageAD((AdView) findViewById(R.id.adViewAds),
				findViewById(R.id.adView));

		Intent intent = getIntent();
		total = intent.getIntExtra(MemoryActivityBase.TRANSFER_TOTAL, 0);
		score = intent.getIntExtra(MemoryActivityBase.TRANSFER_SCORE, 0);
		int intentGameId = intent.getIntExtra(MemoryActivityBase.TRANSFER_GAME_ID, 0);

		game = GamesEnum.getByGameId(intentGameId);
		
		// The calculation game shows its own title for the total.
		if (game == GamesEnum.SOLVING_CALC) {
			((TextView) findViewById(R.id.mmEndGameViewFinalTotalTitle))
			.setText(getString(R.string.btCalcEndGameMaxBlocksText));
		}
		
		TextView totalView = (TextView) findViewById(R.id.mmViewFinalTotal);
		TextView scoreView = (TextView) findViewById(R.id.mmViewFinalScore);
		TextView finalScoreDeltaView = (TextView) findViewById(R.id.mmViewFinalScoreDelta);
		
		final TextView hintTextView = (TextView) findViewById(R.id.mmHintTextView);
		hintTextView.setText(UIUtils.getRandomHint(game.getGameId()));
		
		// Read before writeResults stores this game, so the delta and the submit prompt compare
		// against earlier results. A screen recreated by a configuration change keeps that value.
		maxScore = savedInstanceState == null ? getMaxScore() : savedInstanceState.getLong("maxScore");
		
		// Example: with a best of 12, a score of 15 shows "(+3)" in the "more" colour and a score
		// of 10 shows "(-2)" in the "less" colour. A tie shows "(+0)".
		if (score >= maxScore) {
			finalScoreDeltaView.setText("(+" + (score - maxScore)+ ")");
			finalScoreDeltaView.setTextColor(getResources().getColor(
					R.color.mmEndFinalScoreDeltaViewMore));
		} else {
			finalScoreDeltaView.setText("(-" + (maxScore - score) + ")");
			finalScoreDeltaView.setTextColor(getResources().getColor(
					R.color.mmEndFinalScoreDeltaViewLess));
		}
		
		if (totalView != null) {
			totalView.setText(String.valueOf(total));
		}
		if (scoreView != null) {
			scoreView.setText(String.valueOf(score));
		}

		//fade in
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.mm_fade_in);
		View topLayout = findViewById(R.id.mmEndGameTop);
		topLayout.startAnimation(fadeIn);				

		// write results, completion and queueing once: a recreated screen has savedInstanceState
		if (result == null && savedInstanceState == null) {
			result = new MMDBResult();
			result.setStart(new Date());
			result.setEnd(new Date());
			result.setItems(total);
			result.setScore(score);
			result.setGameId(game.getGameId());

			writeResults(result);

			gameProgressListener.onGameComplete(this, game,
					System.currentTimeMillis(), score, total,
					PreferencesControlService.getInstance().isPlaySounds(), PreferencesControlService.getInstance().isVibrate());

			saveScoresToSubmit(this.game, this.score);
		}
		
		// This check runs on every creation, including recreation, so the toast can show again
		// after a rotation.
		boolean hasUnpublishedAchievements = gameProgressListener.hasUnpublishedAchievements();
		if (hasUnpublishedAchievements) {
			Toast.makeText(this, "+1 " + getString(R.string.mmActivityResults), Toast.LENGTH_LONG)
					.show();
		}
		
		// A failed local save goes to the crash log and the log, so the results screen still
		// opens.
		try {
			gameProgressListener.saveLocal(this);
		} catch (Throwable t) {
			Stats.sendCrashLog(this, t);
			Log.e(TAG, t.getMessage(), t);
		}
		
		askScoreSubmit();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate restores this value instead of re-reading the database, which by then already
		// holds this game's row.
		outState.putLong("maxScore", maxScore);
	}

	/**
	 * Keeps only the larger of the queued score and the new score for each game. A null game, or a
	 * score of zero or below, is never queued. Example: with 8 queued, a new 5 keeps 8 and a new
	 * 11 replaces it.
	 */
	private void saveScoresToSubmit(GamesEnum game, int score) {
		if (game != null && score > 0) {
			Integer gameId = game.getGameId();
			Integer sc = scoresToSubmit.get(gameId);
			if (sc != null) {
				sc = (sc > score ? sc : score);
			} else {
				sc = score;
			}
			
			scoresToSubmit.put(gameId, sc);
		}
	}
	
	/**
	 * Returns a copy, so callers can iterate it while confirmScoresSubmit removes entries.
	 */
	public static Map<Integer, Integer> getScoresToSubmit() {
		return new HashMap<Integer, Integer>(scoresToSubmit);
	}
	
	/**
	 * Drops the pending score for this game id once it has been submitted.
	 */
	public static void confirmScoresSubmit(int gameId) {
		scoresToSubmit.remove(gameId);
	}
	
	private void askScoreSubmit() {
		// Any dialog still open is closed first, so only one prompt exists at a time.
		closeLeaderBoardConfirmationDialog();		
		// Asks only when the preference allows it and the score strictly beats the earlier best,
		// so a tie does not ask.
		if (PreferencesControlService.getInstance().isAskToSubmitScore() && score > maxScore) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			        switch (which){
			        case  DialogInterface.BUTTON_POSITIVE:
			        	submitScoreAndLaunchLeaderboard();
			            break;

			        case DialogInterface.BUTTON_NEUTRAL:
			        	// Neutral turns the preference off, so later results skip this prompt.
			        	// Negative falls to the default case and does nothing.
			        	PreferencesControlService.getInstance().setAskToSubmitScore(false, MMEndGameActivity.this, true);
			    	    
			            break;

			        
			        default:
			        	//do nothing
			        	break;
			        }
			    }
			};
	
		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			leaderBoardConfirmationDialog = builder.setMessage(R.string.mmEndGameAskScoreSubmit)
			   
			   .setPositiveButton(R.string.mmAlertDialogOk, dialogClickListener)
			   .setNeutralButton(R.string.mmAlertDialogDontAsk, dialogClickListener)
			   .setNegativeButton(R.string.mmAlertDialogCancel, dialogClickListener)
			   .show();
		}
	}
	
	
	/**
	 * Dismiss can throw if the window is already gone, and that case is only logged.
	 */
	private void closeLeaderBoardConfirmationDialog() {
		if (leaderBoardConfirmationDialog != null) {
			try {
				leaderBoardConfirmationDialog.dismiss();
			} catch (Throwable t) {
				Log.e(TAG, "cannot dissmiss dialog", t);
			}
		}
	}

	private void submitScoreAndLaunchLeaderboard() {
		MMActivityHelper.submitScoreAndLaunchGoogleLeaderboard(this, false, score, game);
	}

	/**
	 * Start and end are both set at creation, so the row has no duration. Write errors are logged,
	 * and the data source is closed in every case.
	 */
	private void writeResults(MMDBResult result) {
		MMDataSource datasource = new MMDataSource(this);
		datasource.open();

		try {
			datasource.createEntry(result.getStart(), result.getEnd(),
					result.getItems(), 1L, result.getScore(), result.getGameId());
		} catch (Exception e) {
			Log.e(TAG, "connection problem", e);
			return;
		} finally {
			datasource.close();
		}
	}

	/**
	 * Returns 0 when the query throws, which makes any positive score count as a new best.
	 */
	private long getMaxScore() {
		long s = 0;
		MMDataSource datasource = new MMDataSource(this);
		datasource.openOnRead();
			
		try {
			s = datasource.getMaxScore(game.getGameId());
		} catch (Exception e) {
			Log.e(TAG, "connection problem", e);
		} finally {
			datasource.close();
		}
		
		return s;
	} 
	
	/**
	 * Moves back one calendar day, and Calendar handles month and year boundaries.
	 */
	public static Date getDayBefore(Date date) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.DATE, -1);

		return cal.getTime();
	}	
	
	/**
	 * Starts the same game again and finishes this screen, so Back does not return to these
	 * results.
	 */
	public synchronized void tryAgain(View view) {
		Intent intent = new Intent(this, game.getGameClass());
		startActivity(intent);

		finish();
	}

	public synchronized void share(View view) {
		// Shares the score only when both the score and the total are positive; otherwise it
		// shares the app without a score.
		if (total > 0 && score > 0){
			MMActivityHelper.launchShareScore(this, false, score, total);
		} else {
			MMActivityHelper.launchShare(this, false);
		}
	}

	public synchronized void history(View view) {
		MMActivityHelper.launchHistory(this, false, game);
	}

	public void leaderboard(View view) {
		submitScoreAndLaunchLeaderboard();
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before destruction so it does not leak its window from a
		// destroyed activity.
		closeLeaderBoardConfirmationDialog();
		super.onDestroy();
	}
}

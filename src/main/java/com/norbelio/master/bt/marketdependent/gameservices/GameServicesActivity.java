/*
 * Runs one Play Games action per launch and then finishes. Without internet it shows the
 * no-connection alert and returns before touching Play Games. Otherwise it first publishes
 * everything pending: queued scores from MMEndGameActivity and unpublished achievements from the
 * inherited gameProgressListener. It then reads the extras to pick which Play Games screen to
 * start. Each pending item is confirmed right after its submit call, and saveLocal stores the
 * confirmations at the end.
 */
package com.norbelio.master.bt.marketdependent.gameservices;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.games.GamesClient;
import com.norbelio.master.bt.activities.memory.MMBaseActivity;
import com.norbelio.master.bt.activities.memory.MemoryActivityBase;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.bt.progress.GameAchievementEnum;
import com.norbelio.master.mm.activities.MMActivityHelper;
import com.norbelio.master.mm.activities.MMEndGameActivity;

import java.util.Map;

/**
 * Carries out one Play Games action (SignInActions), given by the int extras action_id, score and
 * game_id. The queued scores and the achievements not yet published go out first.
 */
public class GameServicesActivity extends MMBaseActivity {
    private static final String TAG = GameServicesActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MMActivityHelper.isInternetAvailable(this)) {
            MMActivityHelper.alertNoConnection(this);
            // This path skips the finish call below.
            return;
        }
        GamesClient games = GamesClient.getInstance(this);
        // Pending results are sent before the action, so they are submitted before any leaderboard
        // screen opens.
        publishPending(games);

        Intent intent = getIntent();
        GamesEnum game = GamesEnum.getByGameId(intent.getIntExtra(MemoryActivityBase.TRANSFER_GAME_ID, 0));
        String leaderboard = getString(game.getLeaderboardKey());
        // A missing action extra shows all leaderboards.
        switch (intent.getIntExtra(MemoryActivityBase.TRANSFER_ACTION_ID, SignInActions.ACTION_ID_LEADERBOARDS)) {
        case SignInActions.ACTION_ID_SUBMIT_SCORE:
            games.submitScore(leaderboard, intent.getIntExtra(MemoryActivityBase.TRANSFER_SCORE, 0));
            show(games.getLeaderboardIntent(leaderboard));
            break;
        case SignInActions.ACTION_ID_ACHIEVEMENTS:
            show(games.getAchievementsIntent());
            break;
        case SignInActions.ACTION_ID_OPEN_LEADERBOARD:
            show(games.getLeaderboardIntent(leaderboard));
            break;
        default:
            show(games.getAllLeaderboardsIntent());
            break;
        }
        // Finished right after starting the Play Games screen, so going back from that screen does
        // not return here.
        finish();
    }

    private void show(Intent screen) {
        try {
            startActivity(screen);
        } catch (ActivityNotFoundException e) {
            // Only logged; onCreate still goes on to finish.
            Log.e(TAG, "Couldn't show the Play Games screen", e);
        }
    }

    private void publishPending(GamesClient games) {
        for (Map.Entry<Integer, Integer> e : MMEndGameActivity.getScoresToSubmit().entrySet()) {
            games.submitScore(getString(GamesEnum.getByGameId(e.getKey()).getLeaderboardKey()), e.getValue());
            MMEndGameActivity.confirmScoresSubmit(e.getKey());
        }
        for (GameAchievementEnum a : gameProgressListener.getAllUnpublishedAchievementsLocally(this)) {
            games.unlockAchievement(a.getAchievementKey(this));
            gameProgressListener.confirmPublishAchievementLocally(a);
        }
        gameProgressListener.saveLocal(this);
    }
}

/* Stand-in for Google Play Games services (a sign-in service, not rebuilt): one signed-in player
 * whose best leaderboard scores and unlocked achievements are kept in memory. The show calls
 * return intents for the Play Games screens, carrying what those screens would show. */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GamesClient {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_SCORE = "score";
    public static final String EXTRA_ACHIEVEMENTS = "achievements";

    private static GamesClient instance;
    private final Map<String, Long> bestScores = new HashMap<String, Long>();
    private final ArrayList<String> unlocked = new ArrayList<String>();

    public static synchronized GamesClient getInstance(Context context) {
        if (instance == null) {
            instance = new GamesClient();
        }
        return instance;
    }

    public void submitScore(String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        // Keeps only the highest score, in memory, whatever order the leaderboard uses; the
        // library sends each score to the Play Games servers, which rank it.
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    public void unlockAchievement(String achievementId) {
        if (!unlocked.contains(achievementId)) {
            unlocked.add(achievementId);
        }
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        Long best = bestScores.get(leaderboardId);
        // The library's intent opens the Play Games screen, which fetches scores itself rather
        // than reading this extra.
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)
                .putExtra(EXTRA_SCORE, best == null ? 0L : best);
    }

    public Intent getAllLeaderboardsIntent() {
        return new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
    }

    public Intent getAchievementsIntent() {
        return new Intent(ACTION_SHOW_ACHIEVEMENTS).putStringArrayListExtra(EXTRA_ACHIEVEMENTS, unlocked);
    }
}

/*
 * Defines four distinct int codes, 0 through 3, for game-service actions on scores, leaderboards
 * and achievements.
 */
package com.norbelio.master.bt.marketdependent.gameservices;

public class SignInActions {
    public static final int ACTION_ID_SUBMIT_SCORE = 0;
    public static final int ACTION_ID_LEADERBOARDS = 1;
    public static final int ACTION_ID_ACHIEVEMENTS = 2;
    public static final int ACTION_ID_OPEN_LEADERBOARD = 3;
}

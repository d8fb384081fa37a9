/*
 * Takes a game id and score through submitScore, whose body is empty.
 */
package com.norbelio.master.bt.progress.achievements;

public class GameAchievementsFacade {

	public void submitScore(int gameId, int score) {
	}

}

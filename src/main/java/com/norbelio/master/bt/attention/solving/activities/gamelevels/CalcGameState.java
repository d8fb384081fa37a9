/*
 * Counts answers during one attempt at a level. The level is complete once correct answers reach
 * its answersRequired, and wrong answers never count against it.
 */
package com.norbelio.master.bt.attention.solving.activities.gamelevels;

public class CalcGameState {

	private CalcGameLevels currentLevel;

	private int trials;
	private int passed;
	private int passedCorrectly;
	private int passedInCorrectly;

	/**
	 * The level must be non-null, because its answersRequired is read immediately; the correct and
	 * incorrect counters start at zero.
	 */
	public CalcGameState(CalcGameLevels currentLevel) {
		this.currentLevel = currentLevel;
		this.trials = this.currentLevel.getAnswersRequired();
		this.passed = 0;
	}

	public CalcGameLevels getCurrentLevel() {
		return currentLevel;
	}

	public int getPassed() {
		return passed;
	}

	public int getTrials() {
		return trials;
	}

	public int getPassedCorrectly() {
		return passedCorrectly;
	}

	public int getPassedInCorrectly() {
		return passedInCorrectly;
	}

	public boolean isLevelCompleted() {
		return passedCorrectly >= currentLevel.getAnswersRequired();
	}

	public int getRestAnswersRequired() {
		// Clamped at zero, so correct answers beyond the requirement never produce a negative
		// count.
		return Math.max(0, currentLevel.getAnswersRequired() - passedCorrectly);
	}

	public void countAnswer(boolean correct) {
		passed++;
		if (correct) {
			passedCorrectly++;
		} else {
			passedInCorrectly++;
		}
	}
}

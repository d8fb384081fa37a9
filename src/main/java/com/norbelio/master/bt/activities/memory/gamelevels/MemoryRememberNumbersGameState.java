/*
 * Counts the answers given on one level of the number-memory game. Completion is reported once the
 * correct answers reach the level's required count; wrong answers are tallied but never block
 * completion.
 */
package com.norbelio.master.bt.activities.memory.gamelevels;

public class MemoryRememberNumbersGameState {

    private MemoryRememberNumbersGameLevel currentLevel;

    private int trials;

    private int passed;

    private int passedCorrectly;

    private int passedInCorrectly;

    /**
     * The level must be non-null because its answer count is read here, and trials is fixed to
     * that count.
     */
    public MemoryRememberNumbersGameState(MemoryRememberNumbersGameLevel currentLevel) {
        this.currentLevel = currentLevel;

        trials = this.currentLevel.getAnswersRequired();

        passed = 0;
    }

    public MemoryRememberNumbersGameLevel getCurrentLevel() {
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

    /**
     * Clamped at zero, so with 6 required and 7 correct it returns 0 rather than -1.
     */
    public int getRestAnswersRequired() {

        return Math.max(0, currentLevel.getAnswersRequired() - passedCorrectly);
    }

    public void countAnswer(boolean correct) {
        passed = passed + 1;
        if (correct) {
            passedCorrectly = passedCorrectly + 1;
        } else {
            passedInCorrectly = passedInCorrectly + 1;
        }
    }

}

/*
 * Describes the levels of a number-memory game and tracks how far the player has unlocked. Every
 * instance comes from getByLevel, which derives the score, time and answer count from the level
 * number, and next and previous step through levels by calling it. The highest unlocked level and
 * a speed value live in static fields that all instances share. toIntArray and fromIntArray copy
 * those two values to and from a two-element array.
 */
package com.norbelio.master.bt.activities.memory.gamelevels;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MemoryRememberNumbersGameLevel {


    private Random rand = new Random();

    private static final String TAG = MemoryRememberNumbersGameLevel.class.getSimpleName();

    private static final int MIN_LEVEL = 1;

    private static final int MAX_LEVEL = 250;

    private static final int DEFAULT_TIME_PER_ITEM = 7000;


    /**
     * Highest unlocked level, shared by the whole process. It starts at 1, and unlockNextLevel and
     * fromIntArray keep it within MIN_LEVEL..MAX_LEVEL.
     */
    private static int LEVEL_EARNED = 1;

    private static int SPEED_LEVEL_EARNED = DEFAULT_TIME_PER_ITEM;

    private int level;

    private boolean isBonusLevel;

    private int scoreSuccessClick;

    private int scorePerSuccessPass;

    private long timeOnLevel;

    private int answersRequired;

    private MemoryRememberNumbersGameLevel(int level, boolean isBonusLevel, int scoreSuccessClick, int scorePerSuccessPass, long timeOnLevel, int answersRequired) {
        this.level = level;
        this.isBonusLevel = isBonusLevel;
        this.scoreSuccessClick = scoreSuccessClick;
        this.scorePerSuccessPass = scorePerSuccessPass;
        this.timeOnLevel = timeOnLevel;
        this.answersRequired = answersRequired;
    }

    /**
     * Numbers out of range fall back to level 1. Level 3 gives 8 per successful click, time 3 *
     * 7000 = 21000 and 6 answers required; the bonus flag is always false and the per-pass score
     * is always 0.
     */
    public static MemoryRememberNumbersGameLevel getByLevel(int level) {
        if (level < 1 || level > MAX_LEVEL) {
            level = 1;
        }

        return new MemoryRememberNumbersGameLevel(level, false, 5 + level, 0, level * DEFAULT_TIME_PER_ITEM, 3 + level);
    }

    /**
     * A null current gives level 1. From MAX_LEVEL the request for 251 is out of range, so it also
     * wraps to level 1.
     */
    public static MemoryRememberNumbersGameLevel next(MemoryRememberNumbersGameLevel current) {
        MemoryRememberNumbersGameLevel result;
        if (current != null) {
            result = MemoryRememberNumbersGameLevel.getByLevel(current.getLevel() + 1);
        } else {
            result = MemoryRememberNumbersGameLevel.getByLevel(1);
        }
        return result;
    }

    /**
     * From level 1 the request for level 0 is out of range and yields level 1 again.
     */
    public static MemoryRememberNumbersGameLevel previous(MemoryRememberNumbersGameLevel current) {
        MemoryRememberNumbersGameLevel result;
        if (current != null) {
            result = MemoryRememberNumbersGameLevel.getByLevel(current.getLevel() - 1);
        } else {
            result = MemoryRememberNumbersGameLevel.getByLevel(1);
        }
        return result;
    }

    public int getLevel() {
        return level;
    }

    public boolean isBonusLevel() {
        return isBonusLevel;
    }

    public int getScoreSuccessClick() {
        return scoreSuccessClick;
    }

    public int getScorePerSuccessPass() {
        return scorePerSuccessPass;
    }

    public long getTimeOnLevel() {
        return timeOnLevel;
    }

    public int getAnswersRequired() {
        return answersRequired;
    }

    /**
     * With 4 earned, completing level 4 raises it to 5, while replaying level 3 leaves it at 4.
     */
    public void unlockNextLevel() {
        // only unlock when this level is not below the highest earned one
        if (LEVEL_EARNED <= level) {
            // do not go beyond the max level
            if ((LEVEL_EARNED + 1) <= MAX_LEVEL) {
                LEVEL_EARNED++;
            }
        }
    }

    public static int[] toIntArray() {
        int[] result = {LEVEL_EARNED, SPEED_LEVEL_EARNED};
        return result;
    }

    /**
     * Null or one-element arrays are ignored. An earned level outside the valid range is dropped,
     * but the speed value is still taken, in the order that toIntArray writes them.
     */
    public static void fromIntArray(int[] arr) {
        if (arr != null && arr.length > 1) {
            int levelEarned = arr[0];
            if (levelEarned >= MIN_LEVEL && levelEarned <= MAX_LEVEL) {
                LEVEL_EARNED = levelEarned;
            }
            SPEED_LEVEL_EARNED = arr[1];
        }
    }

    /**
     * Counts down, so with 3 earned the list is [3, 2, 1]. It is never empty, because the earned
     * level is at least 1.
     */
    public static List<Integer> getAccessibleLevels() {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = LEVEL_EARNED; i >= MIN_LEVEL; i--) {
            list.add(i);
        }
        return list;
    }
}

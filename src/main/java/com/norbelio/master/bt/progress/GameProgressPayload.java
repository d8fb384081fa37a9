/*
 * Holds a player's progress: counters in an int array indexed by enum ordinal, the best score per
 * game in an array indexed by game id, and a transient bounded queue of recent increment
 * timestamps. Each counter increment saturates at Integer.MAX_VALUE and also stamps the current
 * time into the queue. The array methods hand out the live arrays and copy a given array back in,
 * so the state can be exported and restored.
 */
package com.norbelio.master.bt.progress;

import com.norbelio.master.bt.consts.Consts;
import com.norbelio.master.bt.consts.GamesEnum;
import com.norbelio.master.mm.util.LimitedQueue;

public class GameProgressPayload {

	/**
	 * INCREMENTAL_COUNTER_TYPE index of int[] incrementalCounters.
	 * */
	public enum INCREMENTAL_COUNTER_TYPE {
		/**
		 * Ordinal order is the array layout, so inserting or reordering constants shifts which
		 * counter a restored array fills.
		 */
		BUTTON_CLICK,
		BUTTON_CLICK_CORRECT_ANSWER,
		YES_BUTTON_CLICK,
		YES_BUTTON_CORRECT_ANSWER,
		NO_BUTTON_CLICK,
		NO_BUTTON_CORRECT_ANSWER,
		CRASHES,
		COMPLETE_WITH_VIBRATION,
		COMPLETE_WITHOUT_VIBRATION,
		COMPLETE_WITH_SOUND,
		COMPLETE_WITHOUT_SOUND
	}

	/**
	 * Capacity given to the LimitedQueue of recent timestamps.
	 */
	private static final int CLICKS_LIMIT = 20;
	
	public GameProgressPayload() {}
	
	/**
	 * storage for incremental counters, ex. click on buttons etc.
	 */
	private int[] incrementalCounters = new int[INCREMENTAL_COUNTER_TYPE.values().length];

	/**
	 *  storage for leaderboards games scores, indexed by game id;
     */
	private int[] leaderboardsGames = new int[Consts.GAMES_IDS.length];
	
	/**
	 * Transient; stores the timestamps of the last clicks.
	 */
	private transient LimitedQueue<Long> queueLastClicks = new LimitedQueue<Long>(CLICKS_LIMIT);

    public int getIncrementalCounter(INCREMENTAL_COUNTER_TYPE clickCounterType) {
        return incrementalCounters[clickCounterType.ordinal()];
    }

	/**
	 * Every counter type, not only button clicks, adds a timestamp to queueLastClicks.
	 */
	public int incIncrementalCounter(INCREMENTAL_COUNTER_TYPE incrementalCounterType) {
		incrementalCounters[incrementalCounterType.ordinal()] = incInt(incrementalCounters[incrementalCounterType.ordinal()]);
		queueLastClicks.add(System.currentTimeMillis());
		return incrementalCounters[incrementalCounterType.ordinal()]; 
	}

    public int getGameScore(GamesEnum game) {
        return leaderboardsGames[game.getGameId()];
    }

    /**
     * Keeps only a higher score: with 50 stored, 40 or 50 leaves 50 and returns it, while 70
     * stores and returns 70.
     */
    public int setGameScore(GamesEnum game, int score) {
        int oldScore = leaderboardsGames[game.getGameId()];
        if (oldScore < score)
            leaderboardsGames[game.getGameId()] = score;
        return leaderboardsGames[game.getGameId()];
    }

	public LimitedQueue<Long> getQueueLastClicks() {
		return queueLastClicks;
	}

	/**
	 * Saturating increment: 5 gives 6, and Integer.MAX_VALUE stays put instead of wrapping to
	 * Integer.MIN_VALUE.
	 */
	public int incInt(int in) {
		return  (in < Integer.MAX_VALUE) ? in + 1 : in;
	}

    /**
     * Returns the internal array itself, so writes to it change this object.
     */
    public int[] toIntArrayLeaderboardsGames() {
        return leaderboardsGames;
    }

    /**
     * Copies the shorter length: a 3-element array fills slots 0 to 2 and leaves the rest; null or
     * empty input changes nothing.
     */
    public void fromIntArrayLeaderboardsGames(int[] arr) {
        if (arr != null && arr.length > 0) {
            int i = arr.length < this.leaderboardsGames.length ? arr.length : this.leaderboardsGames.length;
            System.arraycopy(arr, 0, this.leaderboardsGames, 0, i);
        }
    }

    public int[] toIntArrayClickCounters() {
        return incrementalCounters;
    }

    /**
     * Same prefix copy as fromIntArrayLeaderboardsGames, applied to the counters.
     */
    public void fromIntArrayClickCounters(int[] arr) {
        if (arr != null && arr.length > 0) {
            int i = arr.length < this.incrementalCounters.length ? arr.length : this.incrementalCounters.length;
            System.arraycopy(arr, 0, this.incrementalCounters, 0, i);
        }
    }
}

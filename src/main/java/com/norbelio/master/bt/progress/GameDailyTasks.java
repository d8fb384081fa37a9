package com.norbelio.master.bt.progress;

import com.norbelio.master.bt.consts.GamesEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one calendar day's games, each with a passed flag, in insertion order.
 */
public class GameDailyTasks {
    private LinkedHashMap<GamesEnum, Boolean> gamesMap = new LinkedHashMap<GamesEnum, Boolean>();
    /**
     * Starts at 0. DAY_OF_YEAR is never 0, so the first access always clears and refills.
     */
    private int dayOfYear;

    public GameDailyTasks() {
    }

    /**
     * Get the games of the current day. Each game mapped to "passed" boolean.
     * @return The games of the current day.
     */
    public LinkedHashMap<GamesEnum, Boolean> getDailyTasks() {
        rotateMap();

        if (gamesMap.isEmpty()) {
            final List<GamesEnum> gamesList = GamesEnum.getOneRandomGameFromEachGroup();

            for (GamesEnum g : gamesList) {
                gamesMap.put(g, Boolean.FALSE);
            }
        }

        // A copy, so callers cannot change the stored passed flags.
        return new LinkedHashMap<GamesEnum, Boolean>(gamesMap);
    }

    /**
     * Mark game as passed, if it is one of today's games.
     */
    public void markGameAsPassed(GamesEnum game) {
        rotateMap();

        if (gamesMap.containsKey(game)) {
            gamesMap.put(game, Boolean.TRUE);
        }
    }

    /**
     * clear the games when the day of year has changed.
     */
    private void rotateMap() {
        final int todaysDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        if (dayOfYear != todaysDayOfYear) {
            dayOfYear = todaysDayOfYear;
            gamesMap.clear();
        }
    }

    /**
     * Convert content to ints: day of year followed by pairs of game id and passed flag.
     */
    public int[] toIntArray() {
        final ArrayList<Integer> list = new ArrayList<Integer>();

        list.add(dayOfYear);

        for (Map.Entry<GamesEnum, Boolean> entry : gamesMap.entrySet()) {
            list.add(entry.getKey().getGameId());
            list.add(entry.getValue() ? 1 : 0);
        }

        final int count = list.size();
        final int[] result = new int[count];

        for (int i = 0; i < count; i++) {
            result[i] = list.get(i);
        }

        return result;
    }

    /**
     * Reverse operation of the above method.
     */
    public void fromIntArray(int[] arr) {
        // Cleared even for null input, but dayOfYear then keeps its previous value.
        gamesMap.clear();

        if (arr != null && arr.length > 0) {
            dayOfYear = arr[0];

            final int count = arr.length;

            // A trailing unpaired value is dropped: [45, 3, 1, 7] loads day 45 with game 3 passed
            // only.
            for (int i = 1; (i + 1) < count; i += 2) {
                final int gameId = arr[i];
                final int passed = arr[i + 1];
                final GamesEnum gamesEnum = GamesEnum.getByGameId(gameId);
                final Boolean b = passed == 1 ? Boolean.TRUE : Boolean.FALSE;

                gamesMap.put(gamesEnum, b);
            }
        }
    }
}

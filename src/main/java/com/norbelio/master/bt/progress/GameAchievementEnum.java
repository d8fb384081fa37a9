/*
 * Declares every achievement as an enum constant holding a string resource id, a mutable earned
 * flag, an unlock threshold and an optional list of games it is limited to. Because the flags live
 * on the constants, all code in the process shares one set of achievement state. The listener
 * marks constants ready for publish when a counter or score reaches the threshold, and later sets
 * them earned. Only the earned flags are saved, through toIntArray and fromIntArray, one entry per
 * constant in declaration order. Inserting or reordering constants therefore shifts which saved
 * flag belongs to which achievement.
 */
package com.norbelio.master.bt.progress;

import android.content.Context;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.consts.GamesEnum;

public enum GameAchievementEnum {    
    /**
     * A null games array means the achievement applies to any game.
     */
    COMMENTATOR(R.string.achievement_commentator, false, 1, null),             
    /**
     * The listener checks this threshold against the game's total when a game ends, and only these
     * four games can reach it.
     */
    AGENT_SMITH(R.string.achievement_agent_smith, false, 20, new GamesEnum[]{GamesEnum.MEMORY_MATRIX_ADVANCED,
            GamesEnum.MEMORY_MATRIX_CLASSIC, GamesEnum.MEMORY_MATRIX_NUMBERS, GamesEnum.ATTENTION_MATRIX_NUMBERS}),
    NEO(R.string.achievement_neo, false, 12, new GamesEnum[]{GamesEnum.ATTENTION_MATRIX_NUMBERS}),   
    SCROOGE_MCDUCK(R.string.achievement_scrooge_mcduck, false, 10, new GamesEnum[]{GamesEnum.ATTENTION_COINS}),   
    /**
     * The score achievements below compare a single game's score against the threshold, for
     * example 650 points in SPEED_YES_NO.
     */
    SPEEDY_GONZALES(R.string.achievement_speedy_gonzales, false, 650, new GamesEnum[]{GamesEnum.SPEED_YES_NO}),   
    PAPARAZZI(R.string.achievement_paparazzi, false, 600, new GamesEnum[]{GamesEnum.SPEED_FACES_YES_NO}),   
    BLOTS_CATCHER(R.string.achievement_blotscatcher, false, 600, new GamesEnum[]{GamesEnum.BLOTS_YES_NO}),   
    ELEMENTAL(R.string.achievement_elemental, false, 500, new GamesEnum[]{GamesEnum.FOUR_SEASONS_YES_NO}),   
    ADJUDICATOR(R.string.achievement_adjudicator, false, 650, new GamesEnum[]{GamesEnum.SOLVING_MORE_LESS}),   
    RAINBOW_SERPENT(R.string.achievement_rainbow_serpent, false, 500, new GamesEnum[]{GamesEnum.FLEXIBILITY_COLOR_MATCH_MORE_LESS}),   
    INTERSTATE60(R.string.achievement_interstate_60, false, 500, new GamesEnum[]{GamesEnum.FLEXIBILITY_TOGGLE_SWITCH}),
    
    /**
     * Reached when the crash counter gets to 10.
     */
    HACKER1(R.string.achievement_hacker, false, 10, null),                    
    
    AGRESSIVE(R.string.achievement_agressive, false, 10, null),                     
    YES(R.string.achievement_yes, false, 10000, null),                         
    MR_NO(R.string.achievement_no, false, 10000, null),                     
    SOUND1(R.string.achievement_sound1, false, 40, null),              
    NO_SOUND1(R.string.achievement_no_sound1, false, 40, null),                
    NUTCRACKER1(R.string.achievement_nutcracker1, false, 10000, null),
    
    PLAY_34_TIMES(R.string.achievement_34th_warrior, false, 34, null),        
    
    OPEN_GAMES(R.string.achievement_start, false, 1, null),
    PLAY_ONCE(R.string.achievement_play_once, false, 1, null),                 
    /**
     * The listener compares streak lengths with these thresholds (2, 7, 21 and 40) by exact
     * equality.
     */
    PLAY_2_DAYS_IN_A_ROW(R.string.achievement_play_two_days_in_a_row, false, 2, null),
    PLAY_7_DAYS_IN_A_ROW(R.string.achievement_play_a_week_in_a_row, false, 7, null),    
    PLAY_21_DAYS_IN_A_ROW(R.string.achievement_play_a_21_day_in_a_row, false, 21, null),
    PLAY_40_DAYS_IN_A_ROW(R.string.achievement_play_a_40_days_in_a_row, false, 40, null),    
    PLAY_60_DAYS(R.string.achievement_stay_with_us_60_days, false, 60, null),
    
    RANMAR_BREADWINNER(R.string.achievement_ranmar_bread_winner, false, 1, null),
    RANMAR_FRIEND(R.string.achievement_ranmar_friend, false, 1, null);

    /**
     * Maps an ordinal back to its constant, returning null when the ordinal is outside
     * 0..values().length-1; for example -1 gives null.
     */
    public static GameAchievementEnum getByOrder(int order) {
        GameAchievementEnum result = null;
        final GameAchievementEnum[] arr = GameAchievementEnum.values();

        if (order >= 0 && order < arr.length) {
            result = arr[order];
        }

        return result;
    }

    private int stringIdx;
    private boolean earned;
    /**
     * Not passed to the constructor and not saved by toIntArray, so it starts false in every new
     * process.
     */
    private boolean readyForPublish = false;
    private int openAfter; //how many times to reach to open the achievement
    private GamesEnum[] games; //limit to these games, null = all

    GameAchievementEnum(int stringIdx, boolean earned, int openAfter, GamesEnum[] games) {
        this.stringIdx = stringIdx;
        this.earned = earned;
        this.openAfter = openAfter;
        this.games = games;
    }

    public boolean isEarned() {
        return earned;
    }

    public void setEarned(boolean earned) {
        this.earned = earned;
    }

    public int getStringIdx() {
        return stringIdx;
    }

    /**
     * how many times to reach to open the achievement
     */
    public int getOpenAfter() {
        return openAfter;
    }

    public boolean isReadyForPublish() {
        return readyForPublish;
    }

    public void setReadyForPublish(boolean readyForPublish) {
        this.readyForPublish = readyForPublish;
    }

    public String getAchievementKey(Context context) {
        return context.getString(getStringIdx());
    }

    public GamesEnum[] getGames() {
        return games;
    }

    /**
     * Matches games by getGameId rather than by enum identity. For example, NEO with
     * ATTENTION_COINS gives false. A null list gives true, but an empty array gives false.
     */
    public static boolean isApplicableForGame(GameAchievementEnum achievement, GamesEnum game) {
        boolean achievementsApplicableForGame = false;
        final GamesEnum[] games = achievement.getGames();

        if (games != null) {
            for (GamesEnum g : games) {
                if (g.getGameId() == game.getGameId()) {
                    achievementsApplicableForGame = true;
                    break;
                }
            }
        } else {
            achievementsApplicableForGame = true;
        }

        return achievementsApplicableForGame;
    }

    public boolean isApplicableForGame(GamesEnum game) {
        return isApplicableForGame(this, game);
    }

    /**
     * Writes one entry per constant in ordinal order: 1 if earned and 0 otherwise.
     */
    public static int[] toIntArray() {
        final GameAchievementEnum[] gaArr = GameAchievementEnum.values();
        final int[] result = new int[gaArr.length];
        int i = 0;

        for (GameAchievementEnum ga : gaArr) {
            result[i] = ga.isEarned() ? 1 : 0;
            i++;
        }

        return result;
    }

    /**
     * Restores earned flags by position. Entries beyond the number of constants are ignored, and
     * constants beyond the array length keep their current flag. Any value other than 1 clears the
     * flag, while a null or empty array changes nothing.
     */
    public static void fromIntArray(int[] arr) {
        final GameAchievementEnum[] gaArr = GameAchievementEnum.values();

        if (arr != null && arr.length > 0 ) {
            for (int i = 0; i < arr.length; i++) {
                if (i < gaArr.length) {
                    getByOrder(i).setEarned(arr[i] == 1);
                }
            }
        }
    }

    /**
     * Gives the constant name, its string resource id and its earned flag, for example
     * NEO[idx=..., earned=false].
     */
    @Override
    public String toString() {
        return new StringBuilder(name()).append("[idx=").append(stringIdx).append(", earned=").append(earned).append("]").toString();
    }
}

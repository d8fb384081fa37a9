/*
 * Catalogue of every game, binding each to its group, numeric id from Consts, leaderboard string
 * resource, activity class, help layout, image, and title and description strings. Static helpers
 * search values() in declaration order to pick random games, filter by group, or find a game by
 * id, leaderboard key or activity class. The lookups return the first match, or null when nothing
 * matches, so callers must check for null. Adding a game means a new Consts id, a new constant
 * here, and matching resources.
 */
package com.norbelio.master.bt.consts;

import static com.norbelio.master.bt.consts.Consts.*;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.activities.memory.MMActivityMain;
import com.norbelio.master.bt.activities.memory.MMClassicActivity;
import com.norbelio.master.bt.activities.memory.ShulteOrderedTemplatesActivity;
import com.norbelio.master.bt.activities.memory.ShulteTemplatesActivity;
import com.norbelio.master.bt.attention.activities.CoinsActivity;
import com.norbelio.master.bt.attention.solving.activities.CalcActivity;
import com.norbelio.master.bt.attention.solving.activities.MoreLessActivity;
import com.norbelio.master.bt.flexibility.activities.ColorMatchActivity;
import com.norbelio.master.bt.flexibility.activities.ToggleSwitchActivity;
import com.norbelio.master.bt.speed.activities.YesNo4SeasonsActivity;
import com.norbelio.master.bt.speed.activities.YesNoActivity;
import com.norbelio.master.bt.speed.activities.YesNoBlotsActivity;
import com.norbelio.master.bt.speed.activities.YesNoFacesActivity;
import com.norbelio.master.mm.util.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * All app games enumeration
 */
public enum GamesEnum {
    /**
     * Thirteen constants, one per Consts id; group counts are memory 3, attention 2, speed 4,
     * problem solving 2, flexibility 2, so every group has at least one game.
     */
    MEMORY_MATRIX_ADVANCED(GameGroupEnum.MEMORY, GAME_ID_MEMORY_MATRIX_ADVANCED, R.string.leaderboard_memory_matrix,
            MMActivityMain.class, R.layout.activity_mmhelp1, R.drawable.help1_1, R.string.btListActivityMemoryAMMTitle, R.string.btListActivityMemoryAMMDesc), MEMORY_MATRIX_CLASSIC(
            GameGroupEnum.MEMORY, GAME_ID_MEMORY_MATRIX_CLASSIC, R.string.leaderboard_memory_matrix_classic,
            MMClassicActivity.class, R.layout.activity_mmhelp2, R.drawable.help2_1, R.string.btListActivityMemoryMMCTitle, R.string.btListActivityMemoryMMCDesc), MEMORY_MATRIX_NUMBERS(
            GameGroupEnum.MEMORY, GAME_ID_MEMORY_MATRIX_NUMBERS, R.string.leaderboard_patterns,
            ShulteTemplatesActivity.class, R.layout.activity_mmhelp3, R.drawable.help3_1, R.string.btListActivityMemoryNMTitle, R.string.btListActivityMemoryNMCDesc), ATTENTION_MATRIX_NUMBERS(
            GameGroupEnum.ATTENTION, GAME_ID_ATTENTION_MATRIX_NUMBERS, R.string.leaderboard_ordered_patterns,
            ShulteOrderedTemplatesActivity.class, R.layout.activity_mmhelp4, R.drawable.help4_1, R.string.btListActivityAttentionONTitle, R.string.btListActivityAttentionONDesc), SPEED_YES_NO(
            GameGroupEnum.SPEED, GAME_ID_SPEED_YES_NO, R.string.leaderboard_speed_match, YesNoActivity.class,
            R.layout.activity_mmhelp5, R.drawable.help5_1, R.string.btListActivitySpeedONTitle, R.string.btListActivitySpeedONDesc), ATTENTION_COINS(
            GameGroupEnum.ATTENTION, GAME_ID_ATTENTION_COINS, R.string.leaderboard_coins, CoinsActivity.class,
            R.layout.activity_mmhelp6, R.drawable.help6_1, R.string.btListActivityAttentionCoinsTitle, R.string.btListActivityAttentionCoinsDesc), SOLVING_MORE_LESS(
            GameGroupEnum.PROBLEM_SOLVING, GAME_ID_SOLVING_MORE_LESS, R.string.leaderboard_simple_math,
            MoreLessActivity.class, R.layout.activity_mmhelp7, R.drawable.help7_1, R.string.btListActivityProblemSolvingMathTitle, R.string.btListActivityProblemSolvingMathDesc), FLEXIBILITY_COLOR_MATCH_MORE_LESS(
            GameGroupEnum.FLEXIBILITY, GAME_ID_FLEXIBILITY_COLOR_MATCH_MORE_LESS, R.string.leaderboard_color_match,
            ColorMatchActivity.class, R.layout.activity_mmhelp8, R.drawable.help8_1, R.string.btListActivityFlexibilityColorMatchTitle,
            R.string.btListActivityFlexibilityColorMatchDesc), SPEED_FACES_YES_NO(GameGroupEnum.SPEED, GAME_ID_SPEED_FACES_YES_NO, R.string.leaderboard_deja_vu,
            YesNoFacesActivity.class, R.layout.activity_mmhelp9, R.drawable.help9_1, R.string.btListActivitySpeedFacesONTitle, R.string.btListActivitySpeedFacesONDesc), BLOTS_YES_NO(
            GameGroupEnum.SPEED, GAME_ID_BLOTS_YES_NO, R.string.leaderboard_jumping_blots, YesNoBlotsActivity.class,
            R.layout.activity_mmhelp10, R.drawable.help10_1, R.string.btListActivitySpeedBlotsONTitle, R.string.btListActivitySpeedBlotsONDesc), FOUR_SEASONS_YES_NO(
            GameGroupEnum.SPEED, GAME_ID_4SEASONS_YES_NO, R.string.leaderboard_dance_of_the_elements, YesNo4SeasonsActivity.class,
            R.layout.activity_mmhelp11, R.drawable.help11_1, R.string.btListActivitySpeed4SeasonsONTitle, R.string.btListActivitySpeed4SeasonsONDesc), FLEXIBILITY_TOGGLE_SWITCH(
            GameGroupEnum.FLEXIBILITY, GAME_ID_FLEXIBILITY_TOGGLE_SWITCH, R.string.leaderboard_toggle_switch, ToggleSwitchActivity.class,
            R.layout.activity_mmhelp12, R.drawable.help12_1, R.string.btListActivityFlexibilityToggleSwitchTitle,  
            R.string.btListActivityFlexibilityToggleSwitchDesc), SOLVING_CALC(
                    GameGroupEnum.PROBLEM_SOLVING, GAME_ID_SOLVING_CALC, R.string.leaderboard_calc, CalcActivity.class,
                    R.layout.activity_mmhelp13, R.drawable.help13_1, R.string.btListActivityProblemSolvingCalcTitle, R.string.btListActivityProblemSolvingCalcDesc);

    
    
    /**
     * Each field is set once by the constructor and has no setter, so the bindings stay fixed for
     * the process's lifetime.
     */
    private GameGroupEnum gameGroup;
    private int gameId;
    private int leaderboardKey;
    private Class<?> gameClass;
    private int helpLayout;
    private int image;
    private int title;
    private int description;

    /**
     * Argument order matters: leaderboardKey, helpLayout, image, title and description are all
     * ints, so swapping two compiles but binds the wrong resource.
     */
    private GamesEnum(GameGroupEnum gameGroup, int gameId, int leaderboardKey, Class<?> gameClass, int helpLayout,
            int image, int title, int description) {
        this.gameGroup = gameGroup;
        this.gameId = gameId;
        this.leaderboardKey = leaderboardKey;
        this.gameClass = gameClass;
        this.helpLayout = helpLayout;
        this.image = image;
        this.title = title;
        this.description = description;
    }

    public int getGameId() {
        return this.gameId;
    }

    public int getLeaderboardKey() {
        return this.leaderboardKey;
    }

    public Class<?> getGameClass() {
        return this.gameClass;
    }

    public int getHelpLayout() {
        return this.helpLayout;
    }

    public int getTitle() {
        return this.title;
    }

    public int getDescription() {
        return this.description;
    }
    
    public int getImage() {
    	return this.image;
    }

    public GameGroupEnum getGameGroup() {
        return this.gameGroup;
    }

    /**
     * Copies all games into a list, shuffles it, then for each group in GameGroupEnum order takes
     * the first game of that group in the shuffled list. The result has one game per group, five
     * in all, in group order: memory, attention, speed, problem solving, flexibility. For example,
     * if BLOTS_YES_NO lands before the other speed games after shuffling, it becomes the speed
     * entry. A group with no game would simply be skipped.
     */
    public static List<GamesEnum> getOneRandomGameFromEachGroup() {
        List<GamesEnum> tmpResults = new ArrayList<GamesEnum>();
        // A new ArrayList is needed because Arrays.asList wraps the array; the copy leaves
        // values() untouched.
        tmpResults.addAll((Arrays.asList(GamesEnum.values())));
        Collections.shuffle(tmpResults);
        List<GamesEnum> finalResults = new ArrayList<GamesEnum>();
        for (GameGroupEnum gg : GameGroupEnum.values()) {
            for (GamesEnum g : tmpResults) {
                if (g.getGameGroup() == gg) {
                    finalResults.add(g);
                    break;
                }
            }
        }
        return finalResults;
    }

    /**
     * Returns games of the group in declaration order, a new list each call; PROBLEM_SOLVING gives
     * SOLVING_MORE_LESS then SOLVING_CALC.
     */
    public static List<GamesEnum> getGamesByGroup(GameGroupEnum gg) {
        List<GamesEnum> finalResults = new ArrayList<GamesEnum>();
        for (GamesEnum ge : GamesEnum.values()) {
            if (ge.getGameGroup() == gg) {
                finalResults.add(ge);
            }
        }
        return finalResults;
    }

    /**
     * Linear search stopping at the first match; the ids in Consts are distinct, so each maps to
     * one game, while an id outside 0x0 to 0xC gives null.
     */
    public static GamesEnum getByGameId(int gameId) {
        GamesEnum result = null;
        for (GamesEnum e : GamesEnum.values()) {
            if (e.getGameId() == gameId) {
                result = e;
                break;
            }
        }
        return result;
    }

    /**
     * Compares against the leaderboard string resource id, not the game id; unknown keys give
     * null.
     */
    public static GamesEnum getByLeaderboardKey(int leaderboardKey) {
        GamesEnum result = null;
        for (GamesEnum e : GamesEnum.values()) {
            if (e.getLeaderboardKey() == leaderboardKey) {
                result = e;
                break;
            }
        }
        return result;
    }

    /**
     * Class.equals matches only the exact activity class, so a subclass of a listed activity gives
     * null, as does a null argument.
     */
    public static GamesEnum getByGameClass(Class<?> gameClass) {
        GamesEnum result = null;
        for (GamesEnum e : GamesEnum.values()) {
            if (e.getGameClass().equals(gameClass)) {
                result = e;
                break;
            }
        }
        return result;
    }

    /**
     * Passes 0 and 12 (values().length - 1) as bounds to UIUtils.getRandomInt and uses the result
     * as an index into values().
     */
    public static GamesEnum getRandomGame() {
        return GamesEnum.values()[UIUtils.getRandomInt(0, GamesEnum.values().length - 1)];
    }
}

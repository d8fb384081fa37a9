/*
 * Holds app-wide constants: ad size, the content provider authority and its URI, button size
 * limits, language keys, an ad switch, and the numeric game ids. The ids run from 0x0 to 0xC and
 * GamesEnum binds each one to a game.
 */
package com.norbelio.master.bt.consts;

import android.net.Uri;

public class Consts {

	public static final int AD_WIDTH = 320;
	public static final int AD_HEIGHT = 50;
	public static final String MM_NO_AD_MARKET_SUFFIX = ".vip";

	public static final String AUTHORITY_MM = "bpi.master.coach.memory.provider";
	/**
	 * The URI is built once, when the class loads, from the authority string above.
	 */
	public static final Uri AUTHORITY_URI_MM = Uri.parse("content://" + AUTHORITY_MM);

	public static final int MM_BUTTON_MAX_SIZE_PRE_7_INCH = 192;
	/**
	 * The screens-from-7-inch limit is derived from the smaller-screen one: 192 - 64 = 128.
	 */
	public static final int MM_BUTTON_MAX_SIZE_AFTER_AND_7_INCH = MM_BUTTON_MAX_SIZE_PRE_7_INCH - 64;
	public static final int MM_BUTTON_VIEW_PADDING = 3;

	public static final String LANGUAGE_KEY = "lang";
	public static final String LANGUAGE_RU = "ru";
	public static final String DEFAULT_LANGUAGE = "en";

	public static final boolean AD = true;
	
	public static final int GAME_ID_MEMORY_MATRIX_ADVANCED = 0x0;
	public static final int GAME_ID_MEMORY_MATRIX_CLASSIC = 0x1;
	public static final int GAME_ID_MEMORY_MATRIX_NUMBERS = 0x2;
	public static final int GAME_ID_ATTENTION_MATRIX_NUMBERS = 0x3;
	public static final int GAME_ID_SPEED_YES_NO = 0x4;
	public static final int GAME_ID_ATTENTION_COINS = 0x5;
	public static final int GAME_ID_SOLVING_MORE_LESS = 0x6  ;
	public static final int GAME_ID_FLEXIBILITY_COLOR_MATCH_MORE_LESS = 0x7 ;
	public static final int GAME_ID_SPEED_FACES_YES_NO = 0x8 ;
	public static final int GAME_ID_BLOTS_YES_NO = 0x9;
	public static final int GAME_ID_4SEASONS_YES_NO = 0xA;
	public static final int GAME_ID_FLEXIBILITY_TOGGLE_SWITCH = 0xB;
	public static final int GAME_ID_SOLVING_CALC = 0xC;
	
	/**
	 * Lists all thirteen ids in ascending order, 0x0 to 0xC, so index and id are equal; a new id
	 * must be added both here and in GamesEnum.
	 */
	public static final int[] GAMES_IDS = new int[]{
		GAME_ID_MEMORY_MATRIX_ADVANCED,
		GAME_ID_MEMORY_MATRIX_CLASSIC,
		GAME_ID_MEMORY_MATRIX_NUMBERS,
		GAME_ID_ATTENTION_MATRIX_NUMBERS,
		GAME_ID_SPEED_YES_NO,
		GAME_ID_ATTENTION_COINS,
		GAME_ID_SOLVING_MORE_LESS,
		GAME_ID_FLEXIBILITY_COLOR_MATCH_MORE_LESS,
		GAME_ID_SPEED_FACES_YES_NO,
		GAME_ID_BLOTS_YES_NO,
		GAME_ID_4SEASONS_YES_NO,
		GAME_ID_FLEXIBILITY_TOGGLE_SWITCH,
		GAME_ID_SOLVING_CALC
	};
}

/*
 * Five game groups; GamesEnum assigns each game to one of them.
 */
package com.norbelio.master.bt.consts;

public enum GameGroupEnum {
	MEMORY,
	ATTENTION,
	SPEED,
	PROBLEM_SOLVING,
	FLEXIBILITY;
}

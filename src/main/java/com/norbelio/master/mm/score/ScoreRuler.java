/*
 * Contract for the score rules: raise, preview, reset, read and lower a score.
 */
package com.norbelio.master.mm.score;

public interface ScoreRuler {
	
	int inc();
	int next();
	void reset();
	int get();
	int dec();

}

/*
 * Linear rule whose dec subtracts delta only while the result stays zero or above, then returns
 * the score.
 */
package com.norbelio.master.mm.score;

public class SpeedSimpleScoreRuler extends SimpleScoreRuler {
	
	@Override
	public int dec() {
		if (score - delta >= 0) {
			score = score - delta;
		}
		return score;
	}
	
	public SpeedSimpleScoreRuler(int defScore, int score, int delta) {
		super(defScore, score, delta);
	}

}

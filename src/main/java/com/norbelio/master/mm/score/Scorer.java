/*
 * Sums the current values of all rules and caps the total at maxScore when that limit is positive.
 */
package com.norbelio.master.mm.score;

public class Scorer {
	
	private ScoreRuler[] rulers;
	
	private int maxScore;

	public Scorer(int maxScore, ScoreRuler ...rulers) {
		this.rulers = rulers;
		this.maxScore = maxScore;
	}

	public int getScore() {
		int score = 0;
		if (rulers != null) {
			for (ScoreRuler ruler : rulers) {
				score = score + ruler.get();
			}
		}
		// A maxScore of zero or less means there is no cap.
		if (maxScore > 0 && score > maxScore) {
			score = maxScore;
		}
		return score;
	}


}

/*
 * Linear score rule. inc adds delta to the score, and next gives that sum without changing state.
 * reset returns to defScore, not to the starting score passed to the constructor.
 */
package com.norbelio.master.mm.score;

public class SimpleScoreRuler implements ScoreRuler {

	protected final int defScore;

	protected volatile int score;

	protected volatile int delta;

	public SimpleScoreRuler(int defScore, int score, int delta) {
		this.defScore = defScore;
		this.score = score;
		this.delta = delta;
	}

	@Override
	public int inc() {
		score = next();
		return score;
	}

	@Override
	public int next() {
		return score + delta;
	}

	@Override
	public void reset() {
		score = defScore;
	}

	@Override
	public int get() {
		return score;
	}
	
	@Override
	public int dec() {
		// This base rule never lowers the score: dec leaves it unchanged and always returns 0.
		return 0;
	}
	
	public int getDelta() {
		return delta;
	}

	@Override
	public String toString() {
		return new StringBuilder(this.getClass().getSimpleName())
		.append(" [")
		.append("defScore=").append(defScore)
		.append(",score=").append(score)
		.append(",delta=").append(delta)
		.append("]")
		.toString();
	}

}

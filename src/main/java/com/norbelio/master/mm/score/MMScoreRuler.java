/*
 * Score rule whose step doubles after each inc. next returns delta times 2^level, inc adds that
 * and raises level, dec lowers level but not below zero, and reset restores defScore and level 0.
 */
package com.norbelio.master.mm.score;

public class MMScoreRuler extends SimpleScoreRuler{
	
	private static final int DEFAULT_LEVEL = 0;

	private int level = DEFAULT_LEVEL;

	public MMScoreRuler(int defScore, int score, int delta) {
		super(defScore, score, delta);
	}
	
	@Override
	public int next() {
		// With score 0 and delta 10, three inc calls add 10, 20 and 40, giving 70.
		return delta * (1 << level);
	}

	@Override
	public int inc() {
		score = score + next();
		level++;
		return get();
	}

	@Override
	public void reset() {
		super.reset();
		level = DEFAULT_LEVEL;
	}

	@Override
	public int dec() {
		if (level <= 0) {
			level = 0;
		} else {
			level--;
		}
		return 0;
	}

	@Override
	public String toString() {
		return new StringBuilder(this.getClass().getSimpleName())
		.append(" [")
		.append("defScore=").append(defScore)
		.append(",score=").append(score)
		.append(",delta=").append(delta)
		.append(",level=").append(level)
		.append("]")
		.toString();
	}

}

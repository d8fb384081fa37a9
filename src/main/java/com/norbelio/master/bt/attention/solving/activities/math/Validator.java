/*
 * Limits checker for CalcProxy: both operands and the result go through check, which throws
 * InvalidOperationException naming the value and the range.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

/**
 * Refuses operands and results outside [lower, upper], both ends included.
 */
public class Validator implements LimitsValidator {

	private int lower;
	private int upper;

	public Validator(int lower, int upper) {
		setLimits(lower, upper);
	}

	/**
	 * The limits can be changed between operations; if lower exceeds upper, every value fails.
	 */
	public void setLimits(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}

	public void validateArgs(int arg1, int arg2) {
		check(arg1);
		check(arg2);
	}

	public void validateResult(int res) {
		check(res);
	}

	private void check(int value) {
		if (value < lower || value > upper) {
			throw new InvalidOperationException(value + " is outside [" + lower + ", " + upper + "]");
		}
	}
}

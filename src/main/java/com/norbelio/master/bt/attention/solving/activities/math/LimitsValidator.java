/*
 * Takes a lower and upper bound, then checks operation arguments and results against them.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

public interface LimitsValidator {

	void setLimits(int lower, int upper);

	void validateArgs(int arg1, int arg2);

	void validateResult(int res);

}

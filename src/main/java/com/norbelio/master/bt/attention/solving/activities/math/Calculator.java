/*
 * Plain int arithmetic; overflowing sums and products wrap silently.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

public class Calculator implements BasicCalculator {

	public int add(int arg1, int arg2) {
		return arg1 + arg2;
	}

	public int substract(int arg1, int arg2) {
		return arg1 - arg2;
	}

	public int multiply(int arg1, int arg2) {
		return arg1 * arg2;
	}

	/**
	 * Truncates toward zero, so 7 / 2 is 3; a zero divisor throws ArithmeticException.
	 */
	public int divide(int arg1, int arg2) {
		return arg1 / arg2;
	}
}

/*
 * Declares four int operations, each taking two operands and returning an int.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

public interface BasicCalculator {

	int add(int arg1, int arg2);

	int substract(int arg1, int arg2);

	int multiply(int arg1, int arg2);

	int divide(int arg1, int arg2);

}

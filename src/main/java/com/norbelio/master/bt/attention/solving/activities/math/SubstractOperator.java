/*
 * An operator token for subtraction, its text taken from OperationType.substract.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

public class SubstractOperator extends MathOperator {

	public SubstractOperator() {
		super(OperationType.substract);
	}
}

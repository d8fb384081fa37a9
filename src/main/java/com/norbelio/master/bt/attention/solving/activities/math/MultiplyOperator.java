/*
 * An operator token for multiplication, its text taken from OperationType.multiply.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

public class MultiplyOperator extends MathOperator {

	public MultiplyOperator() {
		super(OperationType.multiply);
	}
}

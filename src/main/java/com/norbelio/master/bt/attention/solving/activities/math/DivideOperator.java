/*
 * An operator token for division, its text taken from OperationType.divide.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

public class DivideOperator extends MathOperator {

	public DivideOperator() {
		super(OperationType.divide);
	}
}

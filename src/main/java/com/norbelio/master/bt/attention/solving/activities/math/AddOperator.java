/*
 * An operator token for addition, its text taken from OperationType.add.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

public class AddOperator extends MathOperator {

	public AddOperator() {
		super(OperationType.add);
	}
}

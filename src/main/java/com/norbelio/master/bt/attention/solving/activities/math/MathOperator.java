package com.norbelio.master.bt.attention.solving.activities.math;

/**
 * An operator token; each OperationType has its own subclass, made by OperatorFactory.
 */
public abstract class MathOperator extends MathToken {

	protected MathOperator(OperationType type) {
		super(type.toString());
	}
}

/*
 * Four arithmetic operations, each printing as its single-character operator symbol.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

public enum OperationType {
	add("+"),
	substract("-"),
	multiply("*"),
	divide("/");
	
	private String operator;
	
	private OperationType(String oper) {
		this.operator = oper;
	}

	/**
	 * Returns the operator symbol, so add prints as "+", and these symbols match the strings
	 * OperatorFactory.create accepts.
	 */
	public String toString() {
		return operator;
	}
}

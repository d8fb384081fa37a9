/*
 * Holds the display text of a generated arithmetic expression with its integer answer; both are
 * set once in the constructor and only read afterwards.
 */
package com.norbelio.master.bt.attention.solving.activities.gamelevels;

public class CalcExpression {

	private int expressionResult;
	private String expressionString;
	
	public CalcExpression(int expressionResult, String expressionString) {
		super();
		this.expressionResult = expressionResult;
		this.expressionString = expressionString;
	}

	public int getExpressionResult() {
		return expressionResult;
	}

	public String getExpressionString() {
		return expressionString;
	}
	
}

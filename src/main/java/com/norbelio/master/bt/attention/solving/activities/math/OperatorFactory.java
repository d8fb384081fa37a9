/*
 * Maps an operator symbol, given as a string or as a MathToken, to a new MathOperator. The token
 * overload reads the token string and delegates to the string overload.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

public class OperatorFactory {

	public static MathOperator create(MathToken token) {
		return create(token.getToken());
	}

	/**
	 * Each call builds a fresh operator instance; any text except the four symbols throws
	 * InvalidOperationException, and a null string fails on equals.
	 */
	public static MathOperator create(String token) {
		final MathOperator operator;
		if (token.equals("*"))
			operator = new MultiplyOperator();
		else if (token.equals("/"))
			operator = new DivideOperator();
		else if (token.equals("+"))
			operator = new AddOperator();
		else if (token.equals("-"))
			operator = new SubstractOperator();
		else
			throw new InvalidOperationException(
					"The given token is not a valid operator");

		return operator;
	}

}

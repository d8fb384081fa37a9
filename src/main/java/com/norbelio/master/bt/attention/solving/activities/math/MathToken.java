package com.norbelio.master.bt.attention.solving.activities.math;

/**
 * One token of an expression: a number or an operator symbol.
 */
public class MathToken {

	private final String token;

	public MathToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}

package com.norbelio.master.bt.attention.solving.activities.math;

import java.util.List;

/**
 * A sub-expression, such as a bracketed group, as the tokens it is made of.
 */
public class MathExpression {

	private final List<MathToken> tokens;

	public MathExpression(List<MathToken> tokens) {
		this.tokens = tokens;
	}

	public List<MathToken> getTokens() {
		return tokens;
	}
}

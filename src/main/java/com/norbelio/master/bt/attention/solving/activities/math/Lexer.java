/*
 * Turns an expression string into a list of tokens or of expressions.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

import java.util.List;

public interface Lexer {

	List<MathToken> getTokens(String expr);
	List<MathExpression> getExpressions (String expr);
}

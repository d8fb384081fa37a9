/*
 * Picks from a token list the token with the highest precedence.
 */
package com.norbelio.master.bt.attention.solving.activities.math;

import java.util.List;

public interface TokenPrecedence {

	MathToken getMaxPrecedence(List<MathToken> tokens);

}

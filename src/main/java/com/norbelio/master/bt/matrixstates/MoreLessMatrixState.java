/*
 * Holds one comparison question: two random addition expressions joined by a randomly chosen
 * MoreLessEnum relation, answered by isTrue. successCounter sets the expression length and passes
 * from state to state through getInstance. getInstance raises or lowers it by comparing the
 * current trials with the count taken at construction. The text of each part, or of the negated
 * relation, is read through ExpressionPartsEnum.
 */
package com.norbelio.master.bt.matrixstates;

import com.norbelio.master.bt.attention.solving.activities.MathRound;
import com.norbelio.master.bt.attention.solving.activities.MathRoundBuilder;
import com.norbelio.master.bt.attention.solving.activities.MoreLessEnum;
import com.norbelio.master.bt.attention.solving.activities.math.OperationType;
import com.norbelio.master.bt.rotators.MMBGRotatorIF;
import com.norbelio.master.mm.util.UIUtils;

/**
 * Left part contains mathematical expression based on addition of 1 or 2 numbers.
 * Right part contains mathematical expression based on addition of 1 or 2 numbers.
 * Between them operator "sign" is located.
 * This matrix has only two variants of solving - yes or no. 
 */
public class MoreLessMatrixState extends YesNoMatrixState {
	private static final int DEFAULT_TRIALS = 1000;
	private static final int DEFAULT_MAX = 20;
	private static final int TRIALS_TO_LEVEL1 = 5;
	private MathRound roundLeft;
	private MoreLessEnum moreLess;
	private MathRound roundRight;
	private int successCounter;
	private int startedTrials;

	
	public enum ExpressionPartsEnum {
		RESULT(0), LEFT(1), OPERAND(2), RIGHT(3);
		private int idx;

		private ExpressionPartsEnum(int i) {
			idx = i;
		}

		private int getIdx() {
			return idx;
		}

		/**
		 * Returns the index digit, not the constant name.
		 */
		public String toString() {
			return String.valueOf(idx);
		}
	}

	public MoreLessMatrixState(int x, int y, int total, int trials,
			int maxAchievedTotal, MMBGRotatorIF rotator, int successCounter) {
		super(x, y, total, trials, maxAchievedTotal, rotator);
		moreLess = MoreLessEnum.values()[UIUtils.getRandomInt(0,
				MoreLessEnum.values().length - 1)];
		// successCounter must be set before generateExpression, because the expression length
		// depends on it; the rotator-only constructor leaves it at 0, which gives one-number
		// expressions.
		this.successCounter = successCounter;
		// Takes the trials argument as passed, while the rotator-only constructor reads the
		// already defaulted field.
		startedTrials = trials;
		generateExpression(this.total);
	}

	public MoreLessMatrixState(MMBGRotatorIF rotator) {
		super(rotator);
		moreLess = MoreLessEnum.values()[UIUtils.getRandomInt(0,
				MoreLessEnum.values().length - 1)];
		startedTrials = trials;
		generateExpression(total);
	}

	@Override
	protected MoreLessMatrixState getInstance(int x, int y, int total,
			int trials, int maxAchievedTotal, MMBGRotatorIF rotator) {
		int success;
		// if trials are less than at round start then the user missed the
		// solution, so the success counter is stepped back
		if (trials < startedTrials) {
			// Example: counter 5 and a miss give 1, which is back to one-number expressions;
			// counter 4 and a hit give 5, which switches to two. The value has no floor, so it can
			// go negative and still count as below TRIALS_TO_LEVEL1.
			success = successCounter - 4;
		} else {
			success = successCounter + 1;
		}
		return new MoreLessMatrixState(x, y, total,
				trials, maxAchievedTotal, rotator, success);
	}

	public void generateExpression(int total) {
		OperationType operationType;
		int numbersInExpression;
		if (successCounter < TRIALS_TO_LEVEL1) {
			numbersInExpression = 1;
		} else {
			numbersInExpression = 2;
		}
		operationType = OperationType.add;
		int min = 1;
		// The upper bound is 20 or total, whichever is larger; both sides share bounds and term
		// count but are built independently.
		int max = DEFAULT_MAX > total ? DEFAULT_MAX : total;
		roundLeft = generateMathRound(operationType, min, max,
				numbersInExpression);
		roundRight = generateMathRound(operationType, min, max,
				numbersInExpression);
	}

	private MathRound generateMathRound(OperationType operationType, int min,
			int max, int numbersInExpression) {
		MathRoundBuilder builder = new MathRoundBuilder(operationType, min,
				max, numbersInExpression);
		return builder.build();
	}

	public MathRound getRoundLeft() {
		return roundLeft;
	}

	public MoreLessEnum getMoreLess() {
		return moreLess;
	}

	public MathRound getRoundRight() {
		return roundRight;
	}

	@Override
	public int getDefaultTrials() {
		return DEFAULT_TRIALS;
	}

	public boolean isTrue() {
		boolean result;
		// Any relation other than EQUAL and MORE is tested as less-than.
		if (moreLess == MoreLessEnum.EQUAL) {
			if (roundLeft.getResult() == roundRight.getResult()) {
				result = true;
			} else {
				result = false;
			}
		} else if (moreLess == MoreLessEnum.MORE) {
			if (roundLeft.getResult() > roundRight.getResult()) {
				result = true;
			} else {
				result = false;
			}
		} else {
			if (roundLeft.getResult() < roundRight.getResult()) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		String result = roundLeft.asString() + " " + moreLess.toString() + " "
				+ roundRight.asString();
		return result;
	}

	public String getPartStringByEnum(ExpressionPartsEnum en) {
		String result;
		switch (en) {
		case RESULT:
			result = String.valueOf(isTrue());
			break;
		case LEFT:
			result = roundLeft.asString();
			break;
		case OPERAND:
			result = moreLess.toString();
			break;
		case RIGHT:
			result = roundRight.asString();
			break;
		default:
			result = this.toString();
		}
		return result;

	}

	public String getPartStringByEnumNegative(ExpressionPartsEnum en) {
		String result;
		switch (en) {
		case RESULT:
			// Only OPERAND differs from getPartStringByEnum, where it uses neOperator; RESULT
			// still reports whether the original, non-negated relation holds.
			result = String.valueOf(isTrue());
			break;
		case LEFT:
			result = roundLeft.asString();
			break;
		case OPERAND:
			result = moreLess.neOperator();
			break;
		case RIGHT:
			result = roundRight.asString();
			break;
		default:
			result = this.toString();
		}
		return result;

	}
}

/*
 * Defines the fixed sequence of game levels and builds random arithmetic expressions from each
 * level's settings. generateExpression draws random numbers for each group and rewrites a group's
 * first number so that subtraction and division come out to a chosen value. It joins groups with
 * addition and sums the group answers into a CalcExpression. getByLevel, next and previous move
 * between levels by level number and return LEVEL001 for any number that is not defined. Each
 * constant's earned flag is mutable state shared by the whole process; toIntArray and fromIntArray
 * convert these flags to and from a 0/1 array in declaration order.
 */
package com.norbelio.master.bt.attention.solving.activities.gamelevels;

import com.norbelio.master.bt.attention.solving.activities.math.AddOperator;
import com.norbelio.master.bt.attention.solving.activities.math.DivideOperator;
import com.norbelio.master.bt.attention.solving.activities.math.MathOperator;
import com.norbelio.master.bt.attention.solving.activities.math.MultiplyOperator;
import com.norbelio.master.bt.attention.solving.activities.math.SubstractOperator;
import com.norbelio.master.mm.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Definitions of all levels for level based game mode
 */
public enum CalcGameLevels {
	
	/**
	 * Arguments map in order to level, isBonusLevel, scoreSuccessClick, scorePerSuccessPass,
	 * timeOnLevel, answersRequired, minNumber, maxNumber, minNumberInGroup, maxNumberInGroup,
	 * groups and mathOperator. Every level number equals the constant's declaration position plus
	 * one. Bonus rows use subtraction, multiplication or division, and all other rows use
	 * addition.
	 */
	LEVEL001(1, false, 1, 0, 120000, 16, 1, 3, 1, 1, 2, new AddOperator()),
	LEVEL002(2, false, 2, 0, 116000, 16, 1, 5, 1, 1, 2, new AddOperator()),
	LEVEL003(3, false, 3, 0, 112000, 16, 1, 7, 1, 1, 2, new AddOperator()),
	LEVEL004(4, false, 4, 0, 106000, 16, 1, 9, 1, 1, 2, new AddOperator()),
	LEVEL005(5, false, 5, 0, 100000, 16, 2, 9, 1, 1, 2, new AddOperator()),
	LEVEL006(6, false, 6, 0, 92000, 16, 2, 12, 1, 1, 2, new AddOperator()),
	LEVEL007(7, false, 7, 0, 88000, 16, 4, 12, 1, 1, 2, new AddOperator()),
	LEVEL008BONUS(8, true, 8, 0, 120000, 16, 1, 4, 2, 2, 1, new SubstractOperator()),
	LEVEL009BONUS(9, true, 9, 0, 120000, 16, 1, 4, 2, 2, 1, new MultiplyOperator()),
	LEVEL010BONUS(10, true, 10, 0, 120000, 16, 1, 4, 2, 2, 1, new DivideOperator()),
	LEVEL011(11, false, 11, 0, 112000, 16, 1, 15, 1, 2, 2, new AddOperator()),
	LEVEL012(12, false, 12, 0, 104000, 16, 1, 18, 1, 2, 2, new AddOperator()),
	LEVEL013(13, false, 13, 0, 100000, 16, 1, 21, 1, 2, 2, new AddOperator()),
	LEVEL014(14, false, 14, 0, 94000, 16, 1, 23, 1, 2, 2, new AddOperator()),
	LEVEL015(15, false, 15, 0, 88000, 16, 1, 26, 1, 2, 2, new AddOperator()),
	LEVEL016(16, false, 16, 0, 82000, 16, 1, 29, 1, 2, 2, new AddOperator()),
	LEVEL017(17, false, 17, 0, 80000, 16, 1, 30, 1, 2, 2, new AddOperator()),
	LEVEL018BONUS(18, true, 18, 0, 110000, 16, 1, 33, 2, 2, 1, new SubstractOperator()),
	LEVEL019BONUS(19, true, 19, 0, 110000, 16, 1, 10, 2, 2, 1, new MultiplyOperator()),
	LEVEL020BONUS(20, true, 20, 0, 110000, 16, 1, 10, 2, 2, 1, new DivideOperator()),
	LEVEL021(21, false, 21, 0, 104000, 16, 1, 30, 2, 2, 2, new AddOperator()),
	LEVEL022(22, false, 22, 0, 100000, 16, 1, 30, 2, 2, 2, new AddOperator()),
	LEVEL023(23, false, 23, 0, 96000, 16, 1, 30, 2, 2, 2, new AddOperator()),
	LEVEL024(24, false, 24, 0, 92000, 16, 1, 30, 2, 2, 2, new AddOperator()),
	LEVEL025(25, false, 25, 0, 88000, 16, 1, 30, 2, 2, 2, new AddOperator()),
	LEVEL026(26, false, 26, 0, 80000, 16, 1, 30, 2, 2, 2, new AddOperator()),
	LEVEL027(27, false, 27, 0, 70000, 16, 1, 30, 2, 2, 2, new AddOperator()),
	LEVEL028BONUS(28, true, 28, 0, 120000, 16, 4, 33, 2, 2, 2, new SubstractOperator()),
	LEVEL029BONUS(29, true, 29, 0, 120000, 16, 4, 10, 2, 2, 2, new MultiplyOperator()),
	LEVEL030BONUS(30, true, 30, 0, 120000, 16, 4, 10, 2, 2, 2, new DivideOperator()),
	LEVEL031(31, false, 31, 0, 100000, 16, 10, 30, 2, 3, 2, new AddOperator()),
	LEVEL032(32, false, 32, 0, 96000, 16, 10, 30, 2, 3, 2, new AddOperator()),
	LEVEL033(33, false, 33, 0, 92000, 16, 10, 30, 2, 3, 2, new AddOperator()),
	LEVEL034(34, false, 34, 0, 88000, 16, 10, 30, 2, 3, 2, new AddOperator()),
	LEVEL035(35, false, 35, 0, 84000, 16, 10, 30, 2, 3, 2, new AddOperator()),
	LEVEL036(36, false, 36, 0, 80000, 16, 10, 30, 2, 3, 2, new AddOperator()),
	LEVEL037(37, false, 37, 0, 76000, 16, 10, 30, 2, 3, 2, new AddOperator()),
	LEVEL038BONUS(38, true, 38, 0, 120000, 16, 4, 33, 2, 3, 2, new SubstractOperator()),
	LEVEL039BONUS(39, true, 39, 0, 120000, 16, 4, 10, 2, 3, 2, new MultiplyOperator()),
	LEVEL040BONUS(40, true, 40, 0, 120000, 16, 4, 10, 2, 3, 2, new DivideOperator()),
	LEVEL041(41, false, 41, 0, 100000, 16, 10, 30, 2, 4, 2, new AddOperator()),
	LEVEL042(42, false, 42, 0, 96000, 16, 10, 30, 2, 4, 2, new AddOperator()),
	LEVEL043(43, false, 43, 0, 92000, 16, 10, 30, 2, 4, 2, new AddOperator()),
	LEVEL044(44, false, 44, 0, 88000, 16, 10, 30, 2, 4, 2, new AddOperator()),
	LEVEL045(45, false, 45, 0, 84000, 16, 10, 30, 2, 4, 2, new AddOperator()),
	LEVEL046(46, false, 46, 0, 80000, 16, 10, 30, 2, 4, 2, new AddOperator()),
	LEVEL047(47, false, 47, 0, 76000, 16, 10, 30, 2, 4, 2, new AddOperator()),
	LEVEL048BONUS(48, true, 48, 0, 120000, 16, 4, 33, 3, 4, 2, new SubstractOperator()),
	LEVEL049BONUS(49, true, 49, 0, 120000, 16, 4, 10, 3, 4, 2, new MultiplyOperator()),
	LEVEL050BONUS(50, true, 50, 0, 120000, 16, 4, 10, 3, 4, 2, new DivideOperator()),
	LEVEL051(51, false, 51, 0, 100000, 16, 20, 50, 2, 4, 2, new AddOperator()),
	LEVEL052(52, false, 52, 0, 96000, 16, 20, 50, 2, 4, 2, new AddOperator()),
	LEVEL053(53, false, 53, 0, 92000, 16, 20, 50, 2, 4, 2, new AddOperator()),
	LEVEL054(54, false, 54, 0, 88000, 16, 20, 50, 2, 4, 2, new AddOperator()),
	LEVEL055(55, false, 55, 0, 84000, 16, 20, 50, 2, 4, 2, new AddOperator()),
	LEVEL056(56, false, 56, 0, 80000, 16, 20, 50, 2, 4, 2, new AddOperator()),
	LEVEL057(57, false, 57, 0, 76000, 16, 20, 50, 2, 4, 2, new AddOperator()),
	LEVEL058BONUS(58, true, 58, 0, 120000, 16, 12, 33, 3, 3, 2, new SubstractOperator()),
	LEVEL059BONUS(59, true, 59, 0, 120000, 16, 10, 20, 3, 3, 2, new MultiplyOperator()),
	LEVEL060BONUS(60, true, 60, 0, 120000, 16, 10, 20, 3, 3, 2, new DivideOperator()),
	LEVEL061(61, false, 61, 0, 100000, 16, 30, 150, 2, 4, 2, new AddOperator()),
	LEVEL062(62, false, 62, 0, 96000, 16, 30, 150, 2, 4, 2, new AddOperator()),
	LEVEL063(63, false, 63, 0, 92000, 16, 30, 150, 2, 4, 2, new AddOperator()),
	LEVEL064(64, false, 64, 0, 88000, 16, 30, 150, 2, 4, 2, new AddOperator()),
	LEVEL065(65, false, 65, 0, 84000, 16, 30, 150, 2, 4, 2, new AddOperator()),
	LEVEL066(66, false, 66, 0, 80000, 16, 30, 150, 2, 4, 2, new AddOperator()),
	LEVEL067(67, false, 67, 0, 76000, 16, 30, 150, 2, 4, 2, new AddOperator()),
	LEVEL068BONUS(68, true, 68, 0, 120000, 16, 12, 33, 3, 4, 2, new SubstractOperator()),
	LEVEL069BONUS(69, true, 69, 0, 120000, 16, 10, 20, 3, 4, 2, new MultiplyOperator()),
	LEVEL070BONUS(70, true, 70, 0, 120000, 16, 10, 20, 3, 4, 2, new DivideOperator()),
	LEVEL071(71, false, 71, 0, 80000, 16, 30, 350, 2, 4, 2, new AddOperator()),
	LEVEL072(72, false, 72, 0, 70000, 16, 30, 350, 2, 4, 2, new AddOperator()),
	LEVEL073(73, false, 73, 0, 60000, 16, 30, 350, 2, 4, 2, new AddOperator()),
	LEVEL074(74, false, 74, 0, 50000, 16, 30, 350, 2, 4, 2, new AddOperator()),
	LEVEL075(75, false, 75, 0, 40000, 16, 30, 350, 2, 4, 2, new AddOperator()),
	LEVEL076(76, false, 76, 0, 30000, 16, 30, 350, 2, 4, 2, new AddOperator()),
	LEVEL077(77, false, 77, 0, 24000, 16, 30, 350, 2, 4, 2, new AddOperator());
	
	private static final String TAG = CalcGameLevels.class.getSimpleName();
	
	/**
	 * Spacing and brackets used by generateExpression. A group is bracketed only when it has
	 * several numbers and the expression has several groups.
	 */
	private static final String EXPRESSION_PADDING = " ";
	private static final String EXPRESSION_LEFT_BOUNDARY = "(";
	private static final String EXPRESSION_RIGHT_BOUNDARY = ")";
	
	private int level;
	private boolean isBonusLevel;
	private int scoreSuccessClick;
	private int scorePerSuccessPass;
	private long timeOnLevel;
	private int answersRequired;
	private int minNumber;
	private int maxNumber;
	private int minNumberInGroup;
	private int maxNumberInGroup;
	private int groups;
	private MathOperator mathOperator;
	/**
	 * Enum constants are single shared instances, so this flag keeps its value for the whole
	 * process; it changes only through fromIntArray.
	 */
	private boolean earned = false;
	
	/**
	 * Each level constant has its own generator, reused by every generateExpression call on that
	 * constant.
	 */
	private Random rand = new Random();

	private CalcGameLevels(int level, boolean isBonusLevel, int scoreSuccessClick, int scorePerSuccessPass, long timeOnLevel, int answersRequired, int minNumber, int maxNumber, int minNumberInGroup, int maxNumberInGroup, int groups, MathOperator mathOperator) {
		
		this.level = level;
		this.isBonusLevel = isBonusLevel;
		this.scoreSuccessClick = scoreSuccessClick;
		this.scorePerSuccessPass = scorePerSuccessPass;
		this.timeOnLevel = timeOnLevel;
		this.answersRequired = answersRequired;
		this.minNumber = minNumber;
		this.maxNumber = maxNumber;
		this.minNumberInGroup = minNumberInGroup;
		this.maxNumberInGroup = maxNumberInGroup;
		this.groups = groups;
		this.mathOperator = mathOperator;
	}
	
	/**
	 * Builds one random expression and its answer. Example with the sorted group [9, 5, 2]:
	 * subtraction shows the first number as 9 + 5 = 14, giving "14 minus 5 plus 2" with answer 9 +
	 * 2 = 11. Division shows "45 divided by 5 plus 2" with answer 11, and multiplication shows "9
	 * times 5 plus 2" with answer 47.
	 */
	public CalcExpression generateExpression() {
		
		StringBuilder wholeExpression = new StringBuilder();
		int expressionResult = 0;
		
		for (int g = 0; g < groups; g++) {

			int groupResult = 0;
			
			// The group size and each number come from UIUtils.getRandomInt, bounded by this
			// level's per-group count and number range.
			int randomNumbersCount = UIUtils.getRandomInt(rand, minNumberInGroup, maxNumberInGroup);
			List<Integer> numbers = new ArrayList<Integer>();
			
			int i;
			
			for (i = 0; i < randomNumbersCount; i++) {
				int randomNumber = UIUtils.getRandomInt(rand, minNumber, maxNumber);
				numbers.add(randomNumber);
			}
			
			// Descending order puts the largest number first, so the largest number becomes the
			// operator's rewritten leading operand.
			Collections.sort(numbers, Collections.reverseOrder());
			
			StringBuilder groupString = new StringBuilder();
			
			int numbersSize = numbers.size();
			
			if (numbersSize > 1 && groups > 1) {
				groupString.append(EXPRESSION_LEFT_BOUNDARY);
			}
			
			for (i = 0; i < numbersSize; i++) {
				
				int number = numbers.get(i);
				
				// Only the first two numbers use the level's operator. For subtraction and
				// division the answer is the first number, and the displayed value becomes first +
				// second or first * second, so applying the operator to the second number gives
				// the answer back. Multiplication, and any operator not matched here, computes the
				// answer from both numbers directly. The second number is already counted, so it
				// is skipped below.
				if (numbersSize > 1 && i == 0) {
					if (mathOperator instanceof SubstractOperator) {
						groupResult = number;
						number = number + numbers.get(i+1); 
					} else if (mathOperator instanceof DivideOperator) {
						groupResult = number;
						number = number * numbers.get(i+1);
					} else if (mathOperator instanceof MultiplyOperator) {
						groupResult = number * numbers.get(i+1);
					} else {
						groupResult = number + numbers.get(i+1);
					}
				} else if (numbersSize > 1 && i == 1){
					// skip that number
				} else {
					// Third and later numbers, and the single number of a one-number group, are
					// plain addends.
					groupResult += number;
				}
				
				groupString.append(number);
				
				// The level's operator goes after the first number and addition after each later
				// one, matching how groupResult was accumulated.
				if (i < numbersSize - 1) {
					groupString.append(EXPRESSION_PADDING);
					if (i == 0) {
						groupString.append(mathOperator.getToken());
					} else {
						groupString.append(new AddOperator().getToken());
					}
					groupString.append(EXPRESSION_PADDING);
				}
			}

			if (numbersSize > 1 && groups > 1) {
				groupString.append(EXPRESSION_RIGHT_BOUNDARY);
			}
			
			// Group answers are summed because the groups are joined with addition below.
			expressionResult += groupResult;
			
			wholeExpression.append(groupString.toString());
			
			// No joining operator follows the last group.
			if (g < groups - 1) {
				wholeExpression.append(EXPRESSION_PADDING).append(new AddOperator().getToken()).append(EXPRESSION_PADDING);
			}
		}

		return new CalcExpression(expressionResult, wholeExpression.toString());
	}

	/**
	 * Searches the levels in order by level number. Any unknown number, such as 0 or one past the
	 * last level, yields LEVEL001 rather than null.
	 */
	public static CalcGameLevels getByLevel(int level) {
		CalcGameLevels result = null;
		
		for (CalcGameLevels current : CalcGameLevels.values()) {
			if (level == current.getLevel()) {
				result = current;
				break;
			}
		}

		if (result == null) {
			result = LEVEL001;
		}
		
		return result;
	}

	/**
	 * After LEVEL077 this returns LEVEL001, because getByLevel(78) falls back. A null argument
	 * also gives LEVEL001.
	 */
	public static CalcGameLevels next(CalcGameLevels current) {
		
		CalcGameLevels result;
		
		if (current != null) {
			result = getByLevel(current.getLevel() + 1);
		} else {
			result = LEVEL001;
		}
		
		return result;
	}

	/**
	 * For LEVEL001, getByLevel(0) falls back and returns LEVEL001 again. A null argument also
	 * gives LEVEL001.
	 */
	public static CalcGameLevels previous(CalcGameLevels current) {
		
		CalcGameLevels result;
		
		if (current != null) {
			result = getByLevel(current.getLevel() - 1);
		} else {
			result = LEVEL001;
		}
		
		return result;
	}

	public int getLevel() {
		return level;
	}

	public boolean isBonusLevel() {
		return isBonusLevel;
	}

	public int getScoreSuccessClick() {
		return scoreSuccessClick;
	}

	public int getScorePerSuccessPass() {
		return scorePerSuccessPass;
	}

	public int getMinNumber() {
		return minNumber;
	}

	public int getMaxNumber() {
		return maxNumber;
	}

	public int getMinNumberInGroup() {
		return minNumberInGroup;
	}

	public int getMaxNumberInGroup() {
		return maxNumberInGroup;
	}
	
	public int getGroups() {
		return groups;
	}
	
	public boolean isEarned() {
		return earned;
	}
	
	/**
	 * Private, so earned flags change only when fromIntArray restores them.
	 */
	private void setEarned(boolean earned) {
		this.earned = earned;
	}

	public MathOperator getMathOperator() {
		return mathOperator;
	}
	
	public long getTimeOnLevel() {
		return timeOnLevel;
	}
	
	public int getAnswersRequired() {
		return answersRequired;
	}

	/**
	 * Records every level's earned flag as 1 or 0 in declaration order. The array has one entry
	 * per constant, so it can be passed back to fromIntArray.
	 */
	public static int[] toIntArray() {
		
		CalcGameLevels gaArr[] = CalcGameLevels.values();
		int result[] = new int[gaArr.length];
		
		int i = 0;
		for (CalcGameLevels ga : gaArr) {
			result[i] = (ga.isEarned()) ? 1 : 0;
			i++;
		}
		return result;
	}

	/**
	 * Restores earned flags by position: a value of exactly 1 sets a flag and any other value
	 * clears it. Entries beyond the number of constants are ignored, a shorter array leaves later
	 * levels unchanged, and a null or empty array changes nothing.
	 */
	public static void fromIntArray(int[] arr) {
		CalcGameLevels gaArr[] = CalcGameLevels.values();
		
		if (arr != null && arr.length > 0) {
			for (int i = 0; i < arr.length && i < gaArr.length; i++) {
				getByOrder(i).setEarned((arr[i] == 1) ? true : false);
			}
		}
	}

	/**
	 * Returns null for a position outside 0 to count minus 1. The loop bounds in fromIntArray keep
	 * its calls within that range.
	 */
	private static CalcGameLevels getByOrder(int order) {
		
		CalcGameLevels result = null;
		CalcGameLevels arr[] = CalcGameLevels.values();
		
		if (order >= 0 && order < arr.length) {
			result = arr[order];
		}
		
		return result;
	}
}

/*
 * Tests the rules of the attention, speed, problem-solving and flexibility games on their state
 * objects and, through reflection, on private methods of live activities. Many random states are
 * generated so the checks cover more than one case. The coin order and its level steps, the
 * matching of images and colours, the truth of more-or-less statements, the vowel and even-number
 * task, and the generated arithmetic are each compared with an independent computation in the
 * test. Arithmetic is checked with a small evaluator that parses the shown expression itself.
 */
package com.norbelio.master.bt.speed;

import static com.norbelio.master.GameTesting.advance;
import static com.norbelio.master.GameTesting.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.attention.solving.activities.MathRound;
import com.norbelio.master.bt.attention.solving.activities.MoreLessEnum;
import com.norbelio.master.bt.attention.solving.activities.gamelevels.CalcExpression;
import com.norbelio.master.bt.attention.solving.activities.gamelevels.CalcGameLevels;
import com.norbelio.master.bt.attention.solving.activities.math.OperationType;
import com.norbelio.master.bt.flexibility.activities.ColorMatchActivity;
import com.norbelio.master.bt.flexibility.activities.ToggleSwitchActivity;
import com.norbelio.master.bt.matrixstates.CoinsMatrixState;
import com.norbelio.master.bt.matrixstates.MatrixStateIF;
import com.norbelio.master.bt.matrixstates.MoreLessMatrixState;
import com.norbelio.master.bt.matrixstates.YesNoMatrixState;
import com.norbelio.master.bt.rotators.MMBGRotatorSingle;
import com.norbelio.master.bt.speed.activities.YesNoActivity;
import com.norbelio.master.mm.score.SpeedSimpleScoreRuler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

/** The rules of the attention, speed, problem-solving and flexibility games. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * Searches the class, then each superclass, and calls the first declared method with the given
     * name and number of parameters, in whatever order getDeclaredMethods returns them. Boxed
     * arguments are unboxed by invoke, and failures, including exceptions thrown inside the called
     * method, come back as AssertionError.
     */
    private static Object call(Object target, String name, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    @Test
    public void coinsGoInAscendingOrderAndGrowSlowerLater() {
        CoinsMatrixState s = new CoinsMatrixState(new MMBGRotatorSingle(MMBGRotatorSingle.DEFAULT_DRAWABLE));
        List<String> ordered = s.getSymbolsListOrdered();
        // Checking the second coin before the first should fail, so a fresh state is created
        // before the correct order is checked.
        assertFalse(s.check(ordered.get(1)));
        s = new CoinsMatrixState(new MMBGRotatorSingle(MMBGRotatorSingle.DEFAULT_DRAWABLE));
        ordered = s.getSymbolsListOrdered();
        assertTrue(s.check(ordered.get(0)));
        assertTrue(s.check(ordered.get(1)));

        // The totals go 3, then 4, then 4 again, then 5, so higher levels need more steps; prev()
        // from 4 returns to 3.
        assertEquals(3, s.getTotal());
        CoinsMatrixState four = (CoinsMatrixState) s.next();
        assertEquals(4, four.getTotal());
        CoinsMatrixState stillFour = (CoinsMatrixState) four.next();
        assertEquals(4, stillFour.getTotal());
        assertEquals(5, ((CoinsMatrixState) stillFour.next()).getTotal());
        assertEquals(3, ((CoinsMatrixState) four.prev()).getTotal());
    }

    @Test
    public void sameImagesMatchAndTheSpeedScoreStopsAtZero() {
        YesNoActivity game = Robolectric.setupActivity(YesNoActivity.class);
        MatrixStateIF red = new YesNoMatrixState(new MMBGRotatorSingle(R.drawable.sp_sm0));
        MatrixStateIF redAgain = new YesNoMatrixState(new MMBGRotatorSingle(R.drawable.sp_sm0));
        MatrixStateIF green = new YesNoMatrixState(new MMBGRotatorSingle(R.drawable.sp_sm1));
        // Two states built with the same drawable should match, and states built with different
        // drawables should not.
        assertTrue((Boolean) call(game, "isTheSame", redAgain, red));
        assertFalse((Boolean) call(game, "isTheSame", green, red));

        // One increment followed by two decrements would go to -1; the ruler is expected to hold
        // at 0.
        SpeedSimpleScoreRuler ruler = new SpeedSimpleScoreRuler(0, 0, 10);
        ruler.inc();
        ruler.dec();
        ruler.dec();
        assertEquals(0, ruler.get());
    }

    @Test
    public void statementsAreTrueWhenTheirRelationHolds() {
        // Runs 200 random statements; for each one, the relation computed here from the two
        // results must agree with isTrue.
        for (int i = 0; i < 200; i++) {
            MoreLessMatrixState s = new MoreLessMatrixState(new MMBGRotatorSingle(MMBGRotatorSingle.DEFAULT_DRAWABLE));
            int left = s.getRoundLeft().getResult();
            int right = s.getRoundRight().getResult();
            boolean holds = s.getMoreLess() == MoreLessEnum.MORE ? left > right
                    : s.getMoreLess() == MoreLessEnum.LESS ? left < right : left == right;
            assertEquals(holds, s.isTrue());
            // The left expression's text must add up to its result, which assumes that the text
            // uses only '+'.
            assertEquals(left, sum(s.getRoundLeft().asString()));
        }
        // Adding 5 to 0 is expected to print just "5", with no operator.
        assertEquals("5", new MathRound(0, 5, OperationType.add).asString());
    }

    /**
     * Splits on '+' and trims each part; a part containing any other character makes parseInt
     * throw.
     */
    private static int sum(String expression) {
        int total = 0;
        for (String part : expression.split("\\+")) {
            total += Integer.parseInt(part.trim());
        }
        return total;
    }

    @Test
    public void colorMatchJudgesTheLeftMeaningAgainstTheRightInk() {
        ColorMatchActivity game = Robolectric.setupActivity(ColorMatchActivity.class);
        String[] names = { game.getString(R.string.flxColorMatchColorBlack), game.getString(R.string.flxColorMatchColorYellow),
                game.getString(R.string.flxColorMatchColorRed), game.getString(R.string.flxColorMatchColorBlue) };
        int[] inks = { android.graphics.Color.BLACK, android.graphics.Color.rgb(249, 199, 0), android.graphics.Color.RED,
                android.graphics.Color.BLUE };
        for (int i = 0; i < 50; i++) {
            call(game, "fillButton1WithBGImage");
            MoreLessMatrixState shown = (MoreLessMatrixState) call(game, "getMatrixState");
            TextView left = get(game, "btSolvingMoreLessLeftExpressionButton1");
            TextView right = get(game, "btSolvingMoreLessRightExpressionButton1");
            // The left text's position in `names` gives the colour it names, and that index
            // selects the matching ink; a text that is not in `names` gives -1 and the lookup
            // throws.
            int meaning = java.util.Arrays.asList(names).indexOf(left.getText().toString());
            boolean match = inks[meaning] == right.getCurrentTextColor();
            assertEquals(match, (Boolean) call(game, "isTheSame", shown, shown));
            // newGame(1) and a 600 advance move to a fresh pair before the next of the 50 checks.
            call(game, "newGame", 1);
            advance(600);
        }
    }

    @Test
    public void toggleSwitchAsksVowelOnTheLeftAndEvenOnTheRight() {
        ToggleSwitchActivity game = Robolectric.setupActivity(ToggleSwitchActivity.class);
        call(game, "fillButton1WithBGImage");
        Object helper = get(game, "twoLettersHelper");
        String vowels = game.getString(R.string.flxBrainShiftVowels);
        boolean firstVowelSeen = false;
        for (int i = 0; i < 400; i++) {
            MoreLessMatrixState s = new MoreLessMatrixState(new MMBGRotatorSingle(MMBGRotatorSingle.DEFAULT_DRAWABLE));
            String pair = (String) call(helper, "numsToTwoLetters", s);
            // Column 0 means the question is about the left letter, a vowel check; otherwise the
            // number after the first character must be even. Example: "A7" with column 0 is true,
            // and "B7" with column 1 is false.
            boolean onLeft = (Integer) call(helper, "columnToPost", s.getRoundLeft().getResult()) == 0;
            boolean expected = onLeft ? vowels.contains(pair.substring(0, 1))
                    : Integer.parseInt(pair.substring(1)) % 2 == 0;
            assertEquals(pair, expected, call(helper, "isTrue", s));
            // Across 400 draws, the first vowel in the string must turn up at least once as a
            // leading letter.
            firstVowelSeen |= pair.startsWith(vowels.substring(0, 1));
        }
        assertTrue(firstVowelSeen);
    }

    @Test
    public void calcExpressionsHaveTheResultsTheyShow() {
        // Twenty expressions from every level are parsed here and must evaluate to the result the
        // level reports.
        for (CalcGameLevels level : CalcGameLevels.values()) {
            for (int i = 0; i < 20; i++) {
                CalcExpression e = level.generateExpression();
                assertEquals(e.getExpressionString(), e.getExpressionResult(), new Evaluator(e.getExpressionString()).sum());
            }
        }
    }

    /** Reads + - * / and brackets, with the usual precedence. */
    private static class Evaluator {
        private final String s;
        /**
         * pos is the cursor that all three parsing methods share and advance; it is never reset,
         * so each Evaluator can parse its string only once.
         */
        private int pos;

        Evaluator(String s) {
            // Removing spaces means the cursor only ever meets digits, operators and brackets.
            this.s = s.replace(" ", "");
        }

        /**
         * Recursive descent: sum handles + and -, product handles * and /, and factor handles a
         * number or a bracket, so "2+3*4" is 2 + (3*4) = 14, and both levels fold from the left.
         */
        int sum() {
            int v = product();
            while (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
                v = s.charAt(pos++) == '+' ? v + product() : v - product();
            }
            return v;
        }

        int product() {
            int v = factor();
            while (pos < s.length() && (s.charAt(pos) == '*' || s.charAt(pos) == '/')) {
                // Integer division truncates, so "7/2" gives 3; a zero divisor throws
                // ArithmeticException.
                v = s.charAt(pos++) == '*' ? v * factor() : v / factor();
            }
            return v;
        }

        int factor() {
            if (s.charAt(pos) == '(') {
                pos++;
                int v = sum();
                // Skips the closing bracket without checking it: "(1+2)*3" gives 3 inside the
                // brackets, then 9.
                pos++;
                return v;
            }
            int start = pos;
            while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
                pos++;
            }
            // Reads digits only, so there is no unary minus; a '-' in this position leaves an
            // empty substring, and parseInt throws.
            return Integer.parseInt(s.substring(start, pos));
        }
    }
}

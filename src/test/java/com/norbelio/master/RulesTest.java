/*
 * Robolectric tests for the rules under the games: calculator limits and operator symbols, the
 * bounded queue, result ordering, random grid placement and free-cell checks, level stepping,
 * scoring and the ordered-number check. Each test builds its own objects, so none depends on
 * another's state.
 */
package com.norbelio.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;

import com.norbelio.master.bt.attention.canvas.AdaptiveGridLayout;
import com.norbelio.master.bt.attention.canvas.CanvasUtils;
import com.norbelio.master.bt.attention.solving.activities.math.AddOperator;
import com.norbelio.master.bt.attention.solving.activities.math.CalcProxy;
import com.norbelio.master.bt.attention.solving.activities.math.Calculator;
import com.norbelio.master.bt.attention.solving.activities.math.DivideOperator;
import com.norbelio.master.bt.attention.solving.activities.math.InvalidOperationException;
import com.norbelio.master.bt.attention.solving.activities.math.OperationType;
import com.norbelio.master.bt.attention.solving.activities.math.OperatorFactory;
import com.norbelio.master.bt.attention.solving.activities.math.Validator;
import com.norbelio.master.bt.matrixstates.MatrixState;
import com.norbelio.master.bt.matrixstates.ShulteTemplatesOrderedMatrixState;
import com.norbelio.master.bt.rotators.MMBGRotatorSingle;
import com.norbelio.master.mm.domain.MMDBResult;
import com.norbelio.master.mm.score.MMScoreRuler;
import com.norbelio.master.mm.score.Scorer;
import com.norbelio.master.mm.score.SimpleScoreRuler;
import com.norbelio.master.mm.util.LimitedQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/** The rules that the games and the history rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void proxyChecksOperandsAndResultAgainstTheLimits() {
        CalcProxy proxy = new CalcProxy(new Validator(0, 10), new Calculator());
        // 4 + 6 lands exactly on the upper limit, which counts as inside.
        assertEquals(10, proxy.binaryOperation(OperationType.add, 4, 6));
        assertEquals(2, proxy.binaryOperation(OperationType.divide, 8, 4));
        // Operands 6 and 7 pass but their sum 13 is over 10; -1 is an operand under 0; 11 is an
        // operand over 10.
        for (int[] bad : new int[][] { { 6, 7 }, { -1, 2 }, { 2, 11 } }) {
            try {
                proxy.binaryOperation(OperationType.add, bad[0], bad[1]);
                fail("accepted " + Arrays.toString(bad));
            } catch (InvalidOperationException expected) {
                // refused
            }
        }
        try {
            // Both operands fit, but 2 - 5 = -3 is below the lower limit 0.
            proxy.binaryOperation(OperationType.substract, 2, 5);
            fail("accepted a result under the limit");
        } catch (InvalidOperationException expected) {
            // refused
        }
    }

    @Test
    public void operatorsComeFromTheirSymbols() {
        assertTrue(OperatorFactory.create("+") instanceof AddOperator);
        assertTrue(OperatorFactory.create("/") instanceof DivideOperator);
        // The token text of the created operator has to equal the symbol it came from.
        assertEquals("*", OperatorFactory.create("*").getToken());
        try {
            // An unknown symbol has to be refused with InvalidOperationException.
            OperatorFactory.create("%");
            fail();
        } catch (InvalidOperationException expected) {
            // refused
        }
    }

    @Test
    public void limitedQueueDropsItsOldestEntries() {
        LimitedQueue<Integer> q = new LimitedQueue<Integer>(2);
        q.add(1);
        q.add(2);
        // The third add passes the limit of 2, so the oldest entry, 1, is dropped.
        q.add(3);
        assertEquals(Arrays.asList(2, 3), new ArrayList<Integer>(q));
    }

    @Test
    public void resultsOrderByDay() {
        TreeSet<MMDBResult> set = new TreeSet<MMDBResult>();
        for (long day : new long[] { 3, 1, 2 }) {
            MMDBResult r = new MMDBResult();
            // 86400000 ms is one day, so the three dates fall on different days and none of them
            // compare as equal.
            r.setDay(new Date(day * 86400000L));
            // The score carries the day number so the order can be read back.
            r.setScore(day);
            set.add(r);
        }
        List<Long> scores = new ArrayList<Long>();
        for (MMDBResult r : set) {
            scores.add(r.getScore());
        }
        assertEquals(Arrays.asList(1L, 2L, 3L), scores);
    }

    @Test
    public void gridNeverPutsTwoCoinsOnOneCell() {
        // Placement is random, so the check repeats over 20 grids.
        for (int round = 0; round < 20; round++) {
            AdaptiveGridLayout grid = new AdaptiveGridLayout(RuntimeEnvironment.getApplication(), null);
            // 15 blocks of 2 by 2 use 60 of the 100 cells.
            grid.setParams(10, 10);
            for (int i = 0; i < 15; i++) {
                grid.addView(new Button(RuntimeEnvironment.getApplication()));
            }
            // 500 px over 10 cells gives 50 px cells, so each child is 100 px wide.
            grid.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
            grid.layout(0, 0, 500, 500);
            List<Rect> placed = new ArrayList<Rect>();
            for (int i = 0; i < grid.getChildCount(); i++) {
                View c = grid.getChildAt(i);
                Rect r = new Rect(c.getLeft(), c.getTop(), c.getRight(), c.getBottom());
                // A child that got no place is never laid out, keeps an empty rectangle and fails
                // here.
                assertEquals(100, r.width());
                assertTrue(new Rect(0, 0, 500, 500).contains(r));
                for (Rect other : placed) {
                    assertFalse(Rect.intersects(r, other));
                }
                placed.add(r);
            }
        }
    }

    @Test
    public void freePlaceNeedsTheSpanInsideAndFree() {
        int[][] field = new int[4][4];
        field[2][2] = 1;
        assertTrue(CanvasUtils.isFreePlace(0, 0, 2, 2, field, 4, 4, 0));
        // The block at (1,1) covers cells 1 to 2 on both axes and so reaches the taken (2,2).
        assertFalse(CanvasUtils.isFreePlace(1, 1, 2, 2, field, 4, 4, 0));
        // Starting at column 3, a 2-wide block ends past the field's edge of 4.
        assertFalse(CanvasUtils.isFreePlace(3, 0, 2, 2, field, 4, 4, 0));
        // With gap 1 the check widens to cells 0 to 2 and meets (2,2) again.
        assertFalse(CanvasUtils.isFreePlace(0, 0, 2, 2, field, 4, 4, 1));
    }

    @Test
    public void levelsGoUpAndDownWithinTheirBounds() {
        MatrixState first = new MatrixState(new MMBGRotatorSingle(MMBGRotatorSingle.DEFAULT_DRAWABLE));
        assertEquals(3, first.getTotal());
        assertEquals(18, first.getTrials());
        MatrixState up = (MatrixState) first.next();
        assertEquals(4, up.getTotal());
        assertEquals(3, ((MatrixState) up.prev()).getTotal());
        // Stepping down from the first level is expected to stay at it.
        assertEquals(3, ((MatrixState) first.prev()).getTotal());
        first.decTrials();
        // A used trial is expected to carry over to the next level, 18 down to 17.
        assertEquals(17, ((MatrixState) first.next()).getTrials());
    }

    @Test
    public void winsPayDoubleInARowAndTheScoreIsCapped() {
        MMScoreRuler win = new MMScoreRuler(0, 0, 5);
        win.inc();
        win.inc();
        // Two wins in a row with a base of 5 are expected to total 15.
        assertEquals(15, win.get());
        win.dec();
        win.inc();
        // After a dec, the next win is expected to bring the total to 25.
        assertEquals(25, win.get());
        SimpleScoreRuler clicks = new SimpleScoreRuler(0, 0, 10);
        clicks.inc();
        // With a first argument of 0 the expected 35 is 10 more than the win ruler's 25.
        assertEquals(35, new Scorer(0, clicks, win).getScore());
        // A first argument of 30 is expected to cap the same score at 30.
        assertEquals(30, new Scorer(30, clicks, win).getScore());
    }

    @Test
    public void orderedNumbersAcceptOnlyTheNextSmallest() {
        ShulteTemplatesOrderedMatrixState s = numbered();
        // The cell with the largest number must be refused as a first pick.
        assertFalse(s.check(cellOf(s, false)[0], cellOf(s, false)[1]));
        // A fresh state is used so that the second check doesn't depend on what the first call
        // did.
        s = numbered();
        int[] first = cellOf(s, true);
        assertTrue(s.check(first[0], first[1]));
    }

    /** A state whose filled cells got their numbers, as the game does when it builds them. */
    private static ShulteTemplatesOrderedMatrixState numbered() {
        ShulteTemplatesOrderedMatrixState s = new ShulteTemplatesOrderedMatrixState(
                new MMBGRotatorSingle(MMBGRotatorSingle.DEFAULT_DRAWABLE));
        for (int x = 0; x < s.getX(); x++) {
            for (int y = 0; y < s.getY(); y++) {
                if (s.isFilled(x, y)) {
                    s.setSymbol(new Object(), x, y);
                }
            }
        }
        return s;
    }

    /** The filled cell with the smallest or the largest number. */
    private static int[] cellOf(ShulteTemplatesOrderedMatrixState s, boolean smallest) {
        // Read by reflection from the field named fieldOrdered, which GameTesting.get also looks
        // for in superclasses.
        int[][] numbers = GameTesting.get(s, "fieldOrdered");
        int[] at = null;
        for (int x = 0; x < s.getX(); x++) {
            for (int y = 0; y < s.getY(); y++) {
                // For smallest, a cell replaces the current one only when strictly smaller; for
                // largest, whenever it is not smaller, so ties go to the later cell.
                if (s.isFilled(x, y) && (at == null
                        || (numbers[x][y] < numbers[at[0]][at[1]]) == smallest)) {
                    at = new int[] { x, y };
                }
            }
        }
        // This is null if the state has no filled cell.
        return at;
    }
}

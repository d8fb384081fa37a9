/*
 * Plays each matrix memory game from its launcher row to its end screen. The same scenario runs
 * for all four games. The player wins one round by clicking every filled cell, which raises the
 * total by one. The player then loses every trial by clicking an empty cell, and the test checks
 * the fail panel, the drop back to the earlier total and the extras of the final intent. For the
 * ordered-numbers game, the filled cells are clicked in the order of their numbers.
 */
package com.norbelio.master.bt.activities.memory;

import static com.norbelio.master.GameTesting.advance;
import static com.norbelio.master.GameTesting.cell;
import static com.norbelio.master.GameTesting.endIntent;
import static com.norbelio.master.GameTesting.get;
import static com.norbelio.master.GameTesting.shown;
import static com.norbelio.master.GameTesting.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.matrixstates.MatrixState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryGamesTest {

    @Test
    public void memoryMatrixPlaysToTheEnd() {
        play(MemoryLauncherActivity.class, 0, MMActivityMain.class, 0, false);
    }

    @Test
    public void memoryMatrixClassicPlaysToTheEnd() {
        play(MemoryLauncherActivity.class, 1, MMClassicActivity.class, 1, false);
    }

    @Test
    public void numbersMatrixPlaysToTheEnd() {
        play(MemoryLauncherActivity.class, 2, ShulteTemplatesActivity.class, 2, false);
    }

    @Test
    public void orderedNumbersPlaysToTheEnd() {
        play(AttentionLauncherActivity.class, 0, ShulteOrderedTemplatesActivity.class, 3, true);
    }

    /**
     * From the launcher row: a won round goes one level up, a lost round shows the fail panel with
     * a hint and goes back down, and lost rounds run the trials out to the end screen.
     */
    private void play(Class<? extends ListActivity> launcherClass, int row, Class<? extends MemoryActivityBase> gameClass,
            int gameId, boolean ordered) {
        // tapRow returns the intent that a tap on the given launcher row starts, and the game is
        // then built from that same intent.
        Intent start = tapRow(Robolectric.setupActivity(launcherClass), row);
        assertEquals(gameClass.getName(), start.getComponent().getClassName());
        MemoryActivityBase game = Robolectric.buildActivity(gameClass, start).setup().get();
        // After the game starts, and after every change of round below, the test advances the
        // clock by 2100 before it reads the board again.
        advance(2100);
        int right = -1;
        // Scans the titles from left to right; `right` starts at -1 so the first title may sit at
        // x = 0. Each later title must start strictly after the previous one ends and stay within
        // the grid's width.
        for (int id : new int[] { R.id.mmAbItemsTextViewTitlePort, R.id.mmAbTrialsTextViewTitlePort,
                R.id.mmAbScoreTextViewTitlePort }) {
            View title = game.findViewById(id);
            assertTrue("header titles touch or leave the screen", title.getLeft() > right
                    && title.getRight() <= game.findViewById(R.id.mmAbGridPort).getWidth());
            right = title.getRight();
        }

        // matrixState is read by its field name, and it is read again after each change of round
        // because the game replaces it.
        MatrixState state = get(game, "matrixState");
        int total = state.getTotal();
        for (int[] c : filledCells(state, ordered)) {
            cell(game.getMatrix(), c[0], c[1]).performClick();
        }
        advance(600);
        assertTrue(shown(game.getMmSuccessLayout()));
        assertTrue(Integer.parseInt(((TextView) game.findViewById(R.id.mmSuccessScoreText)).getText().toString()) > 0);
        ((ViewGroup) game.getMmSuccessLayout()).getChildAt(1).performClick();
        advance(2100);
        state = get(game, "matrixState");
        assertEquals(total + 1, state.getTotal());

        int trials = state.getTrials();
        // Example with trials = 3: round 0 checks the fail panel and the hint and retries; round 1
        // retries; round 2 loses without a retry, so the game moves on to its end.
        for (int round = 0; round < trials; round++) {
            loseRound(game);
            if (round == 0) {
                assertTrue(shown(game.getMmFailLayout()));
                assertTrue(((TextView) game.findViewById(R.id.mmHintTextView)).getText().length() > 0);
                ((ViewGroup) game.findViewById(R.id.mmFailButtonPortLayout)).getChildAt(0).performClick();
                advance(2100);
                // A lost round drops the total from total + 1 back to the starting total.
                assertEquals(total, ((MatrixState) get(game, "matrixState")).getTotal());
            } else if (round < trials - 1) {
                ((ViewGroup) game.findViewById(R.id.mmFailButtonPortLayout)).getChildAt(0).performClick();
                advance(2100);
            }
        }
        Intent end = endIntent(game, gameId);
        // The end intent carries total + 1, the highest total the scenario reached.
        assertEquals(total + 1, end.getIntExtra("total", -1));
        assertTrue(end.getIntExtra("score", -1) > 0);
    }

    /**
     * Clicks only the first empty cell, scanning x then y, and advances once; on a board with no
     * empty cell nothing is clicked.
     */
    private static void loseRound(MemoryActivityBase game) {
        MatrixState state = get(game, "matrixState");
        for (int x = 0; x < state.getX(); x++) {
            for (int y = 0; y < state.getY(); y++) {
                if (!state.isFilled(x, y)) {
                    cell(game.getMatrix(), x, y).performClick();
                    advance(2100);
                    return;
                }
            }
        }
    }

    /**
     * Collects the filled cells in order of x, then y. For the ordered game it re-sorts them
     * ascending by the number the state stores for each cell in fieldOrdered.
     */
    private static List<int[]> filledCells(final MatrixState state, boolean ordered) {
        List<int[]> cells = new ArrayList<int[]>();
        for (int x = 0; x < state.getX(); x++) {
            for (int y = 0; y < state.getY(); y++) {
                if (state.isFilled(x, y)) {
                    cells.add(new int[] { x, y });
                }
            }
        }
        if (ordered) {
            final int[][] numbers = get(state, "fieldOrdered");
            cells.sort(new Comparator<int[]>() {
                @Override
                public int compare(int[] a, int[] b) {
                    return numbers[a[0]][a[1]] - numbers[b[0]][b[1]];
                }
            });
        }
        return cells;
    }
}

/*
 * Builds a number-tapping round: a shuffled pool of numbers is drawn, the chosen ones are sorted
 * ascending, and check accepts them only in that order. Callers attach a symbol to each cell
 * object through setSymbol and read it back with getSymbol. The constructor caps total at
 * MAX_TOTAL, and the base constructor then raises it to at least DEFAULT_TOTAL, so total lies in
 * 3..15. next grows the total only after enough consecutive states, counted in successTries, and
 * getPreferredMatrix sizes the new grid.
 */
package com.norbelio.master.bt.matrixstates;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.rotators.MMBGRotatorIF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CoinsMatrixState extends MatrixState {
    private static final String TAG = CoinsMatrixState.class.getSimpleName();

    public static final int DEFAULT_SIZE = 6;
    public static final int MAX_SIZE = 10;
    public static final int DEFAULT_TOTAL = 3;
    public static final int MAX_TOTAL = 15;
    public static final int DEFAULT_TRIALS = 20;

    private List<String> symbolsList;
    private List<String> symbolsListOrdered;
    Iterator<String> orderedIterator;
    private HashMap<Object, String> symbolsMap;

    protected final int fieldOrdered[][];

    private int successTries;

    public CoinsMatrixState(MMBGRotatorIF rotator) {
        this(-1, -1, -1, -1, -1, rotator);
    }

    public CoinsMatrixState(int x, int y, int total, int trials, int maxAchievedTotal, MMBGRotatorIF rotator) {
        super(x, y, total <= MAX_TOTAL ? total : MAX_TOTAL, trials, maxAchievedTotal, rotator);
        fieldOrdered = new int[this.x][this.y];
        // Replaces any background the base constructor took from the rotator, so this state always
        // uses the empty drawable.
        bgResource = R.drawable.empty;
        prepareNumbersModel();
    }

    @Override
    public int getDefaultSize() {
        return DEFAULT_SIZE;
    }

    @Override
    public int getMaxSize() {
        return MAX_SIZE;
    }

    @Override
    public int getDefaultTotal() {
        return DEFAULT_TOTAL;
    }

    @Override
    public int getDefaultTrials() {
        return DEFAULT_TRIALS;
    }

    private void prepareNumbersModel() {
        // The pool size is total times 1.3, truncated: 3 gives 3, 10 gives 13 and 15 gives 19, so
        // the pool usually holds more numbers than are picked.
        int listSize = (int) (total * 1.3);
        symbolsMap = new HashMap<Object, String>(total);
        symbolsList = new ArrayList<String>(listSize);
        for (int i = 0; i < listSize; i++) {
            symbolsList.add(String.valueOf(i + 1));
        }
        Collections.shuffle(symbolsList);

        if (total <= listSize) {
            symbolsListOrdered = new ArrayList<String>(total);
            for (int i = 0; i < total; i++) {
                symbolsListOrdered.add(symbolsList.get(i));
            }
        }
        // Numeric comparison is needed because string order would put "10" before "2".
        Collections.sort(symbolsListOrdered, new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
            }
        });
        orderedIterator = symbolsListOrdered.iterator();
    }

    /*
     * Use it to detect click on this symbol or not
     */
    public boolean check(String toCheck) {
        boolean result = false;
        // The iterator advances on every call, right or wrong, so a wrong tap also uses up the
        // expected number; once it is exhausted every call returns false. remaining drops on each
        // call as well.
        if (orderedIterator.hasNext()) {
            String item = orderedIterator.next();
            result = item.equals(toCheck);
        }
        remaining--;
        return result;
    }

    public String getSymbol(Object cell) {
        String symbol = symbolsMap.get(cell);
        return "" + (symbol == null ? "" : symbol);
    }

    public String setSymbol(String symbol, Object cell, int x, int y) {
        return symbolsMap.put(cell, symbol);
    }

    public List<String> getSymbolsListOrdered() {
        return symbolsListOrdered;
    }

    public int getPotentialTotal() {
        return canGrow() && total < MAX_TOTAL ? total + 1 : total;
    }

    /**
     * Example: at total 5, next gives three states at total 5 with successTries 0, 1 and 2, and
     * the state after those has total 6.
     */
    private boolean canGrow() {
        boolean grow;
        if (total < 4) {
            grow = true;
        } else if (total < 5) {
            grow = successTries == 1;
        } else {
            grow = successTries == 2;
        }
        return grow;
    }

    @Override
    public MatrixStateIF next() {
        boolean grow = canGrow();
        final int nextTotal = getPotentialTotal();
        int[] nextPrefs = getPreferredMatrix(nextTotal);
        final CoinsMatrixState state = getInstance(nextPrefs[0], nextPrefs[1], nextTotal, trials,
                nextTotal > maxAchievedTotal ? nextTotal : maxAchievedTotal, rotator);
        // Growth resets the counter and otherwise carries it forward; at MAX_TOTAL canGrow can
        // still be true, so the counter resets while total stays 15.
        state.successTries = grow ? 0 : successTries + 1;
        return state;
    }

    @Override
    public CoinsMatrixState prev() {
        return (CoinsMatrixState) super.prev();
    }

    @Override
    protected CoinsMatrixState getInstance(int x, int y, int total, int trials, int maxAchievedTotal,
                                           MMBGRotatorIF rotator) {
        return new CoinsMatrixState(x, y, total, trials, maxAchievedTotal, rotator);
    }
}

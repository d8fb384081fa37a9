/*
 * Builds a grid round in which cells get distinct numbers from a shuffled pool of 1 to 25.
 * setSymbol hands out pool numbers in pool order and records each one by cell object and by grid
 * position in fieldOrdered. The first total pool entries, sorted ascending, form the sequence
 * exposed by getOrderedIterator. Default and maximum size are both 5, so getPreferredMatrix always
 * returns {5, 5}, and next and prev keep a 5-by-5 grid.
 */
package com.norbelio.master.bt.matrixstates;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.rotators.MMBGRotatorIF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 5x5 grid with named cells that are filled with number values.
 */
public class ShulteTemplatesMatrixState extends MatrixState {
    private static final String TAG = ShulteTemplatesMatrixState.class.getSimpleName();

    public static final int DEFAULT_SIZE = 5;
    public static final int MAX_SIZE = 5;
    public static final int DEFAULT_TOTAL = 2;
    public static final int DEFAULT_TRIALS = 18;

    private List<Integer> numbersList;
    private List<Integer> numbersListOrdered;
    Iterator<Integer> orderedIterator;
    private HashMap<Object, Integer> numbersMap;
    protected final int fieldOrdered[][];
    private int numbersIndex = 0;

    public ShulteTemplatesMatrixState(int x, int y, int total, int trials,
            int maxAchievedTotal, MMBGRotatorIF rotator) {
        super(x, y, total, trials, maxAchievedTotal, rotator);
        fieldOrdered = new int[this.x][this.y];
        // Overrides any background the base constructor took from the rotator.
        bgResource = R.drawable.empty;
        prepareNumbersModel();
    }

    public ShulteTemplatesMatrixState(MMBGRotatorIF rotator) {
        this(-1, -1, -1, -1, -1, rotator);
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
        int listSize = 25;
        numbersMap = new HashMap<Object, Integer>(total);
        numbersList = new ArrayList<Integer>(listSize);
        for (int i = 0; i < listSize; i++) {
            numbersList.add(i + 1);
        }
        Collections.shuffle(numbersList);

        if (total <= listSize) {
            numbersListOrdered = new ArrayList<Integer>(total);
            // These are exactly the numbers the first total setSymbol calls will hand out, since
            // both read numbersList from index 0.
            for (int i = 0; i < total; i++) {
                numbersListOrdered.add(numbersList.get(i));
            }
        }
        Collections.sort(numbersListOrdered);
        orderedIterator = numbersListOrdered.iterator();
    }

    public String getSymbol(Object cell) {
        Integer symbol = numbersMap.get(cell);
        return "" + (symbol == null ? "" : symbol);
    }

    public Integer setSymbol(Object cell, int x, int y) {
        // Each call uses up one pool entry, so at most 25 calls fit; the 26th throws
        // IndexOutOfBoundsException.
        int num = numbersList.get(numbersIndex++);
        if (isInRange(x, y)) {
            fieldOrdered[x][y] = num;
        }
        // Returns the number previously mapped to this cell, or null.
        return numbersMap.put(cell, num);
    }

    public Iterator<Integer> getOrderedIterator() {
        // The iterator is shared state: each next call on it, including those made by check in the
        // ordered subclass, advances it for every caller.
        return orderedIterator;
    }

    @Override
    public ShulteTemplatesMatrixState next() {
        return (ShulteTemplatesMatrixState) super.next();
    }

    @Override
    public ShulteTemplatesMatrixState prev() {
        return (ShulteTemplatesMatrixState) super.prev();
    }

    @Override
    protected ShulteTemplatesMatrixState getInstance(int x, int y, int total, int trials,
            int maxAchievedTotal, MMBGRotatorIF rotator) {
        return new ShulteTemplatesMatrixState(x, y, total, trials, maxAchievedTotal, rotator);
    }


}

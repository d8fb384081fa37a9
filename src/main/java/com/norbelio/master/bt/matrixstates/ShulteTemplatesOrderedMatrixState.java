/*
 * Tightens check so that a tap succeeds only on a marked cell whose number is the next one in
 * ascending order.
 */
package com.norbelio.master.bt.matrixstates;

import com.norbelio.master.bt.rotators.MMBGRotatorIF;

import java.util.Iterator;

public class ShulteTemplatesOrderedMatrixState extends ShulteTemplatesMatrixState {

    public ShulteTemplatesOrderedMatrixState(MMBGRotatorIF rotator) {
        this(-1, -1, -1, -1, -1, rotator);
    }

    public ShulteTemplatesOrderedMatrixState(int x, int y, int total, int trials,
                                             int maxAchievedTotal, MMBGRotatorIF rotator) {
        super(x, y, total, trials, maxAchievedTotal, rotator);
    }

    @Override
    public boolean check(int x, int y) {
        // The base check runs first and clears the marked cell and lowers remaining even when the
        // order test then fails, so a tap out of order still uses up that cell.
        boolean check = super.check(x, y);
        if (check) {
            check = false;
            // Only taps on marked cells advance the iterator; once it is exhausted, every such tap
            // returns false.
            Iterator<Integer> iterator = getOrderedIterator();
            if (iterator.hasNext()) {
                int number = iterator.next();
                if (isInRange(x, y)) {
                    if (number == fieldOrdered[x][y]) {
                        check = true;
                    } else {
                        check = false;
                    }
                }
            }
        }
        return check;
    }

    @Override
    public int getDefaultSize() {
        // These return the constants inherited from ShulteTemplatesMatrixState: 5, 5, 2 and 18.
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

    @Override
    protected ShulteTemplatesOrderedMatrixState getInstance(int x, int y, int total, int trials,
                                             int maxAchievedTotal, MMBGRotatorIF rotator) {
        return new ShulteTemplatesOrderedMatrixState(x, y, total, trials, maxAchievedTotal, rotator);
    }
}

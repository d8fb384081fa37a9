/*
 * Holds one grid round: an x-by-y field with total randomly marked cells, a remaining count, a
 * trials budget and the highest total reached. The constructor applies defaults through
 * overridable getters, and Java dispatches those calls to the subclass even during super
 * construction, so subclasses change the limits by overriding them. check clears a marked cell and
 * counts it off. next and prev build a neighbour state with total one higher or lower, sized by
 * getPreferredMatrix and created through getInstance, which subclasses override to keep their own
 * type.
 */
package com.norbelio.master.bt.matrixstates;

import android.util.Log;

import com.norbelio.master.bt.rotators.MMBGRotatorIF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatrixState implements MatrixStateIF {
    private static final String TAG = MatrixState.class.getSimpleName();

    private static final int DEFAULT_SIZE = 3;
    private static final int MAX_SIZE = 5;
    private static final int DEFAULT_TOTAL = 3;
    private static final int DEFAULT_TRIALS = 18;

    private static class XYHolder {
        private int x;
        private int y;

        public XYHolder(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    protected final int x;
    protected final int y;
    protected final int total;
    protected int remaining;
    protected int trials;
    protected final int field[][];
    protected int maxAchievedTotal;
    protected MMBGRotatorIF rotator;
    protected int bgResource;

    public MatrixState(MMBGRotatorIF rotator) {
        this(-1, -1, -1, -1, -1, rotator);
    }

    public MatrixState(int x, int y, int total, int trials, int maxAchievedTotal, MMBGRotatorIF rotator) {
        // Any value at or below the default, including the -1 from the rotator-only constructor,
        // becomes the default; larger values are kept, with no upper limit here.
        this.x = x <= getDefaultSize() ? getDefaultSize() : x;
        this.y = y <= getDefaultSize() ? getDefaultSize() : y;
        this.total = total <= getDefaultTotal() ? getDefaultTotal() : total;
        this.remaining = this.total;
        // Zero trials is kept; only negative values take the default.
        this.trials = trials < 0 ? getDefaultTrials() : trials;
        this.field = new int[this.x][this.y];
        this.maxAchievedTotal = maxAchievedTotal;
        if (rotator != null) {
            this.rotator = rotator;
            bgResource = this.rotator.getNextImage(this.total);
        }
        initField();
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

    public MatrixStateIF next() {
        int[] nextPrefs = getPreferredMatrix(total + 1);
        // maxAchievedTotal becomes the larger of the new total and the old record.
        return getInstance(nextPrefs[0], nextPrefs[1], total + 1, trials, total + 1 > maxAchievedTotal
                ? total + 1 : maxAchievedTotal, rotator);
    }

    public MatrixStateIF prev() {
        int[] nextPrefs = getPreferredMatrix(total - 1);
        // A total that drops to the default or below is raised back to the default by the
        // constructor.
        return getInstance(nextPrefs[0], nextPrefs[1], total - 1, trials, total - 1 > maxAchievedTotal
                ? total - 1 : maxAchievedTotal, rotator);
    }

    protected MatrixStateIF getInstance(int x, int y, int total, int trials, int maxAchievedTotal, MMBGRotatorIF rotator) {
        return new MatrixState(x, y, total, trials, maxAchievedTotal, rotator);
    }

    protected void initField() {
        int currentX = 0;
        int currentY = 0;
        List<XYHolder> nums = new ArrayList<MatrixState.XYHolder>();
        for (int x1 = 0; x1 < x; x1++) {
            for (int y1 = 0; y1 < y; y1++) {
                nums.add(new XYHolder(x1, y1));
            }
        }
        Collections.shuffle(nums);
        try {
            // If total exceeds the number of cells, every cell is marked and the surplus is
            // ignored.
            for (int i = 0; i < total && i < nums.size(); i++) {
                XYHolder xyHolder = nums.get(i);
                field[xyHolder.getX()][xyHolder.getY()] = 1;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "field index out of range x=" + currentX + " y=" + currentY);
            throw e;
        }
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getTotal() {
        return total;
    }

    public int getRemaining() {
        return remaining;
    }

    public boolean isInRange(int x, int y) {
        return x >= 0 && y >= 0 && x <= this.x - 1 && y <= this.y - 1;
    }

    public boolean isFilled(int x, int y) {
        boolean result = true;
        // Out-of-range coordinates are logged and reported as not filled.
        if (isInRange(x, y)) {
            result = field[x][y] == 1;
        } else {
            Log.e(TAG, "field index out of range x=" + x + " y=" + y);
            result = false;
        }
        return result;
    }

    private void unfill(int x, int y) {
        field[x][y] = 0;
        remaining--;
    }

    /*
     * Use it to detect click on this cell has gray background or not
     */
    public boolean check(int x, int y) {
        boolean result;
        // A cell counts only once: check clears it, so a second tap on the same cell returns false
        // and leaves remaining unchanged.
        if (isFilled(x, y)) {
            unfill(x, y);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public int getTrials() {
        return trials;
    }

    public void decTrials() {
        // Trials never go below zero.
        if (trials > 0) {
            trials--;
        }
    }

    public int getBgResource() {
        return bgResource;
    }

    /**
     * Get matrix size for number of total balls
     */
    public int[] getPreferredMatrix(int total) {
        int[] matrix;
        if (total <= getDefaultTotal()) {
            matrix = new int[]{getDefaultSize(), getDefaultSize()};
        } else {
            // Targets beyond the default are split across the axes, with Y taking the odd one; if
            // either side would exceed getMaxSize, the grid becomes square at the maximum. With
            // defaults 3 and 5, total 6 gives deltaX 1 and deltaY 2, so {4, 5}; total 8 gives 2
            // and 3, and 6 exceeds 5, so {5, 5}.
            int deltaX = (total - getDefaultTotal()) / 2;
            int deltaY = (total - getDefaultTotal()) % 2 == 0 ? deltaX : deltaX + 1;
            matrix = getDefaultSize() + deltaX <= getMaxSize() && getDefaultSize() + deltaY <= getMaxSize()
                    ? new int[]{getDefaultSize() + deltaX, getDefaultSize() + deltaY}
                    : new int[]{getMaxSize(), getMaxSize()};
        }
        return matrix;
    }

    public int getMaxAchievedTotal() {
        return maxAchievedTotal;
    }
}

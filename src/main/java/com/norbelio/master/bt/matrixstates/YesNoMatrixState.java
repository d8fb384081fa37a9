package com.norbelio.master.bt.matrixstates;

import com.norbelio.master.bt.rotators.MMBGRotatorIF;

public class YesNoMatrixState extends MatrixState {

    public YesNoMatrixState(int x, int y, int total, int trials,
                            int maxAchievedTotal, MMBGRotatorIF rotator) {
        super(x, y, total, trials, maxAchievedTotal, rotator);
    }

    public YesNoMatrixState(MMBGRotatorIF rotator) {
        super(rotator);
    }

    @Override
    protected YesNoMatrixState getInstance(int x, int y, int total, int trials,
                                           int maxAchievedTotal, MMBGRotatorIF rotator) {
        return new YesNoMatrixState(x, y, total, trials, maxAchievedTotal, rotator);
    }

    @Override
    public int getDefaultSize() {
        // With zero defaults the base constructor keeps positive x, y and total and turns the
        // others into 0. getPreferredMatrix then always returns {0, 0}, so next and prev yield
        // empty grids. Trials still default to 18.
        return 0;
    }

    @Override
    public int getMaxSize() {
        return 0;
    }

    @Override
    public int getDefaultTotal() {
        return 0;
    }

}

/*
 * Exposes a grid's size, target total and background resource, plus each implementation's default
 * and maximum values.
 */
package com.norbelio.master.bt.matrixstates;

/**
 * Matrix interface
 */
public interface MatrixStateIF {
    public int getX();
    public int getY();
    public int getTotal();
    public int getBgResource();

    int getDefaultSize();
    int getMaxSize();
    int getDefaultTotal();
    int getDefaultTrials();
}

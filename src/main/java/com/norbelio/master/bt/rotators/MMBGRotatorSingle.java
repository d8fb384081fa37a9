/*
 * Returns the drawable id passed to the constructor on every call, whatever the level.
 */
package com.norbelio.master.bt.rotators;

import bpi.master.coach.memory.R;

public class MMBGRotatorSingle implements MMBGRotatorIF {

    public static final int DEFAULT_DRAWABLE = R.drawable.red_button;
    private int res;

    public MMBGRotatorSingle(int res) {
        this.res = res;
    }

    @Override
    public int getNextImage(int level) {
        return res;
    }
}

/*
 * Returns one of three drawables per call, picked through UIUtils.getRandomInt with no memory of
 * earlier picks; level is ignored.
 */
package com.norbelio.master.bt.rotators;

import bpi.master.coach.memory.R;

import com.norbelio.master.mm.util.UIUtils;

import java.util.Random;

public class MMBGRotatorYesNo implements MMBGRotatorIF {

    private static final Integer[] BG = {
            R.drawable.sp_sm0,
            R.drawable.sp_sm1,
            R.drawable.sp_sm2
    };

    private Random rand = new Random();

    @Override
    public int getNextImage(int level) {
        return BG[UIUtils.getRandomInt(rand, 0, BG.length - 1)];
    }
}

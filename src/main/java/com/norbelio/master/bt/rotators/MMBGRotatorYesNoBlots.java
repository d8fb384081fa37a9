package com.norbelio.master.bt.rotators;

import bpi.master.coach.memory.R;

import com.norbelio.master.mm.util.UIUtils;

import java.util.Random;

/**
 * Random blot background that tends to repeat the previous one.
 */
public class MMBGRotatorYesNoBlots implements MMBGRotatorIF {

    private static final Integer[] BG = {
            R.drawable.sp_blots_1,
            R.drawable.sp_blots_2,
            R.drawable.sp_blots_3,
            R.drawable.sp_blots_4,
            R.drawable.sp_blots_5,
            R.drawable.sp_blots_6,
            R.drawable.sp_blots_7
    };

    private Random rand = new Random();
    /**
     * This cashe causes frqn of the nums possibly be not the same.
     * Some ol the num my apear often.
     */
    private int cache;


    @Override
    public int getNextImage(int level) {
        int result = cache;

        // The first call always picks, because cache starts at 0. Otherwise the 0..1 draw decides
        // whether to keep the last image.
        if (cache == 0 || (UIUtils.getRandomInt(rand, 0, 1) == 0)) {
            // A fresh pick can equal the cached image, so repeats happen more often than one in
            // seven.
            result = BG[UIUtils.getRandomInt(rand, 0, BG.length - 1)];
            cache = result;
        }

        return result;
    }
}

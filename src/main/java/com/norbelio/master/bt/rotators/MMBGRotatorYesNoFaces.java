/*
 * Returns one of 25 face drawables, keeping the previous pick some of the time. The first call
 * always draws a new image, and after that each call flips a random 0 or 1 to choose between
 * repeating the cached image and drawing again. A new draw may land on the same image, so repeats
 * come more often than with independent picks.
 */
package com.norbelio.master.bt.rotators;

import bpi.master.coach.memory.R;

import com.norbelio.master.mm.util.UIUtils;

import java.util.Random;

public class MMBGRotatorYesNoFaces implements MMBGRotatorIF {

    private static final Integer[] BG = {
            R.drawable.sp_dejavu_01,
            R.drawable.sp_dejavu_02,
            R.drawable.sp_dejavu_03,
            R.drawable.sp_dejavu_04,
            R.drawable.sp_dejavu_05,
            R.drawable.sp_dejavu_06,
            R.drawable.sp_dejavu_07,
            R.drawable.sp_dejavu_08,
            R.drawable.sp_dejavu_09,
            R.drawable.sp_dejavu_10,
            R.drawable.sp_dejavu_11,
            R.drawable.sp_dejavu_12,
            R.drawable.sp_dejavu_13,
            R.drawable.sp_dejavu_14,
            R.drawable.sp_dejavu_15,
            R.drawable.sp_dejavu_16,
            R.drawable.sp_dejavu_17,
            R.drawable.sp_dejavu_18,
            R.drawable.sp_dejavu_19,
            R.drawable.sp_dejavu_20,
            R.drawable.sp_dejavu_21,
            R.drawable.sp_dejavu_22,
            R.drawable.sp_dejavu_23,
            R.drawable.sp_dejavu_24,
            R.drawable.sp_dejavu_25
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

        // A cache of 0 means nothing has been picked yet, so the first call always draws;
        // afterwards a 0 from getRandomInt(rand, 0, 1) triggers a redraw.
        if (cache == 0 || (UIUtils.getRandomInt(rand, 0, 1) == 0)) {
            result = BG[UIUtils.getRandomInt(rand, 0, BG.length - 1)];
            // The new pick becomes the value that later calls repeat until the next redraw.
            cache = result;
        }

        return result;
    }
}

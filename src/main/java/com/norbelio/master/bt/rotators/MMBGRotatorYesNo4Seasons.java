package com.norbelio.master.bt.rotators;

import bpi.master.coach.memory.R;

import com.norbelio.master.mm.util.UIUtils;

import java.util.Random;

public class MMBGRotatorYesNo4Seasons implements MMBGRotatorIF {

    private static final Integer[] BG = {
            R.drawable.bt_sp_yes_no_4seasons1,
            R.drawable.bt_sp_yes_no_4seasons2,
            R.drawable.bt_sp_yes_no_4seasons3,
            R.drawable.bt_sp_yes_no_4seasons4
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

        // cache 0 means nothing has been chosen yet, since Android resource ids are never 0. The
        // first call always picks. Later, a draw of 1 reuses the previous image.
        if (cache == 0 || (UIUtils.getRandomInt(rand, 0, 1) == 0)) {
            result = BG[UIUtils.getRandomInt(rand, 0, BG.length - 1)];
            cache = result;
        }

        return result;
    }
}

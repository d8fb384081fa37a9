/*
 * Shows one of seventeen success images, picked at random when the view is constructed and again
 * each time it turns visible. Every constructor calls the same randomize step after the superclass
 * constructor, so a drawable is set from the start. Hiding the view keeps the current image; the
 * next show replaces it.
 */
package com.norbelio.master.bt.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import bpi.master.coach.memory.R;

import java.util.Random;

/**
 * ImageView that randomize images onResults game success
 * 
 */
public class RandomSuccessImageView extends ImageView {

    private static final Integer[] IMAGES = new Integer[] { R.drawable.mm_success_01, R.drawable.mm_success_02,
            R.drawable.mm_success_03, R.drawable.mm_success_04, R.drawable.mm_success_05, R.drawable.mm_success_06,
            R.drawable.mm_success_07, R.drawable.mm_success_08, R.drawable.mm_success_09, R.drawable.mm_success_10,
            R.drawable.mm_success_11, R.drawable.mm_success_12, R.drawable.mm_success_13, R.drawable.mm_success_14,
            R.drawable.mm_success_15, R.drawable.mm_success_16, R.drawable.mm_success_17 };
    private Random randomizer = new Random();

    public RandomSuccessImageView(Context context) {
        super(context);
        randomize();
    }

    public RandomSuccessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        randomize();
    }

    public RandomSuccessImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        randomize();
    }

    private void randomize() {
        // nextInt(17) gives an index from 0 to 16, so each image is equally likely and repeats are
        // possible.
        setImageResource(IMAGES[randomizer.nextInt(IMAGES.length)]);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Android calls this for visibility changes of this view or an ancestor; the super call
        // keeps the base handling before the image is swapped.
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            randomize();
        }
    }
}

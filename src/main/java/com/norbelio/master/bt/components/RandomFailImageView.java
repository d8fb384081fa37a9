/*
 * Shows one of three fail images, chosen at random when the view is built and again whenever it
 * becomes visible. All three constructors end in the same random pick, so the view never shows an
 * empty image.
 */
package com.norbelio.master.bt.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import bpi.master.coach.memory.R;

import java.util.Random;

/**
 * ImageView that randomize images onResults game fail
 * 
 */
public class RandomFailImageView extends ImageView {

    private static final Integer[] IMAGES = new Integer[] { R.drawable.mm_fail_01, R.drawable.mm_fail_02,
            R.drawable.mm_fail_03 };
    private Random randomizer = new Random();

    public RandomFailImageView(Context context) {
        super(context);
        randomize();
    }

    public RandomFailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        randomize();
    }

    public RandomFailImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        randomize();
    }

    private void randomize() {
        // nextInt(IMAGES.length) returns 0 to 2, always a valid index; the same image may come up
        // twice in a row.
        setImageResource(IMAGES[randomizer.nextInt(IMAGES.length)]);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // The super call keeps the framework's visibility handling before a new image is picked on
        // VISIBLE.
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            randomize();
        }
    }
}

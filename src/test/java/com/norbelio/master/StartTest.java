package com.norbelio.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.mm.activities.MMStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startScreenShowsAQuote() {
        MMStartActivity a = Robolectric.setupActivity(MMStartActivity.class);
        String quote = ((TextView) a.findViewById(R.id.mmStartTextView)).getText().toString();
        System.out.println("quote: " + quote);
        assertTrue(quote.length() > 0);
    }
}

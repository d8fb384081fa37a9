package com.norbelio.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.norbelio.master.mm.activities.MMEndGameActivity;

import java.lang.reflect.Field;
import java.time.Duration;

/** Helpers shared by the tests that play the games. */
public final class GameTesting {

    private GameTesting() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Ends a view animation as its last frame would: Robolectric runs no view animation here, so
     * the listener that the game waits for is called directly.
     */
    public static void endAnimation(Animation animation) {
        Animation.AnimationListener listener = get(animation, "mListener");
        listener.onAnimationEnd(animation);
    }

    /** Taps a row of a launcher list and returns the intent it starts. */
    public static Intent tapRow(ListActivity launcher, int row) {
        shadowOf(launcher.getListView()).performItemClick(row);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** Taps the middle of a laid-out view as a finger would: the window routes DOWN and UP. */
    public static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        advance(1000);
    }

    /** The intent that opened the end screen, checked for its game id. */
    public static Intent endIntent(Activity game, int gameId) {
        Intent end = shadowOf(game).getNextStartedActivity();
        assertNotNull("the end screen was not opened", end);
        assertEquals(MMEndGameActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(gameId, end.getIntExtra("game_id", -1));
        return end;
    }

    public static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** The cell button at row x, column y of a game's matrix. */
    public static View cell(ViewGroup matrix, int x, int y) {
        return ((ViewGroup) ((ViewGroup) matrix.getChildAt(x)).getChildAt(y)).getChildAt(0);
    }

    /** The texts of a view and of all views inside it, a line each. */
    public static String textOf(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(textOf(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }
}

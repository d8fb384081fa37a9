/*
 * Launches the app the way the home screen would, checks a few parts of the start screen, prints
 * what it shows and saves a screenshot. The package manager resolves the launcher intent to an
 * activity class, which Robolectric builds and sets up. The visible texts, the content
 * descriptions and the option menu titles are gathered into one printed report. The decor view is
 * then drawn into a bitmap and written as a PNG.
 */
package com.norbelio.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.application.BTApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, prints what the start screen shows and saves a screenshot
 * to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherStartsTheStartScreen() throws Exception {
        // Limiting the intent to the app's own package makes resolveActivity return this app's
        // launcher entry and no other app's.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0);
        // The explicit component makes the activity receive the same intent a launcher would send;
        // the class is then loaded from the resolved name.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // setup() takes the activity through create, start, resume and visible, so its views have
        // been laid out before they are read below.
        Activity a = Robolectric.buildActivity(start, launch).setup().get();
        assertTrue(a.getApplication() instanceof BTApplication);

        StringBuilder shown = new StringBuilder("Title: " + a.getTitle() + "\n");
        collectTexts(a.findViewById(android.R.id.content), shown);
        // The options menu is filled by calling onCreateOptionsMenu on a RoboMenu directly, and
        // the test expects six items in it.
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            shown.append("Menu: ").append(menu.getItem(i).getTitle()).append('\n');
        }
        System.out.println(shown);

        assertTrue(((TextView) a.findViewById(R.id.mmStartTextView)).getText().length() > 0);
        // The shadow records the resource id the drawable was made from, so this checks that the
        // sound button starts with the sound-on image.
        assertEquals(R.drawable.sound_on, shadowOf(((android.widget.ImageView) a.findViewById(R.id.btSoundControl))
                .getDrawable()).getCreatedFromResId());
        assertEquals(6, menu.size());

        View root = a.getWindow().getDecorView();
        // The decor view has a size only after setup's layout pass; a zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This relative path resolves against the working directory, so FileOutputStream throws if
        // that directory has no target folder.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first; an invisible view ends the walk for its whole subtree, and
     * a TextView with empty text is reported by its content description when it has one.
     */
    private static void collectTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
        } else if (v.getContentDescription() != null) {
            out.append(v.getClass().getSimpleName()).append(": ").append(v.getContentDescription()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

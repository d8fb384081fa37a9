/*
 * Base activity for the memory games: it obtains a game progress listener at creation, records
 * stats between onStart and onStop, and hands options-menu creation and selection to
 * MMActivityHelper.
 */
package com.norbelio.master.bt.activities.memory;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.norbelio.master.bt.Stats;
import com.norbelio.master.bt.progress.GameProgressFactory;
import com.norbelio.master.bt.progress.GameProgressListener;
import com.norbelio.master.mm.activities.MMActivityHelper;

public class MMBaseActivity extends Activity {
    public static final String EMPTY_STRING = "";
    protected GameProgressListener gameProgressListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before subclasses continue their onCreate, since MMActivityMain's first newGame
        // calls it there.
        gameProgressListener = GameProgressFactory.getGameProgressListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopActivityRecording in onStop.
        Stats.startActivityRecording(MMBaseActivity.this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Stats.stopActivityRecording(MMBaseActivity.this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return MMActivityHelper.loadCommonMenu(this, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MMActivityHelper.onOptionsItemSelectedDefault(this, item);
    }

}

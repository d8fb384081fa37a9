/*
 * Runs the start screen. It shows a random quote, keeps the sound and vibration buttons in step
 * with the stored preferences, and shows the change log on first run. Most buttons on the layout
 * call public handlers that open other screens through the shared helper. The layout holds a
 * portrait block and a landscape block, and the one that does not match the current orientation is
 * hidden on creation and on configuration changes.
 */
package com.norbelio.master.mm.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.Stats;
import com.norbelio.master.bt.activities.memory.MMBaseActivity;
import com.norbelio.master.bt.consts.PreferencesControlService;
import com.norbelio.master.bt.progress.GameProgressFactory;
import com.norbelio.master.mm.util.UIUtils;

import sheetrock.panda.changelog.ChangeLog;

public class MMStartActivity extends MMBaseActivity {
	private LinearLayout btMediaControlsLayout;
	private ImageButton btSoundControl;
	private ImageButton btVibrationControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mmstart);
		setTitle(R.string.mmStartActivity);

		swap(getResources().getConfiguration().orientation);
		
		final TextView textView = (TextView) findViewById(R.id.mmStartTextView);
		textView.setText(UIUtils.getRandomQuote());
		
		btMediaControlsLayout = (btMediaControlsLayout != null) ? btMediaControlsLayout : (LinearLayout) findViewById(R.id.btMediaControlsLayout);
		btSoundControl = (btSoundControl != null) ? btSoundControl : (ImageButton) findViewById(R.id.btSoundControl);
		initSoundControl(false);
		btVibrationControl = (btVibrationControl != null) ? btVibrationControl : (ImageButton) findViewById(R.id.btVibrationControl);
		initVibrationControl(false);
		
		// A change log failure goes to the crash log, so the start screen still opens.
		try {
			changeLog();
		} catch (Throwable t) {
			Stats.sendCrashLog(this, t);
		}
		
	}
	
	/**
	 * Refreshes both icons from the preferences, so they follow any change made while another
	 * screen was in front.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initSoundControl(false);
		initVibrationControl(false);
	}
	
	/**
	 * With reverse false it only shows the stored state. With reverse true it shows and returns
	 * the opposite, which the caller then stores. Example: with sounds on, reverse true sets the
	 * sound_off icon and returns false.
	 */
	private boolean initSoundControl(boolean reverse) {
		boolean val = PreferencesControlService.getInstance().isPlaySounds();
		if (reverse) {
			val = !val;
		}	
		btSoundControl.setImageResource(getSoundImage(val));
		return val;
	}
	
	/**
	 * The icon and the stored preference flip together.
	 */
	public void switchSoundMode(View v) {
		boolean val = initSoundControl(true);
		PreferencesControlService.getInstance().setPlaySounds(val, this, true);
	}

	public void switchToAchievements(View v) {
		MMActivityHelper.launchGoogleAchievements(this, false);
	}
	
	private int getSoundImage(boolean val) {
		return val ? R.drawable.sound_on : R.drawable.sound_off;
	}
	
	private int getVibrationImage(boolean val) {
		return val ? R.drawable.vibration_on : R.drawable.vibration_off;
	}
	
	private boolean initVibrationControl(boolean reverse) {
		boolean val = PreferencesControlService.getInstance().isVibrate();
		if (reverse) {
			val = !val;
		}	
		btVibrationControl.setImageResource(getVibrationImage(val));
		return val;
	}
	
	public void switchVibrationMode(View v) {
		boolean val = initVibrationControl(true);
		PreferencesControlService.getInstance().setVibrate(val, this, true);
	}	
	
	private void changeLog() {
		// The button on the change log dialog opens the rating screen.
		ChangeLog cl = new ChangeLog(this, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//prompt to rate
				MMActivityHelper.launchRate(MMStartActivity.this, false);
			}
		});
		// Shown only when the change log reports a first run; later starts skip it.
		if (cl.firstRun())  {
			cl.getLogDialog().show();
		}
		
	}
	
	/**
	 * Hides the block for the other orientation. Any other orientation value hides nothing.
	 */
	private void swap(int orientation) {
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {  
			findViewById(R.id.mmStartViewPort).setVisibility(View.GONE);
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			findViewById(R.id.mmStartViewLand).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    swap(newConfig.orientation);
	}

	public void play(View view) {
		MMActivityHelper.launchGames(this, false);
	}

	public void settings(View view) {
		MMActivityHelper.launchSettings(this, false);
	}

	public void tasks(View view) {
		MMActivityHelper.launchTasks(this, false);
	}
	
	public void recommendations(View view) {
		MMActivityHelper.launchRecommendations(this, false);
	}	

	/**
	 * Besides opening the rating screen, it tells the progress listener that the app was rated.
	 */
	public void rate(View view) {
		MMActivityHelper.launchRate(this, false);
		GameProgressFactory.getGameProgressListener(this).onRateApp();
	}

	public void removeAds(View view) {
		MMActivityHelper.launchNoAd(this, false);
	}

	public void help(View view) {
        Intent intent = new Intent(MMStartActivity.this, MMHelpActivity.class);
        startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}

/*
 * Shows a volume dialog screen in which the seek bar and the shared volume monitor drive each
 * other. The activity registers itself with the shared VolumeControl, which is bound to this
 * activity's own MediaPlayer on the music stream. User drags set the volume, and volume changes
 * reported by the monitor move the bar. onDestroy unregisters and stops the monitor before
 * releasing the player.
 */
package com.norbelio.master.mm.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.activities.memory.MMBaseActivity;
import com.tekle.oss.android.audio.VolumeControl;

public class MMVolumeControlActivity extends MMBaseActivity implements VolumeControl.VolumeChangeListener {
	private MediaPlayer mediaPlayer;
	/**
	 * True while the user holds the seek bar, so reported volume changes do not move the thumb
	 * under the finger.
	 */
	boolean volumeSeekBarBeingAdjusted = false;
    private SeekBar volumeSeekBar;
	private static final String TAG = MMVolumeControlActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mm_volume_control_dialog);
		setTitle(R.string.mmSoundControlActivityTitle);

		Button dialogButton = (Button) findViewById(R.id.mmSoundDialogButton);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		volumeSeekBar = (SeekBar) findViewById(R.id.mmSoundDialogSeekbar);

		// The hardware volume keys then change the music stream, the same one the player uses.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mediaPlayer = new MediaPlayer();
		
		if (mediaPlayer != null) {
			try {
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} catch (Throwable e) {
				Log.e(TAG, "volumecontrol: cannot setAudioStreamType");
			}
		} else {
			Log.e(TAG, "mediaPlayer set audio stream failed");
		}

		VolumeControl.sharedVolumeControl().configure(this, mediaPlayer);
		VolumeControl.sharedVolumeControl().addVolumeChangeListener(this);
		VolumeControl.sharedVolumeControl().startVolumeMonitor();

		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				volumeSeekBarBeingAdjusted = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				volumeSeekBarBeingAdjusted = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user moves set the volume. setProgress in volumeChanged also calls this
				// method, and without the check it would feed the volume back. Example: progress
				// 40 gives 0.4.
				if (fromUser) {
					VolumeControl.sharedVolumeControl().setVolume(((float) progress) / 100.0f);
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		// The shared singleton outlives this activity, so the listener is removed and monitoring
		// stops before the player is released.
		VolumeControl.sharedVolumeControl().removeVolumeChangeListener(this);
		VolumeControl.sharedVolumeControl().stopVolumeMonitor();
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void volumeChanged(float volume) {
		if (!volumeSeekBarBeingAdjusted) {
			// Scales back by 100 to match the division above. Example: volume 0.25 gives progress
			// 25.
			volumeSeekBar.setProgress((int) (100 * volume));
		}
	}

}

/* Small working replacement for the VolumeControl library: it sets and watches the volume of the
 * music stream through AudioManager. */
package com.tekle.oss.android.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VolumeControl {

    private static final long MONITOR_INTERVAL_MS = 1000;
    private static VolumeControl shared;

    private final List<VolumeChangeListener> listeners = new ArrayList<VolumeChangeListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioManager audioManager;
    private float lastVolume = -1;

    public interface VolumeChangeListener {
        void volumeChanged(float volume);
    }

    public static synchronized VolumeControl sharedVolumeControl() {
        if (shared == null) {
            shared = new VolumeControl();
        }
        return shared;
    }

    public void configure(Activity activity, MediaPlayer player) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public void addVolumeChangeListener(VolumeChangeListener listener) {
        listeners.add(listener);
    }

    public void removeVolumeChangeListener(VolumeChangeListener listener) {
        listeners.remove(listener);
    }

    /** The volume from 0 to 1. */
    public float getVolume() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max == 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
    }

    public void setVolume(float volume) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max), 0);
    }

    /** Tells the listeners the volume now, and again each time it changes. */
    public void startVolumeMonitor() {
        handler.removeCallbacksAndMessages(null);
        lastVolume = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                float volume = getVolume();
                if (volume != lastVolume) {
                    lastVolume = volume;
                    for (VolumeChangeListener l : new ArrayList<VolumeChangeListener>(listeners)) {
                        l.volumeChanged(volume);
                    }
                }
                handler.postDelayed(this, MONITOR_INTERVAL_MS);
            }
        });
    }

    public void stopVolumeMonitor() {
        handler.removeCallbacksAndMessages(null);
    }
}

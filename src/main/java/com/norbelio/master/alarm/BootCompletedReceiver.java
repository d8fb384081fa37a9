package com.norbelio.master.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbelio.master.mm.activities.MMActivityHelper;

/**
 * Sets the daily reminder again after a reboot, which clears all alarms.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            MMActivityHelper.rescheduleAlarms(context, true);
        }
    }
}

/*
 * Posts a notification that opens the start screen whenever a broadcast reaches this receiver.
 * onReceive hands the work to simpleNotify. Any exception is logged and sent through Stats as a
 * non-fatal crash report, so none escapes the receiver. simpleNotify builds a PendingIntent for
 * the start activity, loads the title, text and launcher icon from resources, and posts through
 * the system NotificationManager.
 */
package com.norbelio.master.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import bpi.master.coach.memory.R;

import com.norbelio.master.bt.Stats;
import com.norbelio.master.mm.activities.MMActivityHelper;
import com.norbelio.master.mm.activities.MMStartActivity;

/**
 * Simple alarm receiver class.
 * 
 */
public class PlayTodayAlarmReceiver extends BroadcastReceiver
{
    private static final String TAG = PlayTodayAlarmReceiver.class.getSimpleName();

    private int SIMPLE_NOTIFICATION_ID; // Set this ID unique for each
                                       // application

    /**
     * <br>
     * Constructor for the alarm that launches the memory master
     */
    public PlayTodayAlarmReceiver()
    {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            simpleNotify(context);
        }
        catch (Exception e)
        {
            // getMessage() may be null, so the helper prepares it before it goes to Log.e.
            Log.e(TAG, MMActivityHelper.prepareNullableStringForLog(e.getMessage()));
            Stats.sendCrashLog(context, e);
        }
    }

    private void simpleNotify(Context context)
    {
        // Get NotificationManager reference
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The application context backs the intent, the pending intent, the icon decoding and the
        // builder, while the strings are read through the receiver's context.
        Context notificationContext = context.getApplicationContext();

        Intent notificationIntent;
        PendingIntent contentIntent;

        // Define the Notification's expanded message and Intent:
        // the notification opens the MM start screen
        notificationIntent = new Intent(notificationContext, MMStartActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code 0 and
        // target before creating this one. FLAG_IMMUTABLE stops whoever fires it from altering the
        // intent.
        contentIntent = PendingIntent.getActivity(notificationContext, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        CharSequence contentTitle = context.getString(R.string.btNotificationTitleText);
        CharSequence contentText = context.getString(R.string.btNotificationDescriptionText);

        Bitmap bm = BitmapFactory.decodeResource(notificationContext.getResources(),
                R.drawable.ic_launcher);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(notificationContext);

        // Auto-cancel removes the notification once the user taps it; the ticker reuses the title
        // string.
        builder.setTicker(context.getString(R.string.btNotificationTitleText))
                .setSmallIcon(R.drawable.notification_small).setLargeIcon(bm).setAutoCancel(true)
                .setContentTitle(contentTitle).setContentText(contentText)
                .setContentIntent(contentIntent);

        // Posting again with the same ID replaces a notification already shown under that ID
        // instead of adding a second one.
        notificationManager.notify(SIMPLE_NOTIFICATION_ID, builder.build());
    }
}

/*
 * Two static helpers with no shared state. One reports whether a connected network exists. The
 * other posts the app's single notification on the hl_is channel, creating that channel first on
 * Android 8 and later.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import mg.startapps.helloiscam.R;

/**
 * Network state and the app's notification.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "hl_is";

    /**
     * Every notification uses this id, so a new one replaces the one still shown.
     */
    public static final int NOTIFICATION_ID = 1;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        if (connectivityManager == null)
            return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is present but not yet connected counts as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Posts a notification that opens contentIntent when touched. From API 26 it goes through a
     * channel named by channelNameId, created on first use.
     */
    public static void buildNotification(Context context, int titleId, int textId, int channelNameId, PendingIntent contentIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification service, nothing is posted and no error is raised.
        if (notificationManager == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists adds no second channel; it only updates
            // the name. So doing this on every call is harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(channelNameId), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Below API 26, NotificationCompat ignores the channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_timeline_white_24dp)
                .setContentTitle(context.getString(titleId))
                .setContentText(context.getString(textId))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        // Auto-cancel removes the notification once touched, and the fixed id makes a later call
        // replace the earlier notification.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}

package mg.startapps.helloiscam.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notify.NotificationHelper;
import app.tables.AppUtils;
import app.async.UpdateDataTask;

import mg.startapps.helloiscam.MainApplication;

/**
 * Broadcast Receiver used to detect device's connectivity status change.
 *
 * When the network is available and there is no current activity,
 * UpdateDataTask is started.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        MainApplication application = (MainApplication) context.getApplicationContext();

        // The sync only starts when the network is up and no activity is current. Notifications
        // are rescheduled on every connectivity broadcast either way.
        if(NotificationHelper.isNetworkAvailable(context)) {
            // Start UpdateDataTask
            if(application.currentActivity == null)
                new UpdateDataTask().execute(context);
        }

        // schedule notifications
        AppUtils.scheduleNotifications(context);
    }
}

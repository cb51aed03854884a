/*
 * Rearms the daily notification alarm by calling AppUtils.scheduleNotifications on every broadcast
 * it gets, whatever the intent holds.
 */
package mg.startapps.helloiscam.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.tables.AppUtils;

/**
 * Told by AlarmService when it is destroyed: arms the daily alarm again.
 */
public class AlarmSchedulerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.scheduleNotifications(context);
    }
}

/*
 * Checks the clock each time the timer fires and broadcasts to AlarmReceiver when the current
 * minute equals the configured notification time.
 */
package app.notify;

import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

import app.config.RetryConfig;
import app.model.TimeOfDay;
import mg.startapps.helloiscam.receivers.AlarmReceiver;

/**
 * Run every second by AlarmService: during the minute of RetryConfig.notificationTime it sends
 * AlarmReceiver the broadcast of the daily alarm, which posts at most one notification a day.
 */
public class AlarmTask extends TimerTask {

    /**
     * Used only to send the broadcast, so it must stay valid for as long as the timer runs.
     */
    public Context context;

    /**
     * With a one-second period, the test stays true for a whole minute, so several broadcasts
     * arrive and the receiver has to ignore repeats.
     */
    @Override
    public void run() {
        // TimeOfDay compares to the minute, seconds are ignored.
        if (new TimeOfDay().compareTo(RetryConfig.notificationTime) == 0)
            context.sendBroadcast(new Intent(context, AlarmReceiver.class));
    }

    public AlarmTask(Context context) {
        this.context = context;
    }
}

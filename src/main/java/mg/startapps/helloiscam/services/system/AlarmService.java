/*
 * Runs an AlarmTask on a Timer once per second, starting after a one-second delay, each time the
 * service is started. Returning START_STICKY asks the system to restart the service after it is
 * killed. Creation schedules notifications through AppUtils, and destruction broadcasts to
 * AlarmSchedulerBroadcastReceiver and cancels the timer.
 */
package mg.startapps.helloiscam.services.system;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.notify.AlarmTask;
import app.tables.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

import mg.startapps.helloiscam.receivers.AlarmSchedulerBroadcastReceiver;

/**
 * Service that runs AlarmTask every second and notifies
 * AlarmSchedulerBroadcastReceiver when destroyed.
 */
public class AlarmService extends Service {
    /**
     * Holds the timer of the latest start; it is replaced on each onStartCommand and nulled in
     * onDestroy.
     */
    public Timer timer;
    public TimerTask timerTask;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        AppUtils.scheduleNotifications(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent(this, AlarmSchedulerBroadcastReceiver.class));

        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A new start replaces the timer of the previous one.
        if(timer != null)
            timer.cancel();
        timer = new Timer();
        timerTask = new AlarmTask(this);
        timer.schedule(timerTask, 1000, 1000);
        return START_STICKY;
    }
}

/*
 * Handles the repeating alarm broadcast by first bringing the shared "hl_is" preferences up to the
 * version 15 layout, then reading the stored "last_notification" value. A notification is posted
 * only when MainApplication tracks no current activity and that stored date is not reported
 * expired by isExpired(). After posting, the current date becomes the new "last_notification",
 * which the next run compares against. BootCompletedReceiver schedules this receiver to repeat
 * daily, and any IllegalStateException raised along the way ends the run silently.
 */
package mg.startapps.helloiscam.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.model.CalendarDate;
import app.notify.NotificationHelper;

import mg.startapps.helloiscam.MainActivity;
import mg.startapps.helloiscam.MainApplication;
import mg.startapps.helloiscam.R;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Intent notificationIntent = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP makes a tap on the notification reuse a MainActivity
            // already at the top of the stack instead of stacking a new copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            MainApplication application = (MainApplication) context.getApplicationContext();

            SharedPreferences preferences = context.getSharedPreferences("hl_is", Context.MODE_PRIVATE);

            int appversion = preferences.getInt("appversion", -1);
            CalendarDate lastNotificationDate = null;
            // -1 is the getInt default, so this branch runs only when no version was ever stored:
            // everything is wiped and seeded with the version, the "lf" value, the first-launch
            // flag and an initial "last_notification" date.
            if(appversion == -1) {
                preferences.edit().clear().commit();

                preferences.edit().putInt("appversion", 15).apply();
                preferences.edit().putInt("appversion", 15).commit();

                preferences.edit().putString("lf", "2018-09-05 08:00:00").apply();
                preferences.edit().putString("lf", "2018-09-05 08:00:00").commit();

                preferences.edit().putBoolean("first_launch", true).apply();
                preferences.edit().putBoolean("first_launch", true).commit();

                String lastNotification = new CalendarDate(1, 1, 2019).format();
                preferences.edit().putString("last_notification", lastNotification).apply();
                preferences.edit().putString("last_notification", lastNotification).commit();
            }
            // This is also true right after the branch above, because appversion still holds -1;
            // any stored version other than 15 gets the version and "lf" rewritten while the other
            // keys are kept.
            if(15 != appversion) {
                preferences.edit().putInt("appversion", 15).apply();
                preferences.edit().putInt("appversion", 15).commit();

                preferences.edit().putString("lf", "2018-09-05 08:00:00").apply();
                preferences.edit().putString("lf", "2018-09-05 08:00:00").commit();
            }
            // Reads back either the date written by a previous notification below or the seed
            // written by the first-run branch.
            String savedLastNotificationDate = preferences.getString("last_notification", null);
            if(savedLastNotificationDate != null)
                lastNotificationDate = new CalendarDate(savedLastNotificationDate);

            // A notification is posted only while currentActivity is null, so nothing is shown
            // from here while MainApplication records an activity.
            if(application.currentActivity == null && !lastNotificationDate.isExpired()) {
                NotificationHelper.buildNotification(context,
                        R.string.label_hello, R.string.label_hello,
                        R.string.app_name, contentIntent);

                // Storing today's date here is what the next alarm's isExpired() check reads.
                String lastNotification = new CalendarDate().format();
                preferences.edit().putString("last_notification", lastNotification).apply();
                preferences.edit().putString("last_notification", lastNotification).commit();
            }
        } catch (IllegalStateException ignored){}
    }
}

/*
 * Reacts only to the boot-completed broadcast, whose action is compared ignoring case. It applies
 * the same version 15 seeding of the "hl_is" preferences as AlarmReceiver and builds a trigger
 * time for today at RetryConfig.notificationTime. That trigger moves 30 seconds later when the
 * time has already passed and the stored last-notification date is not expired. It then sets a
 * daily repeating RTC_WAKEUP alarm aimed at AlarmReceiver and registers a
 * ConnectivityChangeReceiver for connectivity changes, swallowing any
 * ReceiverCallNotAllowedException.
 */
package mg.startapps.helloiscam.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import app.config.RetryConfig;
import app.model.CalendarDate;
import app.model.TimeOfDay;

import java.util.Calendar;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action is dropped before equalsIgnoreCase is called on it.
        if(intent.getAction() != null)
            if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)){
                try {


                    Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                    // Request code 0 and flags 0 on the same AlarmReceiver intent give a matching
                    // PendingIntent on each boot, so setRepeating below replaces an earlier alarm
                    // for it rather than adding another.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    SharedPreferences preferences = context.getSharedPreferences("hl_is", Context.MODE_PRIVATE);

                    int appversion = preferences.getInt("appversion", -1);
                    // Same first-run seeding as AlarmReceiver: -1 means no version was stored, so
                    // the preferences are cleared and given their initial values.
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
                    // Any version other than 15, including the -1 just handled, rewrites only the
                    // version and "lf" keys.
                    if(15 != appversion) {
                        preferences.edit().putInt("appversion", 15).apply();
                        preferences.edit().putInt("appversion", 15).commit();

                        preferences.edit().putString("lf", "2018-09-05 08:00:00").apply();
                        preferences.edit().putString("lf", "2018-09-05 08:00:00").commit();
                    }

                    TimeOfDay notificationTime = RetryConfig.notificationTime;
                    // The Calendar starts at the current instant and only hour, minute and second
                    // are replaced, so the date stays today even when that time has already
                    // passed.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, notificationTime.hour);
                    calendar.set(Calendar.MINUTE, notificationTime.minute);
                    calendar.set(Calendar.SECOND, 0);

                    String savedLastNotificationDate = preferences.getString("last_notification", null);
                    CalendarDate lastNotificationDate = null;
                    if(savedLastNotificationDate != null)
                        lastNotificationDate = new CalendarDate(savedLastNotificationDate);

                    // The 30-second shift is considered only when the stored last-notification
                    // date is not reported expired.
                    if(!lastNotificationDate.isExpired()) {
                        Calendar now = Calendar.getInstance();
                        int hours = now.get(Calendar.HOUR_OF_DAY), minutes = now.get(Calendar.MINUTE);

                        // diff is in minutes past notificationTime. For example, at 10:15 with
                        // toTotalMinutes() returning 570, diff = 615 - 570 = 45 > 0, and the
                        // trigger moves 30 seconds later.
                        int diff = (hours * 60 + minutes) - notificationTime.toTotalMinutes();
                        if (diff > 0)
                            calendar.add(Calendar.SECOND, 30);
                    }

                    // getSystemService may return null, and then no alarm is set; a first trigger
                    // time already in the past fires soon after and then every INTERVAL_DAY.
                    if(alarmManager != null)
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                    // register ConnectivityChangeReceiver
                    context.registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }catch (ReceiverCallNotAllowedException r) {}
            }
    }
}

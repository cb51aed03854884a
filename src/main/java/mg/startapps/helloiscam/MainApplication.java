/*
 * Runs once per process, before any activity. It builds and closes the database helper through
 * reflection, registers the Ionicons font module with Iconify and registers
 * ConnectivityChangeReceiver for connectivity broadcasts. It then seeds preference defaults on
 * first run and schedules notifications. MainActivity reads and writes currentActivity to track
 * its foreground instance.
 */
package mg.startapps.helloiscam;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.IoniconsModule;

import app.database.AppDatabaseHelper;
import app.model.CalendarDate;
import app.tables.AppUtils;

import mg.startapps.helloiscam.receivers.ConnectivityChangeReceiver;

public class MainApplication extends Application {

    /**
     * Set by MainActivity in onCreate and onResume, and cleared in onPause and onDestroy.
     */
    public Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the database helper
        try {
            // Built through its Context constructor and closed at once. Any failure, including a
            // missing constructor, is logged and startup continues.
            SQLiteOpenHelper mOpenHelper = AppDatabaseHelper.class.getConstructor(Context.class).newInstance(this);
            mOpenHelper.close();
        } catch (Exception e) {
            String error = "Error while initializing KEngine : " + e.getMessage();
            Log.e("KodeEngine init", error);
            e.printStackTrace();
        }

        Iconify.with(new IoniconsModule());

        // Registered on the application context and not unregistered here, so it lives as long as
        // the process.
        registerReceiver(new ConnectivityChangeReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        SharedPreferences prefs = getSharedPreferences("hl_is", MODE_PRIVATE);
        // The same first-run seeding and version rewrite as in MainActivity; whichever runs first
        // stores 15, and the later checks find nothing to do.
        int appVersion = prefs.getInt("appversion", -1);
        if (appVersion == -1) // App opened for the first time
        {
            prefs.edit().clear().commit();
            prefs.edit().putInt("appversion", 15).apply();
            prefs.edit().putInt("appversion", 15).commit();
            prefs.edit().putString("lf", "2018-09-05 08:00:00").apply();
            prefs.edit().putString("lf", "2018-09-05 08:00:00").commit();
            prefs.edit().putBoolean("first_launch", true).apply();
            prefs.edit().putBoolean("first_launch", true).commit();
            String date = new CalendarDate(1, 1, 2019).format();
            prefs.edit().putString("last_notification", date).apply();
            prefs.edit().putString("last_notification", date).commit();
        }

        if (15 != appVersion)
        {
            prefs.edit().putInt("appversion", 15).apply();
            prefs.edit().putInt("appversion", 15).commit();
            prefs.edit().putString("lf", "2018-09-05 08:00:00").apply();
            prefs.edit().putString("lf", "2018-09-05 08:00:00").commit();
        }

        // Called last, after the preference defaults are written.
        AppUtils.scheduleNotifications(this);
    }

}

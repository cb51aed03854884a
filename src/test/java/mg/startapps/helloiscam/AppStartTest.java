/*
 * Checks what MainApplication.onCreate leaves behind once the application has started under
 * Robolectric: the database schema and seed rows, the registered connectivity receiver, the
 * default preferences, the next notification alarm and the enabled boot receiver.
 */
package mg.startapps.helloiscam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.database.AppDatabaseHelper;
import lib.base.orm.dao.Dao;
import mg.startapps.helloiscam.models.Filiere;
import mg.startapps.helloiscam.models.Publicite;
import mg.startapps.helloiscam.receivers.AlarmReceiver;
import mg.startapps.helloiscam.receivers.BootCompletedReceiver;
import mg.startapps.helloiscam.receivers.ConnectivityChangeReceiver;

/** MainApplication.onCreate. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startBuildsDatabaseSeedsPrefsAndArmsNotifications() throws Exception {
        MainApplication app = TestSupport.app();
        Dao dao = AppDatabaseHelper.openReadDatabase(app);
        // Ten app tables are expected; the bookkeeping tables that Android and SQLite create
        // themselves are left out of the count.
        assertEquals(10, DatabaseUtils.longForQuery(dao.database, "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null));
        assertEquals(47, dao.select(Filiere.class).findAll().size());
        List<Publicite> ads = dao.select(Publicite.class).findAll();
        assertEquals(1, ads.size());
        assertEquals(3, ads.get(0).getType());

        // The connectivity receiver must be among the application's receivers for that action.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE"))
                .stream().anyMatch(r -> r instanceof ConnectivityChangeReceiver));

        SharedPreferences prefs = app.getSharedPreferences("hl_is", 0);
        // The -1 default makes a missing key fail the check instead of matching.
        assertEquals(15, prefs.getInt("appversion", -1));
        assertEquals("2018-09-05 08:00:00", prefs.getString("lf", null));
        assertTrue(prefs.getBoolean("first_launch", false));
        assertEquals("2019-01-01", prefs.getString("last_notification", null));

        // daily at 09:30:01: today, unless now is more than an hour past 09:30
        Calendar when = Calendar.getInstance();
        // Minutes since midnight compared with 630, which is 10:30: at 10:31, 631 > 630, so the
        // expected alarm moves to tomorrow; at 10:30 exactly it is still today.
        boolean late = when.get(Calendar.HOUR_OF_DAY) * 60 + when.get(Calendar.MINUTE) > 9 * 60 + 30 + 60;
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 1);
        if (late) when.add(Calendar.DAY_OF_MONTH, 1);
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The times are compared in whole seconds, because the expected Calendar keeps the current
        // milliseconds.
        assertEquals(when.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Start also leaves the boot receiver component enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootCompletedReceiver.class)));
    }
}

/*
 * Robolectric tests of the background paths. A connectivity broadcast or the UpdateDataServices
 * service pulls data from the stub backend into the database, sends the stored views and stamps
 * "lf". Boot and app start arm a daily AlarmReceiver alarm. AlarmReceiver posts the hello
 * notification at most once a day and never while an activity is shown. AlarmService keeps a timer
 * running AlarmTask and arms the alarm again when it is destroyed. Most broadcasts are followed by
 * idling the main looper so that their receivers have run before the asserts.
 */
package mg.startapps.helloiscam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.config.RetryConfig;
import app.database.AppDatabaseHelper;
import app.model.CalendarDate;
import app.model.DateTime;
import app.model.TimeOfDay;
import app.notify.AlarmTask;
import app.tables.AppUtils;
import lib.base.orm.dao.Dao;
import mg.startapps.helloiscam.models.Cours;
import mg.startapps.helloiscam.models.Evenement;
import mg.startapps.helloiscam.models.Portrait;
import mg.startapps.helloiscam.models.Post;
import mg.startapps.helloiscam.models.Publicateur;
import mg.startapps.helloiscam.models.Publicite;
import mg.startapps.helloiscam.models.Qcm;
import mg.startapps.helloiscam.models.Vue;
import mg.startapps.helloiscam.receivers.AlarmReceiver;
import mg.startapps.helloiscam.services.system.AlarmService;
import mg.startapps.helloiscam.services.system.UpdateDataServices;

/** Background sync, boot alarm, daily notification, AlarmService and its re-arming. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * This is the "lf" value seeded at start; any other value shows that a sync has stored a new
     * stamp.
     */
    private static final String FIRST_LF = "2018-09-05 08:00:00";

    /** Connectivity -> UpdateDataTask -> updateData: rows from the stub, "lf" now, views sent in "v" then deleted. */
    @Test
    public void connectivityChangeSyncsWithBackend() throws Exception {
        MainApplication app = TestSupport.loggedInApp();
        Publicite ad = new Publicite(1);
        // Records one view of ad 1 on 3 February 2001 (the order is day, month, year), so the sync
        // has a row to send.
        AppUtils.recordView(app, new CalendarDate(3, 2, 2001), ad);
        PrintStream out = System.out;
        ByteArrayOutputStream stub = new ByteArrayOutputStream();
        // The exchange is read from standard output; the real stream is put back in finally, even
        // when the wait fails.
        System.setOut(new PrintStream(stub, true));
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The sync is done once "lf" differs from the seed and the sent view rows have been
            // deleted.
            TestSupport.idleUntil(() -> !FIRST_LF.equals(prefs(app).getString("lf", "")) && views(app) == 0);
        } finally {
            System.setOut(out);
        }
        assertTrue(stub.toString(), stub.toString().contains("ad 1: 1 view(s) on 2001-02-03"));
        // "lf" now starts with today's date.
        assertTrue(prefs(app).getString("lf", "").startsWith(new CalendarDate().format()));
        Dao db = AppDatabaseHelper.openReadDatabase(app);
        assertEquals("Bibliothèque fermée cet après-midi", db.select(Post.class).where("identifier", "=", 101).fetchOne().getTitle());
        // logged in, so courses, QCMs and portraits are asked for too
        for (Class<?> rows : new Class<?>[]{Publicateur.class, Evenement.class, Cours.class, Qcm.class, Portrait.class})
            assertFalse(rows.getSimpleName(), db.select((Class) rows).list().isEmpty());

        // "lf" already now: nothing is fetched, the view waits for the next exchange
        AppUtils.recordView(app, new CalendarDate(3, 2, 2001), ad);
        AppUtils.saveDateTime(app, new DateTime(), "lf");
        // updateData is called directly here, on the test thread, rather than through a broadcast.
        UpdateDataServices.updateData(app);
        // The view recorded just above is still stored.
        assertEquals(1, views(app));
    }

    /** The service's onCreate starts a sync; logged out, courses are not asked for. */
    @Test
    public void updateDataServiceSyncsOnCreate() throws Exception {
        MainApplication app = TestSupport.app();
        Robolectric.buildService(UpdateDataServices.class).create();
        TestSupport.idleUntil(() -> !FIRST_LF.equals(prefs(app).getString("lf", "")));
        Dao db = AppDatabaseHelper.openReadDatabase(app);
        assertFalse(db.select(Post.class).list().isEmpty());
        assertTrue(db.select(Cours.class).list().isEmpty());
    }

    /** BOOT_COMPLETED arms AlarmReceiver every day at 09:30. */
    @Test
    public void bootArmsDailyAlarm() throws Exception {
        MainApplication app = TestSupport.app();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper lets the boot receiver run before the alarm is read.
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // 9 * 60 + 30 = 570 minutes after midnight; the seconds are not checked here.
        assertEquals(9 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
    }

    /** The hello notification: not while an activity is shown, once a day, stamping "last_notification". */
    @Test
    public void alarmPostsHelloOncePerDay() throws Exception {
        MainApplication app = TestSupport.app();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        String today = new CalendarDate().format();
        // A resumed MainActivity is on screen, so this first alarm must post nothing.
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        alarm(app);
        assertEquals(0, shadowOf(notifications).size());

        // the daily alarm that the start armed fires, and is still armed for the next day
        shown.pause();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Once paused, no activity is shown; firing the armed alarm now posts the notification.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Notification hello = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.label_hello), hello.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(today, prefs(app).getString("last_notification", null));
        ScheduledAlarm daily = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
        // filterEquals compares action, data, type, component and categories but not extras.
        assertTrue(shadowOf(daily.operation).getSavedIntent().filterEquals(new Intent(app, AlarmReceiver.class)));

        notifications.cancelAll();
        alarm(app);
        // With today's stamp already stored, a second alarm on the same day posts nothing, even
        // after the notifications are cleared.
        assertEquals(0, shadowOf(notifications).size());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // %tF gives yyyy-MM-dd, the form "last_notification" holds; a stamp from yesterday lets
        // the alarm notify again.
        prefs(app).edit().putString("last_notification", String.format("%tF", yesterday)).commit();
        alarm(app);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(today, prefs(app).getString("last_notification", null));
    }

    /** AlarmService runs AlarmTask, which alarms only at the notification minute; its destroy re-arms the daily alarm. */
    @Test
    public void alarmServiceRunsAlarmTaskAndReArmsOnDestroy() throws Exception {
        MainApplication app = TestSupport.app();
        // create then startCommand with flags 0 and start id 1 runs the service far enough to
        // build its timer and task.
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        AlarmTask task = (AlarmTask) service.get().timerTask;
        assertTrue(task.scheduledExecutionTime() > 0);
        Timer first = service.get().timer;
        service.startCommand(0, 2); // a second start replaces the timer, the first one is cancelled
        // Timer.schedule throws IllegalStateException on a cancelled timer, which shows the first
        // timer was cancelled.
        assertThrows(IllegalStateException.class, () -> first.schedule(new AlarmTask(app), 1000));
        TimeOfDay retry = RetryConfig.notificationTime, now = new TimeOfDay();
        int hour = retry.hour, minute = retry.minute;
        try {
            // RetryConfig.notificationTime is shared, mutable state: it is moved one minute ahead,
            // where the task must not alarm, then to now, where it must, and restored in finally.
            retry.hour = now.hour;
            retry.minute = now.minute + 1;
            task.run();
            assertFalse(alarmSent(app));
            retry.minute = now.minute;
            task.run();
        } finally {
            retry.hour = hour;
            retry.minute = minute;
        }
        assertTrue(alarmSent(app));

        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Cancelling through a matching PendingIntent clears the armed alarm, so only the destroy
        // can arm it again.
        alarms.cancel(PendingIntent.getBroadcast(app, 0, new Intent(app, AlarmReceiver.class), 0));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent()
                .filterEquals(new Intent(app, AlarmReceiver.class)));
    }

    private static boolean alarmSent(MainApplication app) {
        // This is true for any broadcast sent to AlarmReceiver, whatever its extras.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(new Intent(app, AlarmReceiver.class)::filterEquals);
    }

    private static void alarm(MainApplication app) {
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs(MainApplication app) {
        return app.getSharedPreferences("hl_is", 0);
    }

    private static int views(MainApplication app) {
        return AppDatabaseHelper.openReadDatabase(app).select(Vue.class).list().size();
    }
}

/*
 * Tests app.model.CalendarDate and AppUtils.formatTimeAgo. The CalendarDate checks cover parsing,
 * formatting, day arithmetic, comparison and validity against known calendar facts, plus isPast
 * and isExpired around today and the French display forms. Day differences go through
 * getDayNumber, and format is checked against SQLite's own DATE() on the same input strings.
 * formatTimeAgo is checked for each of its relative French texts under a time zone chosen so that
 * the stamps fall on the intended days.
 */
package mg.startapps.helloiscam;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.CalendarDate;
import app.model.DateTime;
import app.tables.AppUtils;

/** app.model.CalendarDate and AppUtils.formatTimeAgo (the timeline's "il y a ..." texts). */
@RunWith(RobolectricTestRunner.class)
public class CalendarDateTest {
    private static int days(CalendarDate a, CalendarDate b) {
        // This is the difference of the day numbers: 1 March minus 28 February gives 2 in a leap
        // year and 1 otherwise.
        return a.getDayNumber() - b.getDayNumber();
    }

    @Test
    public void parseFormatAndCompare() {
        CalendarDate d = new CalendarDate("2019-03-05 08:07:09");
        assertEquals(5, d.day);
        assertEquals(3, d.month);
        assertEquals(2019, d.year);
        // An in-memory SQLite database gives the reference text. DATE() drops the time part,
        // accepts 29 February in a leap year and keeps four-digit years such as 0999, and format()
        // must match it each time.
        SQLiteDatabase sql = SQLiteDatabase.create(null);
        for (String s : new String[]{"2019-03-05 08:07:09", "2024-02-29", "0999-12-01"})
            assertEquals(DatabaseUtils.stringForQuery(sql, "SELECT DATE(?)", new String[]{s}), new CalendarDate(s).format());
        sql.close();
        assertEquals("2099-01-01", new CalendarDate(1, 1, 2099).toSqlString());

        assertEquals(2, days(new CalendarDate(1, 3, 2024), new CalendarDate(28, 2, 2024)));
        assertEquals(1, days(new CalendarDate(1, 3, 2023), new CalendarDate(28, 2, 2023)));
        // Like 1900, a year divisible by 100 but not by 400 is not a leap year, while 2000,
        // divisible by 400, is.
        assertEquals(1, days(new CalendarDate(1, 3, 1900), new CalendarDate(28, 2, 1900)));
        assertEquals(2, days(new CalendarDate(1, 3, 2000), new CalendarDate(28, 2, 2000)));
        assertEquals(1, days(new CalendarDate(1, 1, 2025), new CalendarDate(31, 12, 2024)));
        // 2024 is a leap year, so that whole year spans 366 days.
        assertEquals(366, days(new CalendarDate(1, 1, 2025), new CalendarDate(1, 1, 2024)));
        assertTrue(new CalendarDate(31, 1, 2024).compareTo(new CalendarDate(1, 2, 2024)) < 0);
        assertTrue(new CalendarDate(1, 1, 2024).compareTo(new CalendarDate(31, 12, 2023)) > 0);
        assertEquals(0, new CalendarDate("2024-02-01").compareTo(new CalendarDate(1, 2, 2024)));

        assertTrue(CalendarDate.isValid(29, 2, 2024) && CalendarDate.isValid(29, 2, 2000) && CalendarDate.isValid(31, 12, 2023));
        // These fail for 29 February in a non-leap year, day 31 of a 30-day month, day 0 and month
        // 13.
        assertFalse(CalendarDate.isValid(29, 2, 2023) || CalendarDate.isValid(29, 2, 1900) || CalendarDate.isValid(31, 4, 2024)
                || CalendarDate.isValid(0, 1, 2024) || CalendarDate.isValid(1, 13, 2024));
    }

    /** AlarmReceiver: last_notification isExpired (today or later) means today's notification is already out. */
    @Test
    public void pastMeansTodayOrLater() {
        Calendar c = Calendar.getInstance();
        // Calendar months run from 0 to 11, hence the +1; adding 2 after -1 lands on tomorrow,
        // rolling over month and year ends.
        CalendarDate today = new CalendarDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
        c.add(Calendar.DAY_OF_MONTH, -1);
        CalendarDate yesterday = new CalendarDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
        c.add(Calendar.DAY_OF_MONTH, 2);
        CalendarDate tomorrow = new CalendarDate(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
        // isPast and isExpired both hold for today, isExpired also for tomorrow, and neither for
        // yesterday.
        assertTrue(today.isPast() && today.isExpired() && tomorrow.isExpired());
        assertFalse(yesterday.isPast() || yesterday.isExpired());
    }

    @Test
    public void frenchDisplayForms() {
        // Day 1 takes the French ordinal "1er", and the short form abbreviates the month.
        assertEquals("1er sept.", new CalendarDate(1, 9, 2018).toShortString());
        assertEquals("14 févr.", new CalendarDate(14, 2, 2019).toShortString());
        assertEquals("3 septembre 2018", new CalendarDate(3, 9, 2018).toLongString(true));
        assertEquals("3 décembre", new CalendarDate(3, 12, 2018).toDisplayString(true));
        assertEquals("Lundi 3 septembre 2018", new CalendarDate("2018-09-03").toString());
        // The weekday is computed and capitalized: 1 March 2020 was a Sunday.
        assertEquals("Dimanche 1er mars 2020", new CalendarDate(1, 3, 2020).toString());
    }

    private static DateTime stamp(int minutesFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        // %tF %<tT gives "yyyy-MM-dd HH:mm:ss" from the same Calendar, and Locale.ROOT keeps the
        // digits ASCII.
        return new DateTime(String.format(Locale.ROOT, "%tF %<tT", c));
    }

    @Test
    public void formatTimeAgo() {
        TimeZone saved = TimeZone.getDefault();
        // a zone where it is now about noon, so that the stamps below fall on the days meant
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // The offset is 720 minus the current UTC minute of the day: at 15:00 UTC (900) the zone
        // is UTC-3, so local time is about 12:00. A stamp 30 minutes ahead, or up to about 3 hours
        // back, then stays on today.
        TimeZone.setDefault(new SimpleTimeZone((int) (720 - utcMinute) * 60000, "noon"));
        try {
            Resources res = RuntimeEnvironment.getApplication().getResources();
            assertEquals("À l'instant", AppUtils.formatTimeAgo(res, stamp(-1)));
            assertEquals("Il y a 10 minutes", AppUtils.formatTimeAgo(res, stamp(-10)));
            assertEquals("Il y a une heure", AppUtils.formatTimeAgo(res, stamp(-90)));
            assertEquals("Il y a 3 heures", AppUtils.formatTimeAgo(res, stamp(-185)));
            DateTime later = stamp(30);
            // A stamp in the future is shown as a date and time, not as time ago.
            assertEquals(later.date.toLongString(false) + " à " + later.time, AppUtils.formatTimeAgo(res, later));

            DateTime yesterday = stamp(-24 * 60);
            // Exactly 24 hours back falls on yesterday, since the stamp is taken near noon.
            assertEquals("Hier à " + yesterday.time, AppUtils.formatTimeAgo(res, yesterday));
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -3);
            String weekday = String.format(Locale.FRENCH, "%tA", c);
            // The weekday's first letter is upper-cased to match the display form.
            weekday = weekday.substring(0, 1).toUpperCase() + weekday.substring(1);
            DateTime threeDays = stamp(-3 * 24 * 60);
            assertEquals(weekday + " à " + threeDays.time, AppUtils.formatTimeAgo(res, threeDays));
            DateTime old = stamp(-400 * 24 * 60);
            // More than a year back, the long form includes the year.
            assertEquals(old.date.toLongString(true) + " à " + old.time, AppUtils.formatTimeAgo(res, old));
        } finally {
            // The saved default zone is put back so later tests see the usual one.
            TimeZone.setDefault(saved);
        }
    }
}

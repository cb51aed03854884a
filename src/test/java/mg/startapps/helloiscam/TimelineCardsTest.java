/*
 * Robolectric tests of the timeline's cards. main() logs in and shows MainActivity with its
 * timeline loaded, and holders() scrolls to each element of a class to get its bound view holder.
 * The tests click buttons on those cards and read the result from the latest dialog through
 * ShadowDialog or from the next started intent through shadowOf(activity). sheetInfo() stores an
 * event and opens its sheet straight through EventDetailsClickListener; the date-label test moves
 * the default time zone so that today falls on a month's last day.
 */
package mg.startapps.helloiscam;

import static mg.startapps.helloiscam.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabaseHelper;
import app.model.CalendarDate;
import app.timeline.adapter.PostTimelineAdapter;
import app.ui.click.EventDetailsClickListener;
import lib.base.orm.dao.Dao;
import mg.startapps.helloiscam.activities.ImageGalleryActivity;
import mg.startapps.helloiscam.models.*;
import mg.startapps.helloiscam.views.ZoomableImageView;

@RunWith(RobolectricTestRunner.class)
public class TimelineCardsTest {
    /** The event card's details button opens the sheet with the event; close dismisses it. */
    @Test
    public void eventCardOpensDetailsSheet() throws Exception {
        MainActivity activity = main();
        // The first event card of the first page; the click shows the details sheet.
        holders(activity, Evenement.class).get(0).itemView.findViewById(R.id.details_button).performClick();
        // Lets the sheet finish showing before ShadowDialog is read.
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        List<String> texts = texts(sheet.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("Forum des entreprises", "Entrée libre", "Amphithéâtre A")));
        // The joined texts are searched for the time part only, so the day label does not matter
        // here.
        assertTrue(String.join("|", texts).contains(" à 09:00"));
        sheet.findViewById(R.id.close_button).performClick();
        // Lets the dismissal run before isShowing is checked.
        settle();
        assertFalse(sheet.isShowing());
    }

    /** Today, tomorrow on the last day of a month (of the year in December), other days; free or priced entry. */
    @Test
    public void sheetLabelsTodayAndTomorrowAcrossMonthEnd() throws Exception {
        // No login here: the events checked are inserted by sheetInfo().
        app();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // "now" moves to a month's last day through the default zone's offset (an int of ms: up to 24 days)
        LocalDate now = LocalDate.now(ZoneOffset.UTC), end = now.withDayOfMonth(now.lengthOfMonth());
        // The month's end is used when it is at most 24 days away; otherwise the previous month's
        // last day, e.g. on the 3rd of a 31-day month end is 28 days ahead, so day is 3 days back.
        LocalDate day = end.toEpochDay() - now.toEpochDay() <= 24 ? end : now.withDayOfMonth(1).minusDays(1);
        TimeZone zone = TimeZone.getDefault();
        // The raw offset is the milliseconds from now to noon UTC on day, so local time reads
        // about noon on that date; it must fit an int, about 24.8 days, hence the limit above.
        TimeZone.setDefault(new SimpleTimeZone((int) (day.atTime(12, 0).toEpochSecond(ZoneOffset.UTC) * 1000 - System.currentTimeMillis()), "T"));
        try {
            assertEquals("Aujourd'hui à 09:00|Entrée libre|Ici", sheetInfo(activity, day + " 09:00:00", 0));
            // The day after a month's last day falls in the next month, or the next year in
            // December.
            assertEquals("Demain à 10:30|Entrée libre|Ici", sheetInfo(activity, day.plusDays(1) + " 10:30:00", 0));
            String other = day.plusDays(2) + " 11:00:00";
            // Two days ahead shows the full date from CalendarDate; \h turns every horizontal
            // space in the formatted fare, including a no-break space, into a plain one so "25 000
            // Ar" matches.
            assertEquals(new CalendarDate(other) + " à 11:00|25 000 Ar|Ici", sheetInfo(activity, other, 25000).replaceAll("\\h", " "));
        } finally {
            // Restores the zone so tests that run after this one are not shifted.
            TimeZone.setDefault(zone);
        }
    }

    /** A post's picture opens the gallery, which loads it from the stub into the zoomable view. */
    @Test
    public void postImageOpensGallery() throws Exception {
        MainActivity activity = main();
        View image = null;
        // The first post whose contenu holds more than two children has a picture as the third; if
        // none does, image stays null and the click throws.
        for (RecyclerView.ViewHolder holder : holders(activity, Post.class)) {
            ViewGroup content = holder.itemView.findViewById(R.id.contenu);
            if (content.getChildCount() > 2) { image = content.getChildAt(2); break; }
        }
        image.performClick();
        // Reads the intent the click started; ShadowActivity hands each started intent out once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://service.example/uploads/annonces/integration.png", intent.getStringExtra("url"));
        // The gallery is built from the same intent, so it gets the url and title extras.
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        assertEquals("Soirée d'intégration", gallery.getSupportActionBar().getTitle());
        ZoomableImageView view = gallery.findViewById(R.id.imageview);
        // Passes only once the picture from the stub has been decoded into a bitmap; otherwise the
        // wait times out.
        idleUntil(() -> view.getDrawable() instanceof BitmapDrawable);
    }

    /** Each ad card's link button opens its link in a VIEW intent; a "www" link gets http://. */
    @Test
    public void adLinkButtonsOpenTheirLinks() throws Exception {
        MainActivity activity = main();
        Set<String> opened = new HashSet<>();
        for (RecyclerView.ViewHolder holder : holders(activity, Publicite.class)) {
            ViewGroup content = holder.itemView.findViewById(R.id.contenu);
            // The link button is the last child of each ad's contenu.
            Button button = (Button) content.getChildAt(content.getChildCount() - 1);
            assertEquals("En savoir plus", button.getText().toString());
            button.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            opened.add(intent.getDataString());
        }
        assertEquals(new HashSet<>(Arrays.asList("http://www.librairie.example", "https://banque.example/etudiants")), opened);
    }

    private static MainActivity main() throws Exception {
        loggedInApp();
        // visible() lets the RecyclerView lay out rows, so holders can be found.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView timeline = activity.findViewById(R.id.timeline_recyclerview);
        idleUntil(() -> timeline.getAdapter() != null);
        return activity;
    }

    /** The bound cards of the first page's elements of that class, each scrolled into view. */
    private static List<RecyclerView.ViewHolder> holders(MainActivity activity, Class<?> type) throws Exception {
        RecyclerView timeline = activity.findViewById(R.id.timeline_recyclerview);
        // The adapter's elements in display order, the first page only.
        List<?> elements = ((PostTimelineAdapter) timeline.getAdapter()).elements;
        List<RecyclerView.ViewHolder> out = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++)
            if (type.isInstance(elements.get(i))) {
                // findViewHolderForAdapterPosition returns null for a position that is not laid
                // out, hence the scroll and settle first.
                timeline.scrollToPosition(i);
                settle();
                out.add(timeline.findViewHolderForAdapterPosition(i));
            }
        return out;
    }

    /** The information lines (date|fare|place) of the sheet opened for an event stored with that date and fare. */
    private static String sheetInfo(MainActivity activity, String date, int fare) throws Exception {
        Evenement event = new Evenement();
        event.setNom("Test");
        event.setDescription("");
        event.setLieu("Ici");
        event.setEventdate(date);
        event.setCreatedat(date);
        event.setTarif(fare);
        // The id that insert returns is set on the event before its sheet opens.
        event.setId(AppDatabaseHelper.openDatabase(activity, Dao.AccessMode.DATABASE_WRITE).insert(event));
        // The listener is called directly; the view argument is null.
        new EventDetailsClickListener(activity, event).onClick(null);
        settle();
        // The texts of event_information in order, e.g. "Aujourd'hui à 09:00|Entrée libre|Ici".
        return String.join("|", texts(ShadowDialog.getLatestDialog().findViewById(R.id.event_information)));
    }
}

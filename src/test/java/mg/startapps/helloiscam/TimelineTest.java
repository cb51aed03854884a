/*
 * Robolectric tests of the main timeline. The first logs in, checks the first page, scrolls page
 * by page until loadingMore marks the end, then checks the footer and a pull to refresh through
 * SwipeRefreshLayout's private listener. The second runs with no stored data and no network.
 * names() labels each element by its type and id, and announcements() counts the stored Post rows
 * of type 1 through the Dao.
 */
package mg.startapps.helloiscam;

import static mg.startapps.helloiscam.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.AppDatabaseHelper;
import app.timeline.adapter.PostTimelineAdapter;
import mg.startapps.helloiscam.models.*;
import mg.startapps.helloiscam.views.recyclerviews.TimelineRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
    /** First page from the stub, pages on scroll, older posts fetched, last-line footer, pull to refresh. */
    @Test
    public void pagesThroughLocalThenOlderPostsAndRefreshes() throws Exception {
        MainApplication app = loggedInApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TimelineRecyclerView timeline = activity.findViewById(R.id.timeline_recyclerview);
        idleUntil(() -> timeline.getAdapter() != null);
        // Kept to tell the refreshed adapter from this one and to watch its paging.
        PostTimelineAdapter first = (PostTimelineAdapter) timeline.getAdapter();
        // five Post rows (three announcements + the rows of E201 and Q301), the events and QCMs of their date span, two ads
        assertEquals(ids(101, 103), names(first, "A"));
        List<String> all = names(first, "");
        assertTrue(all.containsAll(Arrays.asList("E201", "Q301", "Publicite")));
        assertFalse(all.contains("E202") || all.contains("Q303"));
        assertEquals(2, names(first, "Publicite").size());
        // Position of A101 in the adapter, since names with an empty prefix keeps every element in
        // order.
        int top = all.indexOf("A101");
        timeline.scrollToPosition(top);
        settle();
        // Scrolled into view first, so its holder is bound.
        assertTrue(String.join("|", texts(timeline.findViewHolderForAdapterPosition(top).itemView)).contains("Bibliothèque fermée cet après-midi"));
        // 14 announcements stored after login, more than the first page shows.
        assertEquals(14, announcements(app));

        // scroll to the end until the last line: 14 local posts, then 115-124 from annonces/fetch/old
        for (int page = 0; !first.loadingMore; page++) {
            // Fails after eight rounds instead of looping forever if the end is never flagged.
            assertTrue(page < 8);
            // Captured per round, so the wait compares against this round's size.
            int count = first.getItemCount();
            timeline.scrollToPosition(count - 1);
            // Each round ends when a page is appended or the end is flagged.
            idleUntil(() -> first.loadingMore || first.getItemCount() > count);
        }
        // All announcements 101 to 124, in that order, once the end is reached.
        assertEquals(ids(101, 124), names(first, "A"));
        // The ten older posts fetched while paging were stored too: 14 + 10 = 24.
        assertEquals(24, announcements(app));
        settle();
        timeline.scrollToPosition(first.getItemCount() - 1);
        settle();
        // The row after the last element is the footer, a LinearLayout.
        assertTrue(timeline.findViewHolderForAdapterPosition(first.getItemCount() - 1).itemView instanceof LinearLayout);

        // pull to refresh: back to a new first page, indicator off
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read from the private mListener field by reflection, then called
        // as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turned on first, so the assertion below shows that the refresh switches it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A refresh installs a new adapter, so the wait is on an instance other than first.
        idleUntil(() -> timeline.getAdapter() != first);
        assertEquals(ids(101, 103), names((PostTimelineAdapter) timeline.getAdapter(), "A"));
        assertFalse(swipe.isRefreshing());
    }

    /** Nothing stored and no network: a welcome post, and the end of the list below it. */
    @Test
    public void welcomePostWhenOffline() throws Exception {
        MainApplication app = app();
        // A null active network makes the device offline for the app.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TimelineRecyclerView timeline = activity.findViewById(R.id.timeline_recyclerview);
        idleUntil(() -> timeline.getAdapter() != null);
        settle();
        // Texts of the first card, joined with "|".
        String card = String.join("|", texts(timeline.getChildAt(0)));
        assertTrue(card.startsWith("Campus Board") && card.contains(activity.getString(R.string.label_welcome)));
        PostTimelineAdapter adapter = (PostTimelineAdapter) timeline.getAdapter();
        // The welcome post is the only element.
        assertEquals(1, adapter.elements.size());
        // The end of the list is then flagged below it.
        idleUntil(() -> adapter.loadingMore);
        // Nothing from the network was stored.
        assertEquals(0, announcements(app));
    }

    /** The elements as A<post id>, E<event id>, Q<qcm id> or Publicite, those starting with prefix. */
    private static List<String> names(PostTimelineAdapter adapter, String prefix) {
        List<String> out = new ArrayList<>();
        for (TimelineElement e : adapter.elements) {
            // Post gives A plus its identifier, Evenement E plus id, Qcm Q plus id; other types
            // use their simple class name, e.g. Publicite.
            String name = e instanceof Post ? "A" + ((Post) e).getIdentifier() : e instanceof Evenement ? "E" + ((Evenement) e).getId()
                    : e instanceof Qcm ? "Q" + ((Qcm) e).getId() : e.getClass().getSimpleName();
            if (name.startsWith(prefix)) out.add(name);
        }
        return out;
    }

    private static int announcements(MainApplication app) {
        // Counts rows with post.type = 1 through a read-only Dao.
        return AppDatabaseHelper.openReadDatabase(app).select(Post.class).where("post.type", "=", 1).list().size();
    }

    private static List<String> ids(int from, int to) {
        List<String> out = new ArrayList<>();
        // Inclusive range: ids(101, 103) gives A101, A102, A103.
        for (int id = from; id <= to; id++) out.add("A" + id);
        return out;
    }
}


/*
 * Robolectric tests of the social screen. open() logs in against the stub backend, waits for the
 * main timeline, switches to the social screen through the drawer and waits for rows in the
 * fragment's feed. items() turns the adapter's elements into labels, a portrait's name or a post's
 * identifier, so a whole feed compares as one list. One test covers the association spinner and
 * the feed it filters; the other covers paging on scroll and the end-of-feed flag.
 */
package mg.startapps.helloiscam;

import static org.junit.Assert.*;

import android.widget.SpinnerAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragment.SocialFragment;
import app.timeline.adapter.PostTimelineAdapter;
import mg.startapps.helloiscam.models.Portrait;
import mg.startapps.helloiscam.models.Post;
import mg.startapps.helloiscam.models.TimelineElement;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * The label items() builds for the portrait element; each feed checked here expects it first.
     */
    private static final String PORTRAIT = "portrait Rakotomalala Fanja";

    /** Logged in, the timeline loaded (publishers synced), then the social screen from the drawer. */
    private static SocialFragment open() throws Exception {
        TestSupport.loggedInApp();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView timeline = a.findViewById(R.id.timeline_recyclerview);
        // The drawer switch is sent only after the timeline's first load has produced an adapter.
        TestSupport.idleUntil(() -> timeline.getAdapter() != null);
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_social, 0);
        TestSupport.settle();
        SocialFragment f = (SocialFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // A set adapter is not enough: the tests read texts from laid-out rows, so at least one
        // child must exist.
        TestSupport.idleUntil(() -> feed(f) != null && f.recyclerView.getChildCount() > 0);
        return f;
    }

    private static PostTimelineAdapter feed(SocialFragment f) {
        return (PostTimelineAdapter) f.recyclerView.getAdapter();
    }

    private static List<Object> items(SocialFragment f) {
        List<Object> out = new ArrayList<>();
        for (TimelineElement e : feed(f).elements)
            out.add(e instanceof Portrait ? "portrait " + ((Portrait) e).getNomprenoms() : (Object) ((Post) e).getIdentifier());
        return out;
    }

    @Test
    public void spinnerOfAssociationsAndFeedOfTheChosenOne() throws Exception {
        SocialFragment f = open();
        SpinnerAdapter spinner = f.spinner.getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) labels.add(spinner.getItem(i).toString());
        assertEquals(List.of("Toutes les associations", "Association Sportive", "Bureau des étudiants",
                "Club Entrepreneuriat", "Club Photo"), labels);
        // every association, newest first, portrait first; no post of the administration (category 1)
        assertEquals(List.of(PORTRAIT, 102, 104, 106, 108, 109), items(f));
        assertTrue(TestSupport.texts(f.recyclerView).toString().contains("Rakotomalala Fanja"));

        PostTimelineAdapter all = feed(f);
        // Index 2 is the third label asserted above, since index 0 is the all-associations entry.
        f.spinner.setSelection(2); // Bureau des étudiants
        // Selecting builds a new adapter, so the wait also requires an instance other than the
        // previous one; the old feed would otherwise pass at once.
        TestSupport.idleUntil(() -> feed(f) != null && feed(f) != all && f.recyclerView.getChildCount() > 0);
        assertEquals(List.of(PORTRAIT, 102, 109), items(f));
        assertTrue(TestSupport.texts(f.recyclerView).toString().contains("Soirée d'intégration"));
    }

    @Test
    public void scrollingPagesWithoutCountingThePortrait() throws Exception {
        SocialFragment f = open();
        PostTimelineAdapter first = feed(f);
        // a fling: more scroll events at the footer while the next page loads
        f.recyclerView.scrollBy(0, 100000);
        f.recyclerView.scrollBy(0, -1);
        f.recyclerView.scrollBy(0, 1);
        // The first page holds six elements, so more than six means the next page arrived.
        TestSupport.idleUntil(() -> first.elements.size() > 6);
        TestSupport.settle();
        // The next page is appended to the same adapter instead of replacing it.
        assertSame(first, feed(f));
        assertEquals(List.of(PORTRAIT, 102, 104, 106, 108, 109, 111, 113), items(f)); // appended once
        // False here: the feed is not yet marked as ended.
        assertFalse(first.loadingMore);

        // past the last post: nothing is added and the feed is marked as ended
        f.recyclerView.scrollToPosition(first.getItemCount() - 1);
        TestSupport.idleUntil(() -> first.loadingMore);
        TestSupport.settle();
        assertTrue(first.loadingMore);
        // Still eight elements: the last load added nothing.
        assertEquals(8, first.elements.size());
    }
}

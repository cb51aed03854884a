/*
 * Robolectric checks of the school screen reached from the drawer: the pager's two tabs, the HTML
 * each tab's WebView is given, and the toolbar menu entries that open web links. Both tests start
 * through school(), which builds a visible MainActivity, selects the school item, lets pending
 * work finish with settle() and checks the title. page() then reaches each tab's view through the
 * tag FragmentPagerAdapter gives its fragments, so the assertions look at the pages the pager
 * really holds.
 */
package mg.startapps.helloiscam;

import static mg.startapps.helloiscam.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CollegeTest {
    /** The drawer's school item shows two tabs, about (type 0) and values (type 1), each WebView filled. */
    @Test
    public void schoolScreenShowsAboutAndValuesPages() throws Exception {
        MainActivity activity = school();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("À propos", tabs.getTabAt(0).getText().toString());
        assertEquals("Nos valeurs", tabs.getTabAt(1).getText().toString());

        // ShadowWebView records the last loadDataWithBaseURL call, so these checks read the HTML
        // and mime type the page was handed, not anything rendered.
        WebView aboutView = (WebView) page(activity, 0).findViewById(R.id.contenu);
        ShadowWebView.LoadDataWithBaseURL about = shadowOf(aboutView).getLastLoadDataWithBaseURL(),
                values = shadowOf((WebView) page(activity, 1).findViewById(R.id.contenu)).getLastLoadDataWithBaseURL();
        assertEquals("text/html; charset=UTF-8", about.mimeType);
        assertTrue(about.data.startsWith("<html><head><style"));
        assertTrue(about.data.endsWith("</p></body></html>"));
        assertTrue(about.data.contains("<p>Depuis sa création en 1990"));
        assertTrue(values.data.contains("<h3>Notre vision</h3>"));
        // line breaks of the text become <br/>
        assertTrue(values.data.contains("<br/><b>L’excellence</b>"));
        // No newline may remain, which shows every line break was converted and not only the one
        // matched above.
        assertFalse(values.data.contains("\n"));
        assertNotNull(page(activity, 0).findViewById(R.id.profile));

        // a second visit after the timeline shows both pages again
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Going to the timeline and back rebuilds the school screen, so the checks below show the
        // pager comes back with both pages present and laid out.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_home));
        settle();
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_university));
        settle();
        ViewGroup pager = activity.findViewById(R.id.viewpager);
        // Both pages must be attached again, the first must be the same view page() finds by its
        // fragment tag, and its nonzero width shows it went through layout.
        assertEquals(2, pager.getChildCount());
        assertSame(page(activity, 0), pager.getChildAt(0));
        assertTrue(pager.getChildAt(0).getWidth() > 0);
    }

    /** The school screen's menu links open in a VIEW intent; a "www" address gets http://. */
    @Test
    public void schoolMenuOpensLinks() throws Exception {
        MainActivity activity = school();
        Menu menu = ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu();
        int[] ids = {R.id.action_website, R.id.action_facebook, R.id.action_linkedin, R.id.action_youtube, R.id.action_instagram};
        String[] urls = {"http://www.school.example", "https://www.facebook.com/example.school",
                "https://www.linkedin.com/company/example-school", "https://www.youtube.com/channel/UCexampleschoolchannel0",
                "https://www.instagram.com/example_school"};
        for (int i = 0; i < ids.length; i++) {
            // performIdentifierAction returns true only when the item was handled, and
            // getNextStartedActivity removes the intent it returns, so each loop turn sees only
            // its own link.
            assertTrue(menu.performIdentifierAction(ids[i], 0));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }

    private static MainActivity school() throws Exception {
        app();
        // visible() attaches the window so views get real sizes, which the width check after the
        // second visit needs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_university));
        settle();
        assertEquals(activity.getString(R.string.menu_college), activity.getTitle().toString());
        return activity;
    }

    /** The view of the pager's page at that position. */
    private static View page(MainActivity activity, int position) {
        // The tag has the form "android:switcher:<pager id>:<position>", and the lookup goes
        // through the child fragment manager of the fragment in main_content because the pager
        // lives inside it; a position with no fragment makes this throw a NullPointerException.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }
}

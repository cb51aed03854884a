/*
 * Checks MainActivity's toolbar title, drawer header, visible drawer items and which fragment
 * fills main_content as items are picked, both logged out and logged in. pick() opens the drawer,
 * acts on one item or the back key, forces the close animation through and asserts the drawer
 * closed; assertScreen() then compares the toolbar title and the fragment class. The activity
 * field must be set by each test before these helpers are called.
 */
package mg.startapps.helloiscam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragment.CollegeFragment;
import app.fragment.InteractiveFragment;
import app.fragment.SocialFragment;
import app.fragment.TimelineFragment;
import app.fragment.TimetableFragment;
import mg.startapps.helloiscam.activities.LoginActivity;

/** Toolbar, drawer items and header, screen switching. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;

    /**
     * Only visible items are collected, since the two tests expect different entries out of the
     * same menu.
     */
    private List<String> drawerItems() {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible()) shown.add(menu.getItem(i).getTitle().toString());
        return shown;
    }

    /** Picks a drawer item through the NavigationView's menu (0: back key), then checks the drawer closed. */
    private void pick(int id) throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation puts the drawer fully open at once, so the close that follows
        // is the only movement to wait for.
        drawer.openDrawer(GravityCompat.START, false);
        // With id 0 the back key is pressed while the drawer is open; the caller then checks this
        // closed the drawer without finishing the activity.
        if (id == 0) activity.onBackPressed();
        else ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // the close animation steps on draw, which Robolectric leaves out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the looper has been advanced a second, computeScroll moves the drawer's settling
        // forward the way drawing would, so it reaches the closed state.
        drawer.computeScroll();
        TestSupport.settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private void assertScreen(Class<?> fragment, int title) {
        assertEquals(activity.getString(title), ((Toolbar) activity.findViewById(R.id.main_toolbar)).getTitle().toString());
        // A null fragment here fails with a NullPointerException rather than an assertion message.
        assertEquals(fragment, activity.getSupportFragmentManager().findFragmentById(R.id.main_content).getClass());
    }

    @Test
    public void loggedOutShowsPublicItemsAndLoginOpensLoginActivity() throws Exception {
        TestSupport.app();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertScreen(TimelineFragment.class, R.string.menu_timeline);
        assertEquals(List.of("Fil d'actualité", "L'école", "Se connecter"), drawerItems());
        // Logged out, the header's only text is the app name.
        assertEquals(List.of(activity.getString(R.string.app_name)),
                TestSupport.texts(((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0)));

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        pick(R.id.nav_home); // the screen shown is kept
        // Picking the screen already shown must not replace its fragment.
        assertSame(shown, activity.getSupportFragmentManager().findFragmentById(R.id.main_content));
        pick(R.id.nav_university);
        assertScreen(CollegeFragment.class, R.string.menu_college);
        pick(0);
        assertFalse(activity.isFinishing());
        pick(R.id.nav_login);
        // The login item starts LoginActivity and leaves the school screen in place, as the next
        // check shows.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertScreen(CollegeFragment.class, R.string.menu_college);
    }

    @Test
    public void loggedInShowsHeaderAndEveryScreen() throws Exception {
        TestSupport.loggedInApp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Logged in, the header shows the user's name followed by a role label.
        assertEquals(List.of("Rabe Hery", "Étudiant"), TestSupport.texts(nav.getHeaderView(0)));
        assertEquals(List.of("Fil d'actualité", "L'école", "Emploi du temps", "Espace interactif", "Vie associative",
                "Se déconnecter"), drawerItems());

        pick(R.id.nav_timetable);
        assertScreen(TimetableFragment.class, R.string.menu_timetable);
        pick(R.id.nav_interactive);
        assertScreen(InteractiveFragment.class, R.string.menu_interactive);
        pick(R.id.nav_social);
        assertScreen(SocialFragment.class, R.string.menu_social);
        pick(R.id.nav_home);
        assertScreen(TimelineFragment.class, R.string.menu_timeline);

        // The stored role is changed to STAFF and a new activity built; its header shows a
        // different label for that role, while the running activity's header is not checked.
        activity.getSharedPreferences("hl_is", 0).edit().putString("role", "STAFF").commit();
        nav = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.nav_view);
        assertEquals(List.of("Rabe Hery", "Personnel"), TestSupport.texts(nav.getHeaderView(0)));
    }
}

/*
 * Robolectric tests for the login form and for logout. They drive LoginActivity and MainActivity
 * through their views, then check the "hl_is" preferences, the database rows and the activity
 * started next. submit builds a fresh LoginActivity for every attempt, fills both fields, clicks
 * login and settles, so each check starts from a new form. Alerts are read through ShadowDialog's
 * latest dialog, so each assertion sees the most recent one shown.
 */
package mg.startapps.helloiscam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database.AppDatabaseHelper;
import app.tables.AppUtils;
import mg.startapps.helloiscam.activities.LoginActivity;
import mg.startapps.helloiscam.models.Evenement;
import mg.startapps.helloiscam.models.Post;

/** Login and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private LoginActivity submit(String matricule, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.matricule.setText(matricule);
        activity.password.setText(password);
        activity.findViewById(R.id.login_button).performClick();
        TestSupport.settle();
        return activity;
    }

    /**
     * This casts whatever dialog was shown last; with no dialog at all, getLatestDialog returns
     * null and the line fails.
     */
    private String alertMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void goodLoginRestartsMainActivityLoggedIn() throws Exception {
        MainApplication app = TestSupport.app();
        LoginActivity activity = submit(TestSupport.STUDENT, TestSupport.STUDENT_PASSWORD);
        // The login finishes asynchronously, so the test waits for the activity to finish before
        // it looks at the activity started next.
        TestSupport.idleUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK restarts MainActivity as the only activity of a new
        // task, so the login screen is not left on the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(AppUtils.hasSavedLogin(app));
        // Starting MainActivity from the captured intent shows the stored name and role in the
        // navigation header.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(List.of("Rabe Hery", "Étudiant"),
                TestSupport.texts(((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)));

        // the form is URL-encoded, so a password with "+" and "&" reaches the backend as typed
        LoginActivity staff = submit("STF0042", "staff+42&");
        TestSupport.idleUntil(staff::isFinishing);
        // The stored name switching to the staff member's shows that this second login, with its
        // special characters, succeeded.
        assertEquals("Rasoanaivo Lalao", app.getSharedPreferences("hl_is", 0).getString("username", null));
    }

    @Test
    public void emptyFieldsWrongPasswordAndCloseStayLoggedOut() throws Exception {
        MainApplication app = TestSupport.app();
        LoginActivity activity = submit("", "");
        assertEquals("Ce champ est obligatoire", activity.matricule.getError().toString());
        assertEquals("Ce champ est obligatoire", activity.password.getError().toString());
        // Empty fields are rejected before any request is made, so no alert is shown.
        assertNull(ShadowDialog.getLatestDialog());
        activity = submit(TestSupport.STUDENT, "");
        // Only the field that is still empty keeps an error.
        assertNull(activity.matricule.getError());
        assertNotNull(activity.password.getError());

        activity = submit(TestSupport.STUDENT, "wrong");
        // A wrong password is answered asynchronously with an alert; afterwards the form stays
        // open, starts nothing and saves no login.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Matricule ou mot de passe incorrect.", alertMessage());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppUtils.hasSavedLogin(app));

        activity.findViewById(R.id.close_button).performClick();
        // The close button leaves the login screen without logging in.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedLoginNeedsNameAndTokenAndSurvivesAVersionChange() {
        MainApplication app = TestSupport.app();
        SharedPreferences prefs = app.getSharedPreferences("hl_is", 0);
        // A token stored as the text "NULL" counts as no token, so a name alone is not a saved
        // login.
        prefs.edit().putString("username", "Rabe Hery").putString("auth", "NULL").commit();
        assertFalse(AppUtils.hasSavedLogin(app));
        // With a real token and an older appversion of 14, the login is kept, appversion is raised
        // to 15 and "lf" goes back to the first sync stamp.
        prefs.edit().putString("auth", "t0k").putInt("appversion", 14).putString("lf", "2024-01-01 10:00:00").commit();
        assertTrue(AppUtils.hasSavedLogin(app)); // another version keeps the login, syncs anew
        assertEquals(15, prefs.getInt("appversion", 0));
        assertEquals("2018-09-05 08:00:00", prefs.getString("lf", null));
        prefs.edit().remove("appversion").commit();
        assertFalse(AppUtils.hasSavedLogin(app)); // a store without version is reset
    }

    private long countAccountRows(MainApplication app) {
        // Counts posts and events whose audience is not 0; each part opens its own read
        // connection.
        return AppDatabaseHelper.openReadDatabase(app).select(Post.class).findAll().stream().filter(p -> p.getAudience() != 0).count()
                + AppDatabaseHelper.openReadDatabase(app).select(Evenement.class).findAll().stream().filter(e -> e.getAudience() != 0).count();
    }

    @Test
    public void logoutAsksThenForgetsLoginAndMembersPosts() throws Exception {
        MainApplication app = TestSupport.loggedInApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView timeline = activity.findViewById(R.id.timeline_recyclerview);
        // The test waits until the timeline shows rows, then settles so pending work is done
        // before rows are counted.
        TestSupport.idleUntil(() -> timeline.getAdapter() != null && timeline.getChildCount() > 0);
        TestSupport.settle();
        // This precondition gives the later zero count meaning: the logged-in start must have
        // stored rows with a non-zero audience.
        assertTrue(countAccountRows(app) > 0);

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals("Voulez-vous vous déconnecter ?", alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();

        SharedPreferences prefs = app.getSharedPreferences("hl_is", 0);
        // Logout removes the token, role and name together.
        assertFalse(prefs.contains("auth") || prefs.contains("role") || prefs.contains("username"));
        assertEquals(0, countAccountRows(app));
        // The posts table is not emptied, so the rows with audience 0 survive logout.
        assertFalse(AppDatabaseHelper.openReadDatabase(app).select(Post.class).findAll().isEmpty());
        assertTrue(activity.isFinishing());
        // The activity restarts itself with its own intent after finishing.
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
    }
}

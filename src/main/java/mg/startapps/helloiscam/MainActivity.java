/*
 * Hosts the app's navigation drawer and swaps screen fragments into one content area. onCreate
 * starts AlarmService if it is not already running and records itself as the application's current
 * activity. It then either builds the profile header or hides the signed-in items, depending on
 * the saved login, seeds preference defaults, shows the timeline screen and may open help and
 * promotion dialogs. Drawer choices flow through onNavigationItemSelected into showFragment, which
 * stores the shown screen's nav id in selectedItemId so that picking the same screen again does
 * nothing. The lifecycle methods keep MainApplication.currentActivity in step with this activity.
 */
package mg.startapps.helloiscam;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.fragment.BaseNavFragment;
import app.fragment.CollegeFragment;
import app.fragment.InteractiveFragment;
import app.fragment.SocialFragment;
import app.fragment.TimelineFragment;
import app.fragment.TimetableFragment;
import app.model.CalendarDate;
import app.tables.AppUtils;
import app.timeline.dialog.HelpDialog;
import app.timeline.dialog.PubliciteDialog;
import app.ui.click.DownloadClickListener;
import app.ui.click.LogoutClickListener;

import java.util.List;

import mg.startapps.helloiscam.activities.LoginActivity;
import mg.startapps.helloiscam.models.Publicite;
import mg.startapps.helloiscam.services.system.AlarmService;

/**
 * Main activity (container) with menu options
 */

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Nav id of the screen on display. showFragment sets it from the fragment's getNavId, and
     * onNavigationItemSelected compares against it to skip rebuilding the current screen.
     */
    public int selectedItemId;

    /**
     * The application object, cast once in onCreate; the lifecycle methods write its
     * currentActivity field.
     */
    public MainApplication app;
    /**
     * Kept as a field so that onDestroy stops the same service that onCreate may have started.
     */
    public Intent serviceIntent;

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is already closed does the system
        // handle back.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Start the notification service
        // If it is not already running
        serviceIntent = new Intent(this, AlarmService.class);

        // Scans the running services for AlarmService by class name. If the system service lookup
        // returns null, the flag stays false and the service is started anyway.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean isServiceRunning = false;
        if (activityManager != null) {
            for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (AlarmService.class.getName().equals(serviceInfo.service.getClassName())) {
                    isServiceRunning = true;
                    break;
                }
            }
        }

        if (!isServiceRunning)
            startService(serviceIntent);


        // This cast holds only when the manifest declares MainApplication as the application
        // class.
        app = (MainApplication) getApplicationContext();
        app.currentActivity = this;


        // SETUP Toolbar, navigation drawer ant his header
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer button to the drawer, and syncState sets its icon
        // to match whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_home);

        // Signed-in users get the profile header and lose the login item. Everyone else keeps
        // login but loses the timetable, interactive, social and logout items.
        if (AppUtils.hasSavedLogin(this))
        {
            navigationView.getMenu().findItem(R.id.nav_login).setVisible(false);

            // When there is no header, any exception here is ignored and the new header is still
            // inflated below.
            try {
                navigationView.removeHeaderView(navigationView.getHeaderView(0));
            } catch (Exception e) {
            }

            View view = navigationView.inflateHeaderView(R.layout.nav_header_main);
            TextView nameTextView = view.findViewById(R.id.header_name);
            TextView roleTextView = view.findViewById(R.id.header_role);

            // set login
            SharedPreferences prefs = getSharedPreferences("hl_is", MODE_PRIVATE);
            // A value of -1 means the key is absent, so the stored data is cleared and seeded. The
            // next check then also fires, because -1 differs from 15, and rewrites appversion and
            // lf. Once 15 is stored, both branches are skipped here, below and in MainApplication.
            int appVersion = prefs.getInt("appversion", -1);
            if (appVersion == -1) // App opened for the first time
            {
                // The clear is committed synchronously before the puts so that no stale keys
                // survive. Each value is then written twice: apply queues the write, and commit
                // blocks until it is stored.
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

            // Shows the stored username, or passes null when no username is saved.
            nameTextView.setText(prefs.getString("username", null));

            String role;
            String crole = prefs.getString("role", null);
            // The role codes "ETU" and "STAFF" map to localized labels; any other stored code
            // shows "-".
            if (crole.equals("ETU"))
                role = getResources().getString(R.string.label_role_etudiant);
            else if (crole.equals("STAFF"))
                role = getResources().getString(R.string.label_role_staff);
            else role = "-";
            roleTextView.setText(role);
        }
        else {
            Menu menu = navigationView.getMenu();
            menu.findItem(R.id.nav_timetable).setVisible(false);
            menu.findItem(R.id.nav_interactive).setVisible(false);
            menu.findItem(R.id.nav_social).setVisible(false);
            menu.findItem(R.id.nav_logout).setVisible(false);
        }


        // Timeline is the start screen. showFragment also sets the title and selectedItemId.
        showFragment(new TimelineFragment());

        SharedPreferences prefs = getSharedPreferences("hl_is", MODE_PRIVATE);

        // When a login is saved, the header block has already stored 15, so nothing is rewritten
        // here. Without a login, this is where a fresh install is seeded: -1 triggers the clear
        // and defaults, then the version check rewrites appversion and lf.
        final int appVersion = prefs.getInt("appversion", -1);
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

        // first_launch defaults to true when missing. It is set to false before the help dialog
        // opens, so the dialog appears only on the first launch after seeding.
        if (prefs.getBoolean("first_launch", true))
        {
            prefs.edit().putBoolean("first_launch", false).apply();
            prefs.edit().putBoolean("first_launch", false).commit();
            HelpDialog dialog = new HelpDialog(this, 1);
            dialog.show();
        }


        // Maybe show publicite
        boolean showPubliciteDialog = (AppUtils.randomInt(0, 100) <= 100);
        if (showPubliciteDialog)
        {
            // Fetches promotions of type 2 and picks one with randomInt between 0 and size - 1;
            // for three promotions, for example, that spans indices 0 to 2. An empty list leaves
            // promotion null, and no dialog is shown.
            List<Publicite> promotions = AppUtils.getPublicitesByType(this, 2);
            Publicite promotion = null;
            if (!promotions.isEmpty())
                promotion = promotions.get(AppUtils.randomInt(0, promotions.size() - 1));
            if (promotion != null)
            {
                // Show the dialog
                PubliciteDialog dialog = new PubliciteDialog(this, promotion);
                dialog.show();
            }
        }

        // Overwrites the id that showFragment stored from TimelineFragment with the home item's
        // id.
        selectedItemId = R.id.nav_home;
    }

    @Override
    public void onDestroy() {
        // Clears the shared reference and stops AlarmService, even if another launch of this
        // activity had started it.
        app.currentActivity = null;
        stopService(serviceIntent);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        app.currentActivity = this;
        super.onResume();
    }

    @Override
    public void onPause() {
        app.currentActivity = null;
        super.onPause();
    }

    /**
     * Login opens LoginActivity. Logout shows a confirmation dialog whose yes button runs
     * LogoutClickListener. Neither item is a screen, so returning false leaves the checked drawer
     * item unchanged. The drawer closes after every selection.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the screen items stay checked in the drawer.
        boolean isScreen = true;

        if (id == R.id.nav_login) {
            isScreen = false;
            startActivity(new Intent(this, LoginActivity.class));
        } else if (id == R.id.nav_logout) {
            isScreen = false;
            AppUtils.createConfirmDialog(this, 0, R.string.ask_logout, new LogoutClickListener(this), null,
                    R.string.system_message_yes, R.string.system_message_cancel).show();
        } else if (id != selectedItemId) {
            // The screen already shown is not rebuilt.
            if (id == R.id.nav_home)
                showFragment(new TimelineFragment());
            else if (id == R.id.nav_university)
                showFragment(new CollegeFragment());
            else if (id == R.id.nav_timetable)
                showFragment(new TimetableFragment());
            else if (id == R.id.nav_interactive)
                showFragment(new InteractiveFragment());
            else if (id == R.id.nav_social)
                showFragment(new SocialFragment());
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return isScreen;
    }

    /**
     * Replaces whatever sits in main_content, then takes the title and nav id from the fragment
     * itself. commit schedules the transaction rather than running it at once.
     */
    public final void showFragment(BaseNavFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();

        setTitle(fragment.getTitleRes()); // set the title
        selectedItemId = fragment.getNavId();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being displayed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            HelpDialog dialog = new HelpDialog(this, 1);
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only request code 101 is handled; results for other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Result of the write permission request
        if (requestCode == 101) {
            // A single denied entry marks the request as refused. An empty grantResults array
            // counts as granted because the loop never runs.
            boolean granted = true;
            for (int gr : grantResults) {
                if (gr == PackageManager.PERMISSION_DENIED) {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                Toast.makeText(this, "OK", Toast.LENGTH_SHORT).show();

                // Continue download
                if (DownloadClickListener.pendingDialog != null) {
                    // Reopens the dialog that DownloadClickListener left pending, so the
                    // interrupted download can continue.
                    DownloadClickListener.pendingDialog.show();
                }
            } else {
                Toast.makeText(this, R.string.label_error_permission_write, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

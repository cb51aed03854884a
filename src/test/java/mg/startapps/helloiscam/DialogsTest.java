/*
 * Dialog tests driven by MainActivity launches: the help dialog appears on the first launch only
 * and again on demand from the toolbar, and the type-2 ad dialog adds to a per-day view row each
 * time it shows. The second test then runs a sync, captures what it prints to see the counted
 * views reported, and checks the local view rows are cleared afterwards.
 */
package mg.startapps.helloiscam;

import static org.junit.Assert.*;

import android.app.Dialog;

import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database.AppDatabaseHelper;
import app.model.CalendarDate;
import app.tables.AppUtils;
import app.timeline.dialog.HelpDialog;
import app.timeline.dialog.PubliciteDialog;
import mg.startapps.helloiscam.models.Vue;
import mg.startapps.helloiscam.services.system.UpdateDataServices;

/** The help dialog and the type-2 ad dialog with its view counting. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void helpShowsOnFirstLaunchOnlyAndFromTheMenu() throws Exception {
        TestSupport.app();
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog && help.isShowing());
        // The list covers every text in the dialog's window in view order, so a changed label or
        // an extra text view fails this.
        assertEquals(List.of("Fil d'actualité", "Annonces", "QCM et sondages", "Évènements", "Contenus sponsorisés",
                "Portraits", "OK"), TestSupport.texts(help.getWindow().getDecorView()));
        help.findViewById(R.id.close_button).performClick();
        assertFalse(help.isShowing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog latest = ShadowDialog.getLatestDialog(); // the first launch's sync may have brought an ad dialog
        // On the second launch the latest dialog is either still the first help dialog or some
        // other kind, which proves no new help dialog opened by itself.
        assertTrue(latest == help || !(latest instanceof HelpDialog));
        ((Toolbar) again.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.action_help, 0);
        // The menu action must open a fresh help dialog, a different instance from the first one.
        assertNotSame(help, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adDialogCountsViewsThatTheNextSyncSends() throws Exception {
        MainApplication app = TestSupport.app();
        UpdateDataServices.updateData(app); // brings ad 4, the only type-2 ad
        Robolectric.buildActivity(MainActivity.class).create();
        PubliciteDialog ad = (PubliciteDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, ad.publicite.getId());
        // One view recorded for a fixed earlier day gives the ad a second row beside today's.
        AppUtils.recordView(app, new CalendarDate(1, 2, 2020), ad.publicite);
        ad.findViewById(R.id.close_button).performClick();
        assertFalse(ad.isShowing());
        ad.show(); // each showing counts, in one row per day and ad
        String today = new CalendarDate().toDateString();
        List<Vue> views = AppDatabaseHelper.openReadDatabase(app).select(Vue.class).findAll();
        // Two rows: the earlier day's, and today's.
        assertEquals(2, views.size());
        Vue v = views.stream().filter(x -> x.getDateviews().equals(today)).findFirst().get();
        // Today's row holds 2 views, one from the showing during create() and one from the show()
        // above.
        assertEquals(List.of(4, 2), List.of(v.getPublicite().getId(), v.getTotal()));

        // a sync runs only once the minute of the last one is past
        app.getSharedPreferences("hl_is", 0).edit().putString("lf", "2018-09-05 08:00:00").commit();
        // System.out is swapped for a buffer so the sync's per-ad report lines can be matched; the
        // finally block restores it even when the sync throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            UpdateDataServices.updateData(app);
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString(), log.toString().contains("[stub] ad 4: 2 view(s) on " + today)
                && log.toString().contains("[stub] ad 4: 1 view(s) on 2020-02-01"));
        // Once the sync has reported the views, no view rows are left locally.
        assertTrue(AppDatabaseHelper.openReadDatabase(app).select(Vue.class).findAll().isEmpty());
    }
}

/*
 * Robolectric tests of the timetable screen and its file download. open() logs in, switches to the
 * timetable through the drawer and waits for course rows, handing the activity back through a
 * one-element array. The tests click a course's download button, check the permission request for
 * WRITE_EXTERNAL_STORAGE with code 101, answer it through onRequestPermissionsResult, then either
 * confirm the download and compare the saved file with the stub's copy, or check the refusal toast
 * and the direct path once the permission is granted.
 */
package mg.startapps.helloiscam;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.fragment.TimetableFragment;
import app.timeline.adapter.CourseTimelineAdapter;
import mg.startapps.helloiscam.models.Cours;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {
    /**
     * The permissions expected in every request and passed back in each simulated answer.
     */
    private static final String[] PERM = {WRITE_EXTERNAL_STORAGE};

    /** Logged in, opens the timetable from the drawer, waits for the courses; returns the list. */
    private static RecyclerView open(MainActivity[] out) throws Exception {
        TestSupport.loggedInApp();
        // The array is an out parameter, so the caller gets the activity while the method returns
        // the list.
        MainActivity a = out[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_timetable, 0);
        TestSupport.settle();
        RecyclerView rv = ((TimetableFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_content)).recyclerView;
        // Waits for a set adapter and at least one laid-out row, since the tests click row 0.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return rv;
    }

    /**
     * Text of the latest dialog's standard message view; throws if that dialog has none.
     */
    private static String message() {
        TextView t = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return t.getText().toString();
    }

    @Test
    public void coursesListedAndDownloadAfterPermissionGranted() throws Exception {
        MainActivity[] a = new MainActivity[1];
        RecyclerView rv = open(a);
        List<?> courses = ((CourseTimelineAdapter) rv.getAdapter()).elements;
        assertEquals(3, courses.size());
        assertEquals(503, ((Cours) courses.get(0)).getId()); // latest end first
        // Texts of the first row in display order.
        List<String> row = TestSupport.texts(rv.getChildAt(0));
        assertTrue(row.get(0), row.get(0).startsWith("Semaine du "));
        assertEquals("Télécharger (1 Ko)", row.get(1));
        assertTrue(row.toString(), row.contains("M2 : Commerce International (Session d'été)"));
        // Seven visible texts in that row.
        assertEquals(7, row.size());

        // Kept to show that no dialog opens while the permission request is pending.
        Dialog before = ShadowDialog.getLatestDialog();
        rv.getChildAt(0).findViewById(R.id.button).performClick();
        PermissionsRequest req = shadowOf(a[0]).getLastRequestedPermission();
        assertEquals(101, req.requestCode);
        assertArrayEquals(PERM, req.requestedPermissions);
        // Still the same dialog: no confirmation before the answer.
        assertSame(before, ShadowDialog.getLatestDialog());

        // Answers the request with the same code 101, as granted.
        a[0].onRequestPermissionsResult(101, PERM, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Voulez-vous télécharger ce fichier ?", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The file is expected under the public Downloads directory as edt-master.pdf.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "edt-master.pdf");
        // The download finishes in the background; the wait ends on the first toast starting with
        // "Fichier".
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Fichier"));
        assertEquals("Fichier enregistré : " + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // Byte-for-byte equal to the stub's file, read by a path relative to the working
        // directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/uploads/cours/edt-master.pdf").toPath()), Files.readAllBytes(file.toPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // progress dialog closed
    }

    @Test
    public void permissionDeniedThenAlreadyGranted() throws Exception {
        MainActivity[] a = new MainActivity[1];
        RecyclerView rv = open(a);
        View button = rv.getChildAt(0).findViewById(R.id.button);
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        PermissionsRequest req = shadowOf(a[0]).getLastRequestedPermission();
        // Answers the same request as denied.
        a[0].onRequestPermissionsResult(101, PERM, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Autorisation refusée : impossible d'enregistrer le fichier.", ShadowToast.getTextOfLatestToast());
        // No dialog after a refusal.
        assertSame(before, ShadowDialog.getLatestDialog());

        // once granted, the click asks for confirmation at once, with no new request
        shadowOf(a[0].getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        button.performClick();
        // Same request object: the click made no new permission request.
        assertSame(req, shadowOf(a[0]).getLastRequestedPermission());
        assertEquals("Voulez-vous télécharger ce fichier ?", message());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

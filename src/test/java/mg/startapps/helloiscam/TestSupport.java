package mg.startapps.helloiscam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.PicassoProvider;

import app.tables.AppUtils;
import stubs.backend.StubBackend;

/** Shared by the tests: the backend replacement, waiting for the app's AsyncTasks, reading the screen. */
public final class TestSupport {
    public static final String STUDENT = "ETU2018001";
    public static final String STUDENT_PASSWORD = "hery2018";

    private TestSupport() {}

    public static MainApplication app() {
        StubBackend.start();
        // a device starts the manifest's providers; Robolectric does not
        Robolectric.setupContentProvider(PicassoProvider.class);
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** Logs in through the app's own login call against the backend replacement. */
    public static MainApplication loggedInApp() throws Exception {
        MainApplication app = app();
        AppUtils.login(app, STUDENT, STUDENT_PASSWORD);
        return app;
    }

    /** Runs the main looper until the condition holds (AsyncTasks work on background threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Lets the AsyncTasks that are running end, and their results reach the main thread. */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}

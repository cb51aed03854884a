/*
 * Runs the app end to end for inspection rather than assertion: it prepares a logged-in or
 * logged-out application, starts MainActivity, waits until the timeline shows cards, prints the
 * title, the visible drawer items, every dialog shown and each card's texts, then saves a PNG of
 * the whole window. Native graphics mode and the tall screen qualifier let the draw produce real
 * pixels on a screen that fits many cards.
 */
package mg.startapps.helloiscam;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend replacement, logs in, then MainActivity as the
 * launcher starts it, waits for the timeline and prints what the screen shows.
 * mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false (not matched by surefire's includes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h2400dp")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // Boolean.getBoolean reads a JVM system property, so -Dlaunch.loggedOut=true starts logged
        // out; when the property is absent it is false and the user is logged in.
        if (!Boolean.getBoolean("launch.loggedOut"))
            TestSupport.loggedInApp();
        else
            TestSupport.app();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView timeline = activity.findViewById(R.id.timeline_recyclerview);
        // The adapter and rows appear only after loading work has run, so idleUntil keeps running
        // the looper until at least one card exists.
        TestSupport.idleUntil(() -> timeline.getAdapter() != null && timeline.getChildCount() > 0);
        TestSupport.settle();

        System.out.println("Title: " + activity.getTitle());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                System.out.println("Drawer: " + menu.getItem(i).getTitle());
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            System.out.println("Dialog " + dialog.getClass().getSimpleName() + ": "
                    + String.join(" | ", TestSupport.texts(dialog.getWindow().getDecorView())));
        for (int i = 0; i < timeline.getChildCount(); i++) {
            View card = timeline.getChildAt(i);
            System.out.println("Card " + i + " (" + timeline.getChildViewHolder(card).getClass().getSimpleName() + "): "
                    + String.join(" | ", TestSupport.texts(card)));
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which visible() above provides; a zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white fill first keeps areas the views leave transparent from showing as transparent
        // in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        File png = new File("target/screenshots/main.png");
        // mkdirs creates target/screenshots when missing; its result is not checked, and opening
        // the stream below fails if the folder could not be made.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // Runs whatever the drawing and printing left queued on the main looper before the test
        // ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

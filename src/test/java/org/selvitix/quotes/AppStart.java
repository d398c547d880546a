/*
 * Launches the home screen under Robolectric on a fixed phone screen size, prints its rows to
 * standard output and saves a picture of them. The order matters: the bind target is registered
 * before setup(), which starts the activity and its billing bind, and the main looper is drained
 * before any view is read.
 */
package org.selvitix.quotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.StoreService;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.selvitix.quotes.controller.MainActivity;

/**
 * The app's start: Robolectric, the app's host, creates the App from the manifest and launches
 * MainActivity, with the stand-in store handed to its billing bind. It prints the home screen's
 * visible rows and writes target/home.png. It asserts nothing; run it with
 * mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric answers bindService only for an equal intent, so this action and package
        // have to match the ones the app binds with.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "StoreService"), new StoreService(app));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The home rows are the children of the categories row's parent.
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.cat_l).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Hidden rows and rows whose first child is not a TextView are skipped; the channel
            // row, for one, is hidden when no messenger is installed.
            if (row.getVisibility() == View.VISIBLE && ((ViewGroup) row).getChildAt(0) instanceof TextView) {
                System.out.println("Row: " + ((TextView) ((ViewGroup) row).getChildAt(0)).getText());
            }
        }
        View screen = home.getWindow().getDecorView();
        // The size comes from the Config qualifiers, 411 × 891 dp at xxhdpi; in NATIVE graphics
        // mode draw paints real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality 100 is ignored; the target folder has to exist
            // already or the stream throws FileNotFoundException.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen drawn to target/home.png");
    }
}

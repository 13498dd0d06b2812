/*
 * Resolves the launcher activity, seeds the RAM figures and builds the activity through its whole
 * start-up. It then idles the main looper so posted work runs, walks the view tree printing its
 * texts, and renders the decor view to a PNG.
 */
package com.os.ram.booster.optimizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.os.ram.booster.optimizer.arcprogress.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does, on a simulated phone with 4 GB of RAM of which 1.5 GB are free:
 * the launcher activity from the manifest, resumed. Prints each text that the screen shows and
 * writes a picture of it to target/home.png. Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the manifest's launcher entry, so this follows whichever
        // activity the manifest names.
        ActivityInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo;
        // The RAM is set before the activity is built, so its first read of the memory figures
        // sees 4096 MB total and 1536 MB free.
        SimulatedDevice.setRam(4096, 1536);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();
        // Runs 125 rounds of 20 ms, each idle running the main-looper work posted in the meantime.
        for (int i = 0; i < 125; i++) { // the arcs' sweep, about two seconds
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.name + "; the screen shows:");
        print(screen);
        // At the configured 360 by 640 dp on xhdpi, the screen is 720 by 1280 pixels; native
        // graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // This is a relative path, resolved against the working directory.
        File png = new File("home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // Hidden views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // ArcProgress draws its text itself and has no TextView, so its values are read from its
        // getters.
        if (view instanceof ArcProgress) {
            ArcProgress arc = (ArcProgress) view;
            System.out.println("  " + arc.getBottomText() + " " + arc.getProgress() + "%");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Only a ViewGroup reaches this loop; a TextView with empty text is not one, so it
            // prints nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

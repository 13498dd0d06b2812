/*
 * Robolectric tests cover MainActivity's home screen. They check the storage arc against the real
 * files directory and the RAM arc against the RAM that SimulatedDevice reports. They check the
 * lifetime total read from CoolerPrefs, and that the animated sweep, whose end is signalled by
 * stopTimer, stops on pause and runs again on resume. The tile and menu navigation, the rate
 * dialog on back and the hidden ad area when offline are also covered. Each test sets RAM to 4000
 * with 1000 free, a 75% used reading.
 */
package com.os.ram.booster.optimizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.os.ram.booster.optimizer.R;
import com.os.ram.booster.optimizer.SimulatedDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The second figure is free RAM: used is (4000 − 1000) / 4000 = 75%, and the later calls
        // give (4000 − 2000) / 4000 = 50% and (4000 − 3600) / 4000 = 10%.
        SimulatedDevice.setRam(4000, 1000);
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission request is the first activity that the home screen starts.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void showsStorageRamAndLifetimeTotalAndSweepsAgainOnResume() throws Exception {
        // The stored string 1500000 must appear as "1.5 MB" on the total line.
        app.getSharedPreferences("CoolerPrefs", Context.MODE_PRIVATE).edit().putString("CleanSize", "1500000").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The arcs reach their final values only when the sweep ends, so every check waits for
        // stopTimer.
        SimulatedDevice.waitFor(() -> activity.stopTimer);

        File files = activity.getFilesDir();
        // The figures are whole megabytes by integer division. For example, total 100000 MB and
        // free 40000 MB give used 60000 MB and 60%; the delta of 1 allows for the activity
        // rounding the percentage differently.
        long total = files.getTotalSpace() / 1048576, used = total - files.getFreeSpace() / 1048576;
        assertEquals(used * 100 / total, activity.arcProgress1.getProgress(), 1);
        assertEquals(75, activity.arcProgress2.getProgress());
        // The GB figures are the MB figures divided by 1024, printed to one decimal with exactly
        // this spacing.
        assertEquals(String.format("%.1fGB/%.1f GB", used / 1024f, total / 1024f),
                ((TextView) activity.findViewById(R.id.storage_info)).getText().toString());
        assertEquals("Total Cleaned Lifetime: 1.5 MB", ((TextView) activity.findViewById(R.id.total_clean)).getText().toString());

        SimulatedDevice.setRam(4000, 2000);
        // Pausing and resuming restarts the sweep, which reads RAM again and ends at 50.
        controller.pause().resume();
        SimulatedDevice.waitFor(() -> activity.stopTimer);
        assertEquals(50, activity.arcProgress2.getProgress());
    }

    @Test
    public void pauseStopsTheSweepAndResumeSweepsAgainToTheNewValue() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Waiting for tick 60 puts the pause in the middle of a sweep rather than after it.
        SimulatedDevice.waitFor(() -> activity.tick >= 60);
        controller.pause();
        // A tick that was under way as the timer stopped may still land.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // The tick is recorded after the late tick has been flushed, so any change after a further
        // 200 ms would mean the timer was still running.
        int tick = activity.tick;
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tick, activity.tick);

        SimulatedDevice.setRam(4000, 3600);
        // Resuming after a paused sweep still runs to the new reading, 10%.
        controller.resume();
        SimulatedDevice.waitFor(() -> activity.stopTimer);
        assertEquals(10, activity.arcProgress2.getProgress());
    }

    @Test
    public void withoutSharedStorageTheHomeScreenShowsInternalStorage() throws Exception {
        // With shared storage in an unknown state, the storage arc must still match the internal
        // files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        MainActivity activity = start();
        SimulatedDevice.waitFor(() -> activity.stopTimer);
        File files = activity.getFilesDir();
        long total = files.getTotalSpace() / 1048576, used = total - files.getFreeSpace() / 1048576;
        assertEquals(used * 100 / total, activity.arcProgress1.getProgress(), 1);
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // Tiles and screens are parallel arrays: clicking tiles[i] must start screens[i].
        int[] tiles = {R.id.ram, R.id.cache, R.id.battery, R.id.cooler};
        Class<?>[] screens = {PhoneBoostActivity.class, JunkCleanActivity.class, OptimizeActivity.class, CoolerActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void menuOpensSettingsShareRateAndMoreApps() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.settings);
        assertEquals(Settings.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(R.id.share_it);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits inside the chooser as its EXTRA_INTENT, and its text ends with the
        // app's link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.app_url)));

        shadow.clickMenuItem(R.id.rate_us);
        // Rate and More apps open views on the URLs held in the string resources.
        assertEquals(app.getString(R.string.rate_url), shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.more_apps);
        assertEquals(app.getString(R.string.more_url), shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsRateDialogWhoseRateOpensStoreAndExitCloses() {
        MainActivity activity = start();
        activity.onBackPressed();
        RateUsDialog dialog = (RateUsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be dismissed by back, and showing it leaves the activity running.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(activity.isFinishing());

        dialog.findViewById(R.id.rate).performClick();
        assertEquals(app.getString(R.string.rate_url), shadowOf(activity).getNextStartedActivity().getDataString());
        // Choosing Rate opens the store link but neither exits nor finishes.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A second back builds a new dialog, so the latest one is taken again before clicking
        // Exit, which finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTheAdAreaIsInvisible() {
        // A null active network reads as offline; INVISIBLE, unlike GONE, keeps the ad area's
        // space in the layout. The network must be set before start() so that creation sees it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.INVISIBLE, start().findViewById(R.id.adlayout).getVisibility());
    }
}

/*
 * Each test sets up the simulated phone through SimulatedDevice, builds a screen, checks its texts
 * and taps its button. It then checks what was stopped or deleted and the lifetime total that a
 * freshly built home screen shows. Expected sizes go through CleanUtil.formatShortFileSize, so
 * they match the platform's units.
 */
package com.os.ram.booster.optimizer.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.TextView;

import com.os.ram.booster.optimizer.R;
import com.os.ram.booster.optimizer.SimulatedDevice;
import com.os.ram.booster.optimizer.util.CleanUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CleanScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The lifetime total as the home screen shows it. */
    private String homeTotal() {
        // A new MainActivity is built each time, so it reads the total as stored at that moment.
        return text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.total_clean);
    }

    private String size(long bytes) {
        return CleanUtil.formatShortFileSize(app, bytes);
    }

    private <T extends CleanScreenActivity> T scanned(Class<T> screen) throws Exception {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // The button serves as the signal that the scan is done: it is enabled only once the scan
        // has found at least one app.
        SimulatedDevice.waitFor(() -> activity.mButton.isEnabled());
        return activity;
    }

    @Test
    public void ramBoostStopsTheRunningAppsAndAddsTheirMemoryToTheLifetimeTotal() throws Exception {
        SimulatedDevice.setRam(4000, 1000);
        SimulatedDevice.runApps(50000, 30000);
        PhoneBoostActivity boost = scanned(PhoneBoostActivity.class);
        // 50000 + 30000 kB is 80000 kB, times 1024 bytes.
        assertEquals(size(80000 * 1024L), text(boost, R.id.clean_value));
        assertEquals("2 apps running", text(boost, R.id.clean_info));

        boost.mButton.performClick();
        assertEquals(Arrays.asList("com.example.app0", "com.example.app1"), SimulatedDevice.killed);
        // Robolectric starts each test with empty preferences, so the lifetime total equals
        // exactly this boost's bytes.
        assertEquals("Total Cleaned Lifetime: " + size(80000 * 1024L), homeTotal());
    }

    @Test
    public void ramBoostWithNoOtherAppSaysSo() throws Exception {
        SimulatedDevice.runApps();
        // scanned cannot be used here, since with no other app the button never turns on, so the
        // wait is on the text instead.
        PhoneBoostActivity boost = Robolectric.buildActivity(PhoneBoostActivity.class).setup().get();
        SimulatedDevice.waitFor(() -> text(boost, R.id.clean_info).equals("No other app is running"));
        assertEquals("No other app is running", text(boost, R.id.clean_info));
        assertFalse(boost.mButton.isEnabled());
    }

    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength makes a file of exactly that many bytes without writing them.
            out.setLength(bytes);
        }
    }

    @Test
    public void cacheCleanEmptiesTheCacheFoldersAndAddsTheirSizeToTheLifetimeTotal() throws Exception {
        SimulatedDevice.setRam(4000, 1000);
        SimulatedDevice.installApp("com.example.app0");
        SimulatedDevice.installApp("com.example.app1");
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        // Two per-app cache folders under shared storage, one with a nested sub-folder, plus this
        // app's internal cache folder.
        File cache0 = new File(data, "com.example.app0/cache"), cache1 = new File(data, "com.example.app1/cache");
        write(new File(cache0, "a"), 100000);
        write(new File(cache1, "images/b"), 200000);
        write(new File(app.getCacheDir(), "c"), 50000);
        JunkCleanActivity clean = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        // The three folders hold 100000 + 200000 + 50000 = 350000 bytes.
        assertEquals(size(350000), text(clean, R.id.clean_value));

        clean.mButton.performClick();
        // The folders themselves remain and are empty: listFiles gives an empty array, not null.
        assertArrayEquals(new File[0], cache0.listFiles());
        assertArrayEquals(new File[0], cache1.listFiles());
        assertArrayEquals(new File[0], app.getCacheDir().listFiles());
        assertEquals("Total Cleaned Lifetime: " + size(350000), homeTotal());

        // A second screen measures again, finds nothing and keeps the button off.
        clean = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        assertEquals(size(0), text(clean, R.id.clean_value));
        assertFalse(clean.mButton.isEnabled());
    }

    @Test
    public void batteryShowsTheLevelAndStopsTheBackgroundApps() throws Exception {
        // OptimizeActivity reads this sticky broadcast back: level 37 of 100 shows as 37%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100));
        SimulatedDevice.runApps(50000, 30000);
        OptimizeActivity optimize = scanned(OptimizeActivity.class);
        assertEquals("37%", text(optimize, R.id.clean_value));

        optimize.mButton.performClick();
        // Both apps the scan found were stopped, in scan order.
        assertEquals("Stopped 2 background apps", text(optimize, R.id.clean_info));
        assertEquals(Arrays.asList("com.example.app0", "com.example.app1"), SimulatedDevice.killed);
    }
}

/*
 * Sets up the simulated phone for tests. setRam and runApps fill Robolectric's ActivityManager
 * shadow and package manager before a screen is built. The two overridden methods answer the app's
 * calls from the static killed list and pssKb map, and waitFor drives the main looper while the
 * scan works. The statics outlive a single test: runApps clears killed but only overwrites pssKb
 * entries by pid.
 */
package com.os.ram.booster.optimizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The simulated phone's figures that Robolectric leaves out: each process's memory
 * (getProcessMemoryInfo answers null there) and every package that killBackgroundProcesses
 * stopped, not only the last. Registered in robolectric.properties.
 */
@Implements(ActivityManager.class)
public class SimulatedDevice extends ShadowActivityManager {
    /**
     * Holds packages in the order the app stopped them; tests compare it with an ordered list.
     */
    public static final List<String> killed = new ArrayList<>();
    /**
     * Maps each pid to its kilobytes; runApps fills it and getProcessMemoryInfo reads it.
     */
    private static final Map<Integer, Integer> pssKb = new HashMap<>();

    @Implementation
    protected void killBackgroundProcesses(String packageName) {
        killed.add(packageName);
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // A fresh MemoryInfo has its other int fields at zero, and getTotalPss includes
            // otherPss, so the app reads back exactly the kilobytes set for the pid.
            infos[i].otherPss = pssKb.get(pids[i]);
        }
        return infos;
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** The device's RAM, in megabytes. */
    public static void setRam(long totalMb, long availMb) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Converts megabytes to bytes, the unit MemoryInfo uses: 4000 MB is 4,194,304,000 bytes.
        mi.totalMem = totalMb * 1048576L;
        mi.availMem = availMb * 1048576L;
        shadowOf(activityManager()).setMemoryInfo(mi);
    }

    /**
     * Runs this app, and installs and runs com.example.app0, app1, ..., each using the given
     * kilobytes.
     */
    public static void runApps(int... kilobytes) {
        killed.clear();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // This app's own process uses pid 99. ProcessScanTask skips it by name, so it needs no
        // pssKb entry.
        processes.add(new ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), 99, null));
        for (int i = 0; i < kilobytes.length; i++) {
            installApp("com.example.app" + i);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = "com.example.app" + i;
            // runApps(50000, 30000) gives app0 at pid 100 with 50000 kB and app1 at pid 101 with
            // 30000 kB.
            process.pid = 100 + i;
            pssKb.put(process.pid, kilobytes[i]);
            processes.add(process);
        }
        shadowOf(activityManager()).setProcesses(processes);
    }

    public static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        packageManager.setApplicationIcon(packageName, new ColorDrawable(Color.CYAN));
    }

    /** Runs the main looper until the background work has made done true, for ten seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds. Each idle delivers the task's posted callbacks
        // on the main thread. On timeout the method returns silently, and the caller's own
        // assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

/*
 * onCreate starts a ProcessScanTask whose callback fills mApps and calls showApps. The button
 * stays disabled until the scan has found at least one app. OptimizeActivity reuses the scan,
 * stopApps and appsSize, and overrides showApps and onClick.
 */
package com.os.ram.booster.optimizer.ui;

import android.os.Bundle;
import android.view.View;

import com.os.ram.booster.optimizer.callback.IScanCallback;
import com.os.ram.booster.optimizer.model.JunkInfo;
import com.os.ram.booster.optimizer.task.ProcessScanTask;
import com.os.ram.booster.optimizer.util.CleanUtil;

import java.util.ArrayList;

/**
 * RAM boost: scans the running apps and shows how many run and how much memory they use; the
 * button stops them and adds the freed memory to the lifetime cleaned total.
 */
public class PhoneBoostActivity extends CleanScreenActivity {
    final ArrayList<JunkInfo> mApps = new ArrayList<JunkInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButton.setText("Boost");
        mButton.setEnabled(false);
        new ProcessScanTask(new IScanCallback() {
            @Override
            public void onBegin() {
                mInfo.setText("Scanning...");
            }

            @Override
            public void onProgress(JunkInfo info) {
                mInfo.setText("Scanning: " + info.mPackageName);
            }

            @Override
            public void onFinish(ArrayList<JunkInfo> children) {
                // This runs on the main thread after the scan, so updating the views and mApps
                // needs no locking.
                mApps.addAll(children);
                mButton.setEnabled(!mApps.isEmpty());
                showApps();
            }
        }).execute();
    }

    /**
     * The memory that the apps found by the scan use, in bytes.
     */
    long appsSize() {
        long size = 0;
        for (JunkInfo info : mApps) {
            // Two apps of 50000 and 30000 kB sum to 81,920,000 bytes.
            size += info.mSize;
        }
        return size;
    }

    /**
     * Shows what the scan found.
     */
    void showApps() {
        mValue.setText(CleanUtil.formatShortFileSize(this, appsSize()));
        mInfo.setText(mApps.isEmpty() ? "No other app is running" : mApps.size() + " apps running");
    }

    /**
     * Stops every app that the scan found; returns how many.
     */
    int stopApps() {
        for (JunkInfo info : mApps) {
            // mChecked starts true and nothing here clears it, so every app the scan found is
            // stopped.
            CleanUtil.killAppProcesses(info.mPackageName, info.mChecked);
        }
        int count = mApps.size();
        // The list is cleared so appsSize returns 0 and a later call stops and counts nothing
        // again.
        mApps.clear();
        mButton.setEnabled(false);
        return count;
    }

    @Override
    public void onClick(View v) {
        // This is measured before stopApps, which empties mApps; after that call the sum would be
        // 0.
        long freed = appsSize();
        stopApps();
        addCleanSize("Freed", freed);
    }
}

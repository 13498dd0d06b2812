/*
 * onCreate measures each candidate folder with clean(folder, false) and keeps the folders that
 * hold bytes in mFolders. onClick runs clean(path, true) on exactly those folders and passes the
 * sum to addCleanSize. Sizes are measured again at click time, so the freed figure reflects the
 * files as they are then.
 */
package com.os.ram.booster.optimizer.ui;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.os.ram.booster.optimizer.model.JunkInfo;
import com.os.ram.booster.optimizer.util.CleanUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Cache clean: finds the cache folders that can be cleaned (each app's Android/data/<package>/cache
 * on external storage, and this app's own cache folders) and shows their total size; the button
 * deletes what is in them and adds the freed bytes to the lifetime cleaned total.
 */
public class JunkCleanActivity extends CleanScreenActivity {
    final ArrayList<JunkInfo> mFolders = new ArrayList<JunkInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButton.setText("Clean");
        // A set, since this app's external cache folder is also one of the per-app folders.
        LinkedHashSet<File> folders = new LinkedHashSet<File>();
        // Adds one candidate per installed package whether or not its folder exists; a missing or
        // unreadable folder measures 0 and is dropped below.
        for (ApplicationInfo app : getPackageManager().getInstalledApplications(0)) {
            folders.add(new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.packageName + "/cache"));
        }
        folders.add(getCacheDir());
        // Without shared storage (unmounted or unavailable) there is no external cache folder.
        File externalCacheDir = getExternalCacheDir();
        if (externalCacheDir != null) {
            folders.add(externalCacheDir);
        }
        long cacheSize = 0;
        for (File folder : folders) {
            long size = clean(folder, false);
            if (size > 0) {
                JunkInfo info = new JunkInfo();
                info.mPath = folder.getPath();
                info.mSize = size;
                mFolders.add(info);
                cacheSize += size;
            }
        }
        mValue.setText(CleanUtil.formatShortFileSize(this, cacheSize));
        mInfo.setText(mFolders.size() + " cache folders");
        // With files of 100000, 200000 and 50000 bytes, the value shows the size of 350000 and the
        // button is on; with no bytes found, the button stays off.
        mButton.setEnabled(cacheSize > 0);
    }

    /**
     * The size of the files under the folder; with delete, it deletes them and their sub-folders
     * and returns the size of those deleted.
     */
    static long clean(File folder, boolean delete) {
        long size = 0;
        // listFiles gives null for a path that is not a folder or cannot be read, and that counts
        // as 0.
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Sub-folders are emptied first because delete removes a folder only when it is
                // empty; a sub-folder still holding an undeletable file stays.
                size += clean(file, delete);
                if (delete) {
                    file.delete();
                }
            } else {
                long length = file.length();
                // The length is read before deleting and added only if the delete worked. The
                // folder passed in is never itself deleted.
                if (!delete || file.delete()) {
                    size += length;
                }
            }
        }
        return size;
    }

    @Override
    public void onClick(View v) {
        long freed = 0;
        for (JunkInfo info : mFolders) {
            freed += clean(new File(info.mPath), true);
        }
        mFolders.clear();
        addCleanSize("Cleaned", freed);
    }
}

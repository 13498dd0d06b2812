/*
 * Runs as an AsyncTask. The constructor only stores the callback, execute runs doInBackground on a
 * worker thread, and the other three overrides forward to the callback. The published entries are
 * the same objects as those in the returned list.
 */
package com.os.ram.booster.optimizer.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.os.ram.booster.optimizer.callback.IScanCallback;
import com.os.ram.booster.optimizer.model.JunkInfo;
import com.os.ram.booster.optimizer.util.ContextUtil;

import java.util.ArrayList;

/**
 * Finds the running apps other than this one, each with its label, icon, package name and memory
 * in bytes, off the main thread. The callback hears onBegin, onProgress for each app and onFinish
 * with the list, all on the main thread. The device is read through ContextUtil.sApplicationContext.
 */
public class ProcessScanTask extends AsyncTask<Void, JunkInfo, ArrayList<JunkInfo>> {
    private final IScanCallback mCallback;

    public ProcessScanTask(IScanCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        mCallback.onBegin();
    }

    @Override
    protected ArrayList<JunkInfo> doInBackground(Void... params) {
        // ContextUtil.sApplicationContext must be set before execute; CleanScreenActivity.onCreate
        // sets it before any subclass starts a scan.
        Context context = ContextUtil.sApplicationContext;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        ArrayList<JunkInfo> apps = new ArrayList<JunkInfo>();
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            // A process name is its package, with ":name" after it for an app's extra processes.
            String packageName = process.processName.split(":")[0];
            // "com.example.app:remote" gives "com.example.app". This app's own processes are
            // skipped, so the scan never lists this app.
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            try {
                ApplicationInfo app = packageManager.getApplicationInfo(packageName, 0);
                JunkInfo info = new JunkInfo();
                info.mPackageName = packageName;
                info.name = app.loadLabel(packageManager).toString();
                info.img = app.loadIcon(packageManager);
                // Proportional set size, in kilobytes.
                info.mSize = activityManager.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPss() * 1024L;
                // mSize is computed as a long because of 1024L: 3,000,000 kB times an int 1024
                // would overflow, while 50000 kB gives 51,200,000 bytes. An app with several
                // processes is added once per process, each entry with that process's memory.
                apps.add(info);
                // The entry is published only after it is filled and added, so onProgress always
                // receives a complete JunkInfo.
                publishProgress(info);
            } catch (PackageManager.NameNotFoundException e) {
                // A process of no installed app, such as a system daemon, is not offered.
            }
        }
        return apps;
    }

    @Override
    protected void onProgressUpdate(JunkInfo... values) {
        mCallback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<JunkInfo> apps) {
        mCallback.onFinish(apps);
    }
}

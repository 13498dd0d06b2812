/*
 * Each start command reads the system's memory figures, turns them into a whole percentage and
 * posts one ongoing notification under a fixed id; onDestroy cancels that id. Nothing refreshes
 * the figure between starts, so it is the one read at the last start.
 */
package com.os.ram.booster.optimizer.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.os.ram.booster.optimizer.R;
import com.os.ram.booster.optimizer.ui.MainActivity;

/**
 * While it runs, an ongoing notification shows the RAM use in percent, computed as the home screen
 * computes it; tapping it opens the home screen. Stopping the service removes it.
 */
public class NotificationService extends Service {
    static final int NOTIFICATION_ID = 1;
    static final String CHANNEL_ID = "ram_use";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(mi);
        // Both figures are cut to whole megabytes first: 4096 MB total with 1536 MB available
        // gives 2560 consumed, and 2560 * 100 / 4096 = 62, with the fraction dropped.
        long totalRAM = mi.totalMem / 1048576L;
        long consumedRAM = totalRAM - mi.availMem / 1048576L;
        long valRAM = consumedRAM * 100 / totalRAM;

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26; the same id is used on every start, so the channel is
        // reused.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "RAM use", NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // Posting under the same id replaces the earlier notification instead of adding another.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("RAM used: " + valRAM + "%")
                .setOngoing(true)
                .setContentIntent(open)
                .build());
        // If the system kills the service, it restarts it and calls this again, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}

/*
 * Static helpers over Android services: sizes are formatted by the platform Formatter, and apps
 * are stopped through ActivityManager from the shared application context.
 */
package com.os.ram.booster.optimizer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

public class CleanUtil {

    /**
     * A size in bytes as a short text such as "1.2 MB".
     */
    public static String formatShortFileSize(Context context, long size) {
        // Units and rounding are the platform's, so tests build their expected text with this same
        // method.
        return Formatter.formatShortFileSize(context, size);
    }

    /**
     * Stops the package's background processes, only when it is checked. The system service comes
     * from ContextUtil.sApplicationContext, which the calling screen sets.
     */
    public static void killAppProcesses(String packageName, boolean checked) {
        if (checked) {
            ActivityManager activityManager = (ActivityManager) ContextUtil.sApplicationContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(packageName);
        }
    }
}

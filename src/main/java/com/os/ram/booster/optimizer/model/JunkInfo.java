/*
 * A plain data holder filled by the scans; PhoneBoostActivity passes mChecked to
 * CleanUtil.killAppProcesses, so an app is stopped only while this stays true.
 */
package com.os.ram.booster.optimizer.model;

import android.graphics.drawable.Drawable;

/**
 * One entry offered for cleaning: a running app (package, label, icon, memory in bytes) or a
 * folder (mPath). Each entry starts checked and visible.
 */
public class JunkInfo {
    public String mPackageName;
    public String name;
    public String mPath;
    public long mSize;
    public boolean mChecked = true;
    public boolean mIsChild;
    public boolean mIsVisible = true;
    public Drawable img;
}

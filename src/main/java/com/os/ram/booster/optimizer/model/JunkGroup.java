/*
 * A plain data holder: nothing here computes mSize from mChildren, so whoever fills a group must
 * set both.
 */
package com.os.ram.booster.optimizer.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A group of entries offered for cleaning, with their summed size. It starts checked.
 */
public class JunkGroup {
    public String mName;
    public long mSize;
    public ArrayList<JunkInfo> mChildren;
    public boolean mChecked = true;
    public Drawable img;
}

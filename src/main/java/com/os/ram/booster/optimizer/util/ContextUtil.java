/*
 * Resolves string resources through a static Context, which must be assigned before getString is
 * called.
 */
package com.os.ram.booster.optimizer.util;

import android.content.Context;

public class ContextUtil {

	public static Context sApplicationContext;

    public static String getString(int id) {
        return sApplicationContext.getResources().getString(id);
    }

}

// Stand-in for the StartApp ad SDK's ads (the ad service is not rebuilt here): no splash and no
// back-press ad is ever shown.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.os.Bundle;

public class StartAppAd {

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }

    public static void onBackPressed(Activity activity) {
    }
}

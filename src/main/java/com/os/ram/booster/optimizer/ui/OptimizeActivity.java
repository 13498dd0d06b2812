/*
 * Reuses PhoneBoostActivity's scan. Overriding showApps keeps the battery level in mValue, and
 * onClick calls stopApps without addCleanSize, so the lifetime total does not change.
 */
package com.os.ram.booster.optimizer.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;

/**
 * Battery: shows the battery level from the sticky ACTION_BATTERY_CHANGED broadcast; the button
 * stops the background apps that the RAM boost scan finds and says how many it stopped.
 */
public class OptimizeActivity extends PhoneBoostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mButton.setText("Optimize");
        // A null receiver registers nothing and just returns the last sticky battery broadcast.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The percentage is an integer: level 150 on a scale of 200 gives 75%.
        mValue.setText(level * 100 / scale + "%");
    }

    @Override
    void showApps() {
        mInfo.setText(mApps.size() + " background apps");
    }

    @Override
    public void onClick(View v) {
        mInfo.setText("Stopped " + stopApps() + " background apps");
    }
}

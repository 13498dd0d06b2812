/*
 * Only the text depends on the extra; the button just finishes the screen.
 */
package com.os.ram.booster.optimizer.ui;

import android.os.Bundle;
import android.view.View;

/**
 * Result screen of the CPU cooler. The "Done" extra says what happened: "Cool", the heating apps
 * were stopped; "Cooled", the CPU was cooled within the last three minutes, so no scan ran.
 */
public class CoolActivity extends CleanScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling equals on the constant also covers a missing extra: null falls to the else
        // branch, so any value other than "Cooled" reads as a fresh cool-down.
        if ("Cooled".equals(getIntent().getStringExtra("Done"))) {
            mValue.setText("CPU Already Cool");
            mInfo.setText("It was cooled down within the last three minutes.");
        } else {
            mValue.setText("CPU Cooled Down");
            mInfo.setText("The apps heating the CPU were stopped.");
        }
        mButton.setText("Done");
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

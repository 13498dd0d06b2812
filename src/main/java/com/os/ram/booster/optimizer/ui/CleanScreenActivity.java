/*
 * Subclasses call this onCreate first, then set up the three views and handle the button in
 * onClick. addCleanSize is the shared final step once something has been freed. The views are
 * package-visible, so subclasses and tests reach them directly.
 */
package com.os.ram.booster.optimizer.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.os.ram.booster.optimizer.R;
import com.os.ram.booster.optimizer.util.CleanUtil;
import com.os.ram.booster.optimizer.util.ContextUtil;

/**
 * The frame of the RAM boost, cache clean, battery and cooler result screens: a toolbar with an up
 * arrow, a large value, a line of text and one button, whose clicks come to onClick.
 */
public abstract class CleanScreenActivity extends AppCompatActivity implements View.OnClickListener {
    TextView mValue;
    TextView mInfo;
    Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // CleanUtil and ProcessScanTask reach the system through this context.
        ContextUtil.sApplicationContext = getApplicationContext();
        mValue = findViewById(R.id.clean_value);
        mInfo = findViewById(R.id.clean_info);
        mButton = findViewById(R.id.clean_button);
        mButton.setOnClickListener(this);
    }

    /**
     * Adds the freed bytes to "CleanSize" in "CoolerPrefs", kept as a string of bytes: the lifetime
     * total that the home screen shows. Then says how much was freed, with nothing left to free.
     */
    void addCleanSize(String done, long bytes) {
        // The stored text is parsed, summed and written back: "1500" plus 500 freed bytes becomes
        // "2000". With no stored entry, the default "0" makes the total equal to the freed bytes.
        SharedPreferences CoolerPrefs = getSharedPreferences("CoolerPrefs", MODE_PRIVATE);
        long CleanSize = Long.parseLong(CoolerPrefs.getString("CleanSize", "0")) + bytes;
        // commit writes synchronously, so a home screen built right after reads the new total.
        CoolerPrefs.edit().putString("CleanSize", String.valueOf(CleanSize)).commit();
        mValue.setText(CleanUtil.formatShortFileSize(this, 0));
        mInfo.setText(done + " " + CleanUtil.formatShortFileSize(this, bytes));
        // The button is disabled so a second tap does not add the same bytes to the total again.
        mButton.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like Back; the call still goes to super, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

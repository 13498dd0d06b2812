/*
 * Shows and edits three stored preferences (temperature unit, sound and notifications) kept in the
 * private "CoolerPrefs" store, and places banner and interstitial ads around them. onCreate wires
 * the views, listeners and preference editor. onResume then reads the stored values into the
 * highlighted unit label and the two checkboxes, so it depends on onCreate having run first.
 * Tapping a row toggles its setting and commits at once, and each checkbox change also commits
 * through its own listener. Switching notifications stops or restarts NotificationService, and
 * leaving by the back key or the toolbar arrow tries to show the preloaded interstitial.
 */
package com.os.ram.booster.optimizer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.os.ram.booster.optimizer.R;
import com.os.ram.booster.optimizer.service.NotificationService;

public class Settings extends AppCompatActivity implements View.OnClickListener {



    /**
     * Tappable rows, each routed to onClick, which tells them apart by view id.
     */
    RelativeLayout layout_unit, layout_sound, layout_notification;
    Toolbar toolbar;
    CheckBox cbox_sound, cbox_notification;
    /**
     * Stored unit code; onResume shows "F" as Fahrenheit and any other value as Celsius.
     */
    String Unit;
    boolean sound, notification;
    TextView txt_celsius, txt_fahrenheit;
    /**
     * One editor is reused for every write, and each write is committed synchronously.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * Refreshes the UI from stored values each time the screen returns. For example, Unit "F"
     * highlights the Fahrenheit label and dims Celsius. Any change of checked state made here
     * fires the checkbox listeners, which write the same value back.
     */
    protected void onResume() {
        super.onResume();
        Unit = pref.getString("Unit", "C");
        sound = pref.getBoolean("sound", true);
        notification = pref.getBoolean("notification", true);
        if (Unit.equals("F")) {
            txt_fahrenheit.setBackgroundResource(R.color.colorAccent);
            txt_celsius.setBackgroundResource(R.color.md_black_2);
        } else {
            txt_celsius.setBackgroundResource(R.color.colorAccent);
            txt_fahrenheit.setBackgroundResource(R.color.md_black_2);
        }
        cbox_sound.setChecked(sound);
        cbox_notification.setChecked(notification);
    }

    /**
     * Loaded in onCreate, and loaded again from onBackPressed while not yet ready.
     */
    InterstitialAd mInterstitialAd;

    @Override
    public void onBackPressed() {
        // The ad is shown only if loading has finished; otherwise a new load is requested. The
        // activity is finished through super in both cases.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * True whenever the system reports an active network. A null NetworkInfo means there is none,
     * and no further connectivity check is made.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Banner container; without a network it is made invisible but keeps its layout space.
        final LinearLayout adLayout = findViewById(R.id.adlayout);

        if (isNetworkConnected()) {
            final AdView adView = new AdView(this);
            adView.setBackgroundColor(Color.TRANSPARENT);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.adMob_baner));
            adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } else {
            adLayout.setVisibility(View.INVISIBLE);
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.adMob_interstitial));
        requestNewInterstitial();

        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // The same store and keys are read in onResume, with "C" and true as defaults when a key
        // is absent.
        pref = getSharedPreferences("CoolerPrefs", MODE_PRIVATE);
        editor = pref.edit();
        Unit = pref.getString("Unit", "C");

        layout_unit = findViewById(R.id.layout_unit);
        layout_unit.setOnClickListener(this);
        txt_fahrenheit = findViewById(R.id.txt_fahrenheit);
        txt_celsius = findViewById(R.id.txt_celsius);

        layout_sound = findViewById(R.id.layout_sound);
        layout_sound.setOnClickListener(this);
        cbox_sound = findViewById(R.id.cbox_sound);
        // Persists every checked-state change, including those made by onClick and onResume.
        cbox_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                editor.putBoolean("sound", isChecked).commit();
            }
        });
        layout_notification = findViewById(R.id.layout_notification);
        layout_notification.setOnClickListener(this);
        cbox_notification = findViewById(R.id.cbox_notification);
        cbox_notification
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        editor.putBoolean("notification", isChecked).commit();
                    }
                });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the back key, including the ad attempt, and the
            // event still passes to super.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.layout_unit:
                // Only Unit is used below; it is re-read so the toggle starts from the stored
                // value rather than the field.
                Unit = pref.getString("Unit", "C");
                sound = pref.getBoolean("sound", true);
                notification = pref.getBoolean("notification", true);
                // Flips the unit: a stored "C" becomes "F", and any other value, including "F",
                // becomes "C".
                if (Unit.equals("C")) {
                    editor.putString("Unit", "F");
                    editor.commit();
                    txt_fahrenheit.setBackgroundResource(R.color.colorAccent);
                    txt_celsius.setBackgroundResource(R.color.md_black_2);
                } else {
                    editor.putString("Unit", "C");
                    editor.commit();
                    txt_celsius.setBackgroundResource(R.color.colorAccent);
                    txt_fahrenheit.setBackgroundResource(R.color.md_black_2);
                }
                break;


            case R.id.layout_sound:
                // Inverts the checkbox and stores its new state. setChecked also triggers the
                // listener, so the same value is committed twice.
                if (cbox_sound.isChecked()) {
                    cbox_sound.setChecked(false);
                    editor.putBoolean("sound", cbox_sound.isChecked());
                    editor.commit();
                } else {
                    cbox_sound.setChecked(true);
                    editor.putBoolean("sound", cbox_sound.isChecked());
                    editor.commit();

                }
                break;


            case R.id.layout_notification:
                // Turning notifications off also stops NotificationService.
                if (cbox_notification.isChecked()) {
                    cbox_notification.setChecked(false);
                    editor.putBoolean("notification", cbox_notification.isChecked());
                    editor.commit();

                    stopService(new Intent(this,
                            NotificationService.class));

                } else {
                    // The new value is committed before the service is stopped and started again.
                    cbox_notification.setChecked(true);
                    editor.putBoolean("notification",
                            cbox_notification.isChecked());
                    editor.commit();

                    // restart the service so it picks up the new setting
                    stopService(new Intent(this,
                            NotificationService.class));
                    startService(new Intent(this,
                            NotificationService.class));

                }
                break;






        }
    }

}

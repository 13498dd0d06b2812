/*
 * Shows the home dashboard of a memory and storage cleaner: two arc gauges for used storage and
 * used RAM, a lifetime "total cleaned" figure, four tiles that open the boost, junk, battery and
 * cooler screens, plus banner and splash ads and an options menu. onCreate asks for permissions,
 * starts ads only when a network is present, and wires the views and tile clicks. Each onResume
 * reads storage, RAM and the saved cleaned size, then starts a Timer whose ticks, run on the UI
 * thread, step both arcs up from zero to their percentages. onPause cancels that timer, so each
 * resume runs a fresh sweep.
 */
package com.os.ram.booster.optimizer.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.os.ram.booster.optimizer.R;
import com.os.ram.booster.optimizer.arcprogress.ArcProgress;
import com.os.ram.booster.optimizer.ripple.MaterialRippleLayout;
import com.os.ram.booster.optimizer.util.CleanUtil;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the click listener for the four dashboard tiles, so a single onClick switch routes
 * every tile.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * arcProgress1 shows the storage percentage and arcProgress2 the RAM percentage; their bottom
     * labels are set in onCreate.
     */
    ArcProgress arcProgress1, arcProgress2;
    TextView storage_info;
    TextView TotalClean;
    /**
     * Clickable tiles that onClick maps to PhoneBoostActivity, JunkCleanActivity, OptimizeActivity
     * and CoolerActivity in that order.
     */
    LinearLayout ram, cache, battery, cooler;
    /**
     * Request code passed with the batched permission request; onRequestPermissionsResult handles
     * only this code.
     */
    public static final int REQUEST_CODE_FOR_CALL = 1;


    /**
     * Sweep state shared between onResume and the timer callback; both are read and written only
     * inside the runnable posted to the UI thread, and tick counts from 1 to 100.
     */
    boolean stopTimer = false;
    int tick = 0;
    Timer timer;

    /**
     * All storage sizes are whole mebibytes (bytes divided by 1048576, truncated), filled in on
     * each onResume.
     */
    long totalInternal, totalExternal, freeInternal, freeExternal, grandTotalStorage, grandFreeStorage;
    long grandConsumedStorage;
    /**
     * The same consumed and total figures in gibibytes, kept as floats for the one-decimal label.
     */
    float fGrandConsumedStorage;
    float fGrandTotalStorage = 0;
    /**
     * Used storage as an integer percent from 0 to 100, the target the storage arc climbs to.
     */
    long valStorage;

    /**
     * Used RAM as an integer percent, the target the RAM arc climbs to.
     */
    long valRAM = 0;


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Checks each listed permission and puts every one not yet granted into a single request;
     * returns true only when all of them are already granted, otherwise it starts the request and
     * returns false.
     */
    private boolean checkAndRequestPermissions() {

        int permissionRSS = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SYNC_SETTINGS);
        int permissionWS = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS);
        int permissionBT = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
        int permissionBA = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);
        int permissionCW = ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
        int permissionRot = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int permissionMode = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        int permissionWSS = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SYNC_SETTINGS);
        int permissionLoc = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCNS = ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_NETWORK_STATE);
        int permissionWES = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionGPS = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_PACKAGE_SIZE);
        int permissionCAC = ContextCompat.checkSelfPermission(this, Manifest.permission.CLEAR_APP_CACHE);
        int permissionIns = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        int permissionAW = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);
        int permissionAN = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        int permissionKBP = ContextCompat.checkSelfPermission(this, Manifest.permission.KILL_BACKGROUND_PROCESSES);
        int permissionRES = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Order here is the order the permissions are passed to the system request.
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionRSS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SYNC_SETTINGS);
        }
        if (permissionWS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_SETTINGS);
        }
        if (permissionBT != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH);
        }
        if (permissionBA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        if (permissionCW != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CHANGE_WIFI_STATE);
        }
        if (permissionRot != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }
        if (permissionMode != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        }
        if (permissionWSS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_SYNC_SETTINGS);
        }
        if (permissionLoc != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCNS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CHANGE_NETWORK_STATE);
        }
        if (permissionWES != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionGPS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.GET_PACKAGE_SIZE);
        }
        if (permissionCAC != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CLEAR_APP_CACHE);
        }
        if (permissionIns != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }
        if (permissionAW != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (permissionAN != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (permissionKBP != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.KILL_BACKGROUND_PROCESSES);
        }
        if (permissionRES != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // One batched request, so the result arrives in a single onRequestPermissionsResult call
        // with REQUEST_CODE_FOR_CALL.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), REQUEST_CODE_FOR_CALL);
            return false;
        }
        return true;
    }

    /**
     * Receives the outcome of the batched request; other request codes fall through without any
     * action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_FOR_CALL: {
                // Only the first entry of grantResults is looked at, which is the first permission
                // that was still missing when the request was made.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                }
                return;
            }
        }
    }

    /**
     * Replaces the default back behaviour: it shows a rating dialog that the user cannot cancel by
     * touching outside it or pressing back, then lets the ad SDK handle the back press. The
     * superclass is not called, so this method does not finish the activity itself.
     */
    @Override
    public void onBackPressed() {
        RateUsDialog RateDialog = new RateUsDialog(this);
        RateDialog.setCancelable(false);
        RateDialog.show();
        StartAppAd.onBackPressed(this);

    }


    /**
     * Returns true whenever the system reports any active network record, without asking whether
     * that network is actually connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return true;
    }

    /**
     * Sets up ads, views and listeners once; the gauge values are filled in later by onResume,
     * which runs after this on every start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The boolean result is not used, so the screen loads whether or not the permissions were
        // granted.
        checkAndRequestPermissions();

        LinearLayout adLayout = findViewById(R.id.adlayout);
        // Ads are initialised and loaded only with a network: the StartApp SDK and its splash
        // first, then a smart banner added into adlayout.
        if (isNetworkConnected()) {
            StartAppSDK.init(this, getString(R.string.startApp_ID), false);
            StartAppAd.showSplash(this, savedInstanceState);
            AdView adView = new AdView(this);
            adView.setBackgroundColor(Color.TRANSPARENT);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.adMob_baner));
            adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // INVISIBLE rather than GONE keeps the banner's space in the layout, so the rest of
            // the screen does not shift.
            adLayout.setVisibility(View.INVISIBLE);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        arcProgress1 = findViewById(R.id.arc_progress1);
        arcProgress2 = findViewById(R.id.arc_progress2);
        storage_info = findViewById(R.id.storage_info);
        TotalClean = findViewById(R.id.total_clean);


        // The labels fix which arc is which; onResume relies on arcProgress1 being storage and
        // arcProgress2 being RAM.
        arcProgress1.setBottomText("STORAGE");
        arcProgress2.setBottomText("RAM");

        ram = findViewById(R.id.ram);
        cache = findViewById(R.id.cache);
        battery = findViewById(R.id.battery);
        cooler = findViewById(R.id.cooler);

        // Listeners are set before the ripple wrapping below, and each tile id must match a case
        // in onClick.
        ram.setOnClickListener(this);
        cache.setOnClickListener(this);
        battery.setOnClickListener(this);
        cooler.setOnClickListener(this);

        // Each tile gets the same ripple color, 0.2 alpha and hover effect; the four blocks differ
        // only in the view they wrap.
        MaterialRippleLayout.on(ram).
                rippleColor(Color.parseColor("#4DD0E1")).
                rippleAlpha(0.2f).
                rippleHover(true).
                create();

        MaterialRippleLayout.on(cache).
                rippleColor(Color.parseColor("#4DD0E1")).
                rippleAlpha(0.2f).
                rippleHover(true).
                create();

        MaterialRippleLayout.on(battery).
                rippleColor(Color.parseColor("#4DD0E1")).
                rippleAlpha(0.2f).
                rippleHover(true).
                create();

        MaterialRippleLayout.on(cooler).
                rippleColor(Color.parseColor("#4DD0E1")).
                rippleAlpha(0.2f).
                rippleHover(true).
                create();

    }


    /**
     * Recomputes every figure on each resume, so values change after returning from a cleaning
     * screen, and then starts the arc animation.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences CoolerPrefs = getSharedPreferences("CoolerPrefs", MODE_PRIVATE);
        // The lifetime cleaned size is stored as a string of bytes; when the key is absent the
        // default "0" parses to 0 and the label shows a zero size.
        String preSize = CoolerPrefs.getString("CleanSize", "0");
        long CleanSize = Long.parseLong(preSize);
        TotalClean.setText("Total Cleaned Lifetime: " + CleanUtil.formatShortFileSize(this, CleanSize));

        // Integer division by 1048576 turns bytes into whole MiB, for example 64 000 000 000 bytes
        // becomes 61035.
        totalInternal = getFilesDir().getTotalSpace() / 1048576;
        // Without shared storage (unmounted or unavailable) there is no directory, and no space.
        File externalFilesDir = this.getExternalFilesDir(null);
        totalExternal = externalFilesDir == null ? 0 : externalFilesDir.getTotalSpace() / 1048576;

        freeInternal = getFilesDir().getFreeSpace() / 1048576;
        freeExternal = externalFilesDir == null ? 0 : externalFilesDir.getFreeSpace() / 1048576;

        // When shared storage is removable it is added to internal space; otherwise it is treated
        // as part of internal storage and left out so it is not counted twice.
        Boolean isSDPresent = android.os.Environment.isExternalStorageRemovable();

        if (isSDPresent) {
            grandTotalStorage = totalInternal + totalExternal;
            grandFreeStorage = freeInternal + freeExternal;

        } else {
            grandTotalStorage = totalInternal;
            grandFreeStorage = freeInternal;

        }

        // Worked example: total 64000 MiB and free 16000 MiB give consumed 48000 and valStorage
        // 48000 * 100 / 64000 = 75.
        grandConsumedStorage = grandTotalStorage - grandFreeStorage;
        valStorage = grandConsumedStorage * 100 / grandTotalStorage;

        // Continuing that example, 48000 / 1024 = 46.875 and 64000 / 1024 = 62.5, later printed as
        // "46.9GB/62.5 GB".
        fGrandConsumedStorage = grandConsumedStorage / 1024f;
        fGrandTotalStorage = grandTotalStorage / 1024f;



        // Reads total and available system memory into mi, then converts both to whole MiB.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        totalRAM = mi.totalMem / 1048576L;
        freeRAM = mi.availMem / 1048576L;
        consumedRAM = totalRAM - freeRAM;
        // For example totalMem of 4096 MiB with 1024 MiB available gives consumedRAM 3072 and
        // valRAM 75.
        valRAM = consumedRAM * 100 / totalRAM;


        // A new timer is started on every resume, with a new sweep; onPause cancels it.
        stopTimer = false;
        tick = 0;
        timer = new Timer();
        // The task first runs after 1000 ms and then every 10 ms on a timer thread; each run posts
        // its work to the UI thread, because the arcs may only be touched there, so a full sweep
        // of 100 ticks lasts about one second.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopTimer) {
                            // After tick n each arc shows min(n, target): with valStorage 75 the
                            // storage arc reaches 75 at tick 75 and stays there until tick 100.
                            tick++;

                            // The first tick resets both arcs to 0, so a sweep starts from the
                            // bottom even if the arcs held an older value.
                            if (tick <= 1) {
                                arcProgress1.setProgress(0);
                                arcProgress2.setProgress(0);
                            }


                            // Because tick never goes past 100, an arc can only reach 100 when its
                            // target percent is 100.
                            if (tick <= valStorage) {
                                arcProgress1.setProgress(arcProgress1.getProgress() + 1);
                            }

                            if (tick <= valRAM) {
                                arcProgress2.setProgress(arcProgress2.getProgress() + 1);

                            }


                        }
                        // Tick 100 ends the sweep and cancels this timer. This check sits outside
                        // the stopTimer test, so it runs even when the steps above were skipped.
                        if (tick == 100) {
                            stopTimer = true;
                            tick = 0;
                            timer.cancel();
                        }

                    }
                });
            }
        }, 1000, 10);

        // The label is set right away, before the first tick, and uses the default locale, so the
        // decimal separator follows the device settings.
        storage_info.setText(String.format("%.1f", fGrandConsumedStorage) + "GB" + "/" + String.format("%.1f", fGrandTotalStorage) + " GB");

    }

    /**
     * Stops the sweep when the screen leaves the foreground; onResume always creates a new timer,
     * so the cancelled one is never reused.
     */
    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
    }

    /**
     * Returning true makes the menu from menu_main show in the toolbar set up in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Handles the toolbar menu and returns true for every item, including ids that no case
     * matches.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.settings:
                Intent settingspop = new Intent(this, Settings.class);
                startActivity(settingspop);
                break;
            // Shares a plain-text message made of the app name and the app_url string, through the
            // system chooser.
            case R.id.share_it:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " is a free app available here\n" + getString(R.string.app_url));
                startActivity(Intent.createChooser(share, "Share " + getString(R.string.app_name)));
                break;
            // Opens the rate_url string with whatever app handles ACTION_VIEW for that URI.
            case R.id.rate_us:
                String url1 = getString(R.string.rate_url);
                Intent rate = new Intent(Intent.ACTION_VIEW);
                rate.setData(Uri.parse(url1));
                startActivity(rate);
                break;
            case R.id.more_apps:
                String url = getString(R.string.more_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;

            // The home button finishes the activity and then runs onBackPressed above, which shows
            // the rating dialog and hands the press to the ad SDK.
            case android.R.id.home:
                finish();
                onBackPressed();
                break;

        }
        return true;
    }

    /**
     * Routes a tile tap to its screen by view id; a view whose id matches no case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ram:
                startActivity(new Intent(this, PhoneBoostActivity.class));
                break;
            case R.id.cache:
                startActivity(new Intent(this, JunkCleanActivity.class));
                break;
            case R.id.battery:
                startActivity(new Intent(this, OptimizeActivity.class));
                break;
            case R.id.cooler:
                startActivity(new Intent(this, CoolerActivity.class));
                break;
        }

    }

    /**
     * RAM figures in whole MiB, filled in by onResume; consumedRAM is totalRAM minus freeRAM.
     */
    long totalRAM;
    long freeRAM;
    long consumedRAM;
}

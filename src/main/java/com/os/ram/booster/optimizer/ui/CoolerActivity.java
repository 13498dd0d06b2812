/*
 * Shows an estimated device temperature, scans running app processes and lets the user pick which
 * of them to kill. onCreate either forwards to CooledActivity, when the last clean was under three
 * minutes ago, or sets up the banner, the temperature text, a looping scan animation and sound,
 * and an expandable list. ProcessScanTask reports back through IScanCallback, whose methods post
 * messages to a Handler so that views change only in handleMessage. The clean button kills
 * processes on a worker thread and stores the clean time. The clean-finish message then opens
 * CoolActivity. The list adapter, the checkbox listeners and the kill thread share mJunkGroups,
 * app_memory and selectedProcess.
 */
package com.os.ram.booster.optimizer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.os.ram.booster.optimizer.R;
import com.os.ram.booster.optimizer.callback.IScanCallback;
import com.os.ram.booster.optimizer.model.JunkGroup;
import com.os.ram.booster.optimizer.model.JunkInfo;
import com.os.ram.booster.optimizer.task.ProcessScanTask;
import com.os.ram.booster.optimizer.util.CleanUtil;
import com.os.ram.booster.optimizer.util.ContextUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Scanner;

public class CoolerActivity extends AppCompatActivity {
    public TextView mProgress;
    public TextView temp;
    public TextView temp_desc;
    public TextView mSize;
    private Button mCleanButton;
    private BaseExpandableListAdapter mAdapter;
    /**
     * Message codes posted by the scan callbacks and the kill thread and dispatched in the Handler
     * built in onCreate.
     */
    public static final int MSG_PROCESS_BEGIN = 0x1011;
    public static final int MSG_PROCESS_POS = 0x1012;
    public static final int MSG_PROCESS_FINISH = 0x1013;
    public static final int MSG_MEMORY_CLEAN_FINISH = 0x1100;
    LinearLayout cachee;
    ImageView scannerLine;
    private Handler handler;
    /**
     * Set only by the MSG_MEMORY_CLEAN_FINISH message; checkCleanFinish acts only when it is true.
     */
    private boolean mIsMemoryCleanFinish = false;
    private boolean mIsScanning = false;
    /**
     * Groups keyed by list position; resetState puts a single process group under key 0, and the
     * adapter looks groups up by that position.
     */
    private HashMap<Integer, JunkGroup> mJunkGroups = null;
    InterstitialAd mInterstitialAd;
    /**
     * Mirrors the group checkbox of group 0; when true, clearAll runs the kill pass even if no
     * single process was checked.
     */
    boolean app_memory = true;
    long selectedsize;
    /**
     * Running sum of the sizes of individually checked processes; the group checkbox resets it to
     * 0, and clearAll also runs when it is above 0.
     */
    long selectedProcess;
    String pretime;
    float intTemp;
    /**
     * Displayed temperature in the unit held in Unit; checkTemp compares it against per-unit
     * thresholds.
     */
    float fTemp=0;
    RelativeLayout scaning;

    Animation kill_anim;

    boolean service = true;
    MediaPlayer mp;
    SharedPreferences pref;
    String Unit;
    /**
     * Name of the preferences file whose "CoolTime" entry drives the three-minute rescan check.
     */
    public static final String LAST_COOL = "last_cool";
    public static final String COOL_TIME = "cool_time";
    SharedPreferences lastCool;
    boolean sound;

    /**
     * Checks only that some active network exists, not that it is fully connected; a null active
     * network means offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    /**
     * Starts loading a fresh interstitial so that a later isLoaded check can succeed.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Must run before generateTempValue and checkTemp, which read Unit; defaults are Celsius and
     * notifications on.
     */
    void checkPref() {

        Unit = pref.getString("Unit", "C");

        service = pref.getBoolean("notification", true);

    }


    /**
     * Colors the temperature text and picks a description from fTemp, using paired Celsius and
     * Fahrenheit limits (39 °C equals 102.2 °F).
     */
    void checkTemp(){

        // Strictly above the limit turns the text pink, so exactly 39 °C stays white.
        if((Unit.contentEquals("F") && fTemp>102.2) || (Unit.contentEquals("C") && fTemp >39)) {
            temp.setTextColor(Color.parseColor("#EC407A"));
            temp_desc.setTextColor(Color.parseColor("#EC407A"));
        }
        else{
            temp.setTextColor(Color.parseColor("#ffffff"));
            temp_desc.setTextColor(Color.parseColor("#ffffff"));
        }
        // First matching band wins, for example 34 °C fails the below-33 band and matches below
        // 36, giving "CPU Is Slightly Heated!"; at exactly 39 °C it lands in the below-42 band.
        if((Unit.contentEquals("C") && fTemp<21) || (Unit.contentEquals("F") && fTemp<69.8)){
            temp_desc.setText("Device Running Fine!");


        }
        else if((Unit.contentEquals("C") && fTemp<24) || (Unit.contentEquals("F") && fTemp<75.2)){
            temp_desc.setText("No CPU Heat Problem!");

        }
        else if((Unit.contentEquals("C") && fTemp<27) || (Unit.contentEquals("F") && fTemp< 80.6)){
            temp_desc.setText("Device Running Fine!");

        }
        else if((Unit.contentEquals("C") && fTemp<30) || (Unit.contentEquals("F") && fTemp< 86)){
            temp_desc.setText("Device Running Fine!");

        }
        else if((Unit.contentEquals("C") && fTemp<33 ) || (Unit.contentEquals("F") && fTemp<91.4)){
            temp_desc.setText("Device Running Fine!");

        }
        else if((Unit.contentEquals("C") && fTemp<36) || (Unit.contentEquals("F") && fTemp< 96.8)){
            temp_desc.setText("CPU Is Slightly Heated!");

        }
        else if((Unit.contentEquals("C") && fTemp<39) || (Unit.contentEquals("F") && fTemp< 102.2)){
            temp_desc.setText("CPU Heat Increasing!");

        }
        else if((Unit.contentEquals("C") && fTemp<42) || (Unit.contentEquals("F") && fTemp< 107.6)){
            temp_desc.setText("CPU Heat Increasing!");

        }
        else if((Unit.contentEquals("C") && fTemp<45) || (Unit.contentEquals("F") && fTemp< 113)){
            temp_desc.setText("CPU Is Heating!");

        }
        else if((Unit.contentEquals("C") && fTemp<48) || (Unit.contentEquals("F") && fTemp< 118.4)){
            temp_desc.setText("CPU Is Heated!");

        }
        else{
            temp_desc.setText("Extreme Heated CPU!");

        }

    }

    /**
     * Reads the first line of thermal zone 0, scales it to degrees, lowers it slightly and shows
     * it. Any exception, such as an unreadable file or a bad number, is swallowed, leaving the
     * temperature views unchanged.
     */
    private void generateTempValue(){
        try {
            Scanner s = new Scanner(new File("sys/devices/virtual/thermal/thermal_zone0/temp"));
            String vals = s.nextLine();
            s.close();
            // Both times are yyyyMMddHHmm strings parsed as longs, so a difference under 2 means
            // the same hour and at most one minute apart; the default "100" never meets this.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            String NowTime = sdf.format(new Date());
            pretime = pref.getString("Time", "100");


            if (Long.parseLong(NowTime) - Long.parseLong(pretime) < 2) {
                intTemp = Float.parseFloat(vals);

                // Within that window the raw reading drops by 10%, for example 42000 becomes
                // 37800.
                intTemp -= (Float.parseFloat(vals) * 0.10f);

            } else {
                intTemp = Float.parseFloat(vals);

            }

            // Readings of 1000 or more are scaled: 37800 becomes 37.8 by dividing by 1000, while
            // 150000 or above is divided by 25000 (150000 gives 6.0). Smaller readings are kept as
            // degrees.
            if(intTemp/1000>=1){
                if(intTemp/1000>=100){
                    intTemp=intTemp/25000;
                } else {
                    intTemp = intTemp / 1000;
                }
            }
            Random r=new Random();

            // Subtracts a random amount in [0, 1), so 37.8 shows as something between 36.8 and
            // 37.8.
            intTemp =intTemp+(r.nextFloat()*-1);



            // Converts to Fahrenheit when chosen; 37.3 °C gives 99.14, shown as "99.1°F".
            if (Unit.equals("F")) {
                fTemp = ((9 * intTemp) / 5) + 32;


                temp.setText(String.format("%.1f",fTemp) + "\u00B0"+"F");
                checkTemp();


            } else {
                fTemp = intTemp;

                temp.setText(String.format("%.1f",fTemp) + "\u00B0"+"C");
                checkTemp();


            }


        }catch (Exception e){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_cool);
        // Preferences are loaded first because the unit, the sound flag and the last clean time
        // are all read later in onCreate.
        pref = getSharedPreferences("CoolerPrefs", MODE_PRIVATE);
        lastCool = getSharedPreferences(LAST_COOL, MODE_PRIVATE);



        LinearLayout adLayout = findViewById(R.id.adlayout);

        // The banner is added only when a network is available; otherwise its container is hidden
        // but keeps its space.
        if(isNetworkConnected()) {

            final AdView adView = new AdView(this);
            adView.setBackgroundColor(Color.TRANSPARENT);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.adMob_baner));
            adLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        else{
            adLayout.setVisibility(View.INVISIBLE);
        }
        // The interstitial is loaded now so it can be shown in onBackPressed.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.adMob_interstitial));
        requestNewInterstitial();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        kill_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.floatbuttonanim);

        // Assigned ahead of resetState, which builds the group name through ContextUtil.getString.
        ContextUtil.sApplicationContext = getApplicationContext();
        selectedsize = 0;

        temp = findViewById(R.id.temp);
        temp_desc = findViewById(R.id.temp_desc);
        mSize = findViewById(R.id.total_size);
        mProgress = findViewById(R.id.progress_msg);
        mCleanButton = findViewById(R.id.do_junk_clean);
        cachee=findViewById(R.id.cachee);
        scaning=findViewById(R.id.scaning);
        scannerLine = findViewById(R.id.imgScan);

        // Moves the scanner line from 100 px above to 350 px below its position over one second,
        // reversing forever.
        Animation  animation=new TranslateAnimation(0,0,-100,350);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        scannerLine.startAnimation(animation);
        // A missing entry reads as 0, so the first visit always scans; 1000 * 60 * 3 is 180000 ms.
        long lastTime = lastCool.getLong("CoolTime", 0);
        // Scan again only if the last cooling was more than three minutes ago
        if (System.currentTimeMillis() - lastTime > 1000 * 60 * 3) {
        // The player is always created but only started when sound is enabled; the scan-finish
        // message stops and releases it either way.
        sound= pref.getBoolean("sound",true);
        mp = MediaPlayer.create(getApplicationContext(), R.raw.scanning_sound);
        if(sound) {
            mp.setLooping(true);
            mp.start();
        }
        checkPref();
        generateTempValue();

        // Built before startScan so that scan callbacks and the kill thread have a target, and all
        // view updates happen here on the main thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch(msg.what) {
                    case MSG_PROCESS_BEGIN:
                        break;
                    // Shows the package being scanned and the summed size of the checked groups.
                    case MSG_PROCESS_POS:
                        JunkInfo newInfo = (JunkInfo)msg.obj;
                            mProgress.setText("Scanning: " + newInfo.mPackageName);
                            mSize.setText(CleanUtil.formatShortFileSize(CoolerActivity.this,getTotalSize()));

                        break;
                    // Swaps the scanning panel for the results panel, then fills in totals.
                    case MSG_PROCESS_FINISH:
                        mp.stop();
                        mp.release();
                        scaning.setVisibility(View.GONE);
                        cachee.setVisibility(View.VISIBLE);
                        checkScanFinish();

                        break;
                    case MSG_MEMORY_CLEAN_FINISH:
                        mIsMemoryCleanFinish = true;
                        checkCleanFinish();
                        break;
                }
            }
        };

        // Stores the clean time right after starting the kill thread, so reopening within three
        // minutes goes to CooledActivity.
        mCleanButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clearAll();

                SharedPreferences.Editor editor = lastCool.edit();
                editor.putLong("CoolTime", System.currentTimeMillis());
                editor.commit();
            }
        });

        // Must run before the adapter is used, since getGroupCount dereferences mJunkGroups.
        resetState();

        ExpandableListView listView = findViewById(R.id.junk_list);
        listView.setChildIndicator(null);
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                JunkInfo info = (JunkInfo)(mAdapter.getChild(groupPosition, childPosition));
                // This reduces to a row that is not a child and has no path, acting as a header:
                // it toggles the visibility of the child rows after it until the next non-child
                // row.
                if(!info.mIsChild && (info.mIsChild || info.mPath == null)) {
                    int childrenInThisGroup = mAdapter.getChildrenCount(groupPosition);
                    for (int i = childPosition + 1; i < childrenInThisGroup; i++) {
                        JunkInfo child =(JunkInfo)(mAdapter.getChild(groupPosition, i));
                        if(child.mIsChild) {
                            child.mIsVisible = !child.mIsVisible;
                            parent.setChildIndicator(null);
                        } else {
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    return false;
                }

                // Other rows just show their path in a toast.
                if(info.mPath != null) {
                    Toast.makeText(CoolerActivity.this, info.mPath, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        // Adapter over mJunkGroups; the group and child getters look groups up by position key.
        mAdapter = new BaseExpandableListAdapter() {

            @Override
            public int getGroupCount() {
                return mJunkGroups.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // Null children, as left by checkCleanFinish, count as zero rows.
                return mJunkGroups.get(groupPosition).mChildren != null ?
                        mJunkGroups.get(groupPosition).mChildren.size() :
                        0;
            }

            @Override
            public Object getGroup(int groupPosition) {

                return mJunkGroups.get(groupPosition);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {

                return mJunkGroups.get(groupPosition).mChildren.get(childPosition);
            }

            // Both ids are fixed at 0 and hasStableIds is false, so the list cannot tell rows
            // apart by id.
            @Override
            public long getGroupId(int groupPosition) {

                return 0;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {

                return 0;
            }

            @Override
            public boolean hasStableIds() {

                return false;
            }

            @Override
            public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                GroupViewHolder holder;


                // Reuses the holder stored in the tag of a recycled group view instead of looking
                // the views up again.
                if(convertView == null) {
                    convertView = LayoutInflater.from(CoolerActivity.this).inflate(R.layout.group_null, null);
                    holder = new GroupViewHolder();
                    holder.icon_group_img=convertView.findViewById(R.id.icon_group_id);
                    holder.mPackageNameTv = convertView.findViewById(R.id.package_name);
                    holder.mPackageSizeTv = convertView.findViewById(R.id.package_size);
                    holder.mcb_cat=convertView.findViewById(R.id.mcb_cat);

                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder)convertView.getTag();
                }


                final JunkGroup group = mJunkGroups.get(groupPosition);

                holder.mPackageNameTv.setText(group.mName);
                holder.mcb_cat.setChecked(group.mChecked);
                holder.mPackageSizeTv.setText(CleanUtil.formatShortFileSize(CoolerActivity.this, group.mSize));
                holder.icon_group_img.setImageDrawable(group.img);
                // Checking group 0 sets every process's check to match and resets selectedProcess,
                // so individual picks are cleared.
                holder.mcb_cat.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        switch(groupPosition) {
                            case 0:
                                app_memory = isChecked;
                                JunkGroup processGroup = mJunkGroups.get(0);
                                for(JunkInfo info : processGroup.mChildren) {
                                    info.mChecked = isChecked;
                                    selectedProcess = 0;
                                }
                                break;
                        }

                        group.mChecked = isChecked;

                        mAdapter.notifyDataSetInvalidated();

                        // Either way the label shows selectedProcess plus the checked-group total;
                        // for example, checking a group of 300 MB shows "Selected: 300 MB", and
                        // unchecking it shows 0.
                        long size = getTotalSize();
                        if (isChecked) {
                            selectedsize = selectedProcess + size;
                            mProgress.setText("Selected: "+CleanUtil.formatShortFileSize(getApplicationContext(), selectedsize));
                        } else {
                            selectedsize = selectedProcess + size;
                            mProgress.setText("Selected: "+CleanUtil.formatShortFileSize(getApplicationContext(), selectedsize));
                        }
                    }

                });


                return convertView;
            }

            @Override
            public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                     ViewGroup parent) {


                // Child views are inflated fresh on every call; hidden rows get an empty layout
                // instead.
                final JunkInfo info = mJunkGroups.get(groupPosition).mChildren.get(childPosition);

                View view = null;

                if(info.mIsVisible) {

                    view = LayoutInflater.from(CoolerActivity.this).inflate(R.layout.level1_item_list1, null);
                    ChildViewHolder holder = new ChildViewHolder();
                    holder.mJunkTypeTv = view.findViewById(R.id.junk_type);
                    holder.mJunkSizeTv = view.findViewById(R.id.junk_size);
                    holder.mChecked = view.findViewById(R.id.mchecked);
                    holder.icon_img=view.findViewById(R.id.icon_id);

                    holder.mJunkTypeTv.setText(info.name);
                    holder.mJunkSizeTv.setText(CleanUtil.formatShortFileSize(CoolerActivity.this, info.mSize));
                    holder.mChecked.setChecked(info.mChecked);
                    holder.icon_img.setImageDrawable(info.img);

                    // The stored image is replaced by the installed app icon; if the package is
                    // not found the stored image stays.
                    try {
                        Drawable icon = getApplicationContext().getPackageManager().getApplicationIcon(info.mPackageName);
                        holder.icon_img.setImageDrawable(icon);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The view is newly inflated, so the setChecked call above cannot reach this
                    // listener; only user taps do.
                    holder.mChecked.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            info.mChecked = isChecked;
                            switch(groupPosition) {

                                // With the group unchecked, checking a 40 MB process makes
                                // selectedProcess 40 MB and the label "Selected: 40 MB";
                                // unchecking subtracts it again.
                                case 0:
                                    if (info.mChecked) {
                                        selectedProcess = selectedProcess + info.mSize;
                                    } else {
                                        selectedProcess = selectedProcess - info.mSize;
                                    }
                                    break;

                            }

                            mAdapter.notifyDataSetInvalidated();

                            long size = getTotalSize();
                            if (isChecked) {
                                selectedsize = selectedProcess + size;
                                mProgress.setText("Selected: "+CleanUtil.formatShortFileSize(getApplicationContext(), selectedsize));
                            } else {
                                selectedsize = selectedProcess + size;
                                mProgress.setText("Selected: "+CleanUtil.formatShortFileSize(getApplicationContext(), selectedsize));
                            }
                        }
                    });

                } else {
                    view = LayoutInflater.from(CoolerActivity.this).inflate(R.layout.item_null, null);
                }

                return view;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {

                return true;
            }

        };

        listView.setAdapter(mAdapter);
        // Group 0 starts expanded so scanned processes are visible at once.
        listView.expandGroup(0);
        // The guard stops a second scan while one is marked running; resetState cleared the flag
        // just above.
        if(!mIsScanning) {
            mIsScanning = true;
            startScan();
        }
        }else{
            // A recent clean skips the scan and opens CooledActivity, and finish removes this
            // screen from the back stack.
            Intent intent=new Intent(CoolerActivity.this,CooledActivity.class);
            intent.putExtra("Done","Cooled");
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back key, showing the interstitial.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {

        // If no interstitial is ready, one is requested instead; the activity still finishes
        // through super.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }

        super.onBackPressed();
    }
    /**
     * Process killing runs off the main thread. It runs, and sends the finish message, when the
     * group is checked (app_memory) or single processes were checked after it was unchecked.
     */
    private void clearAll() {

        // Kill calls run off the main thread; the result reaches the UI only through the Handler
        // message.
        Thread clearThread = new Thread(new Runnable(){

            @Override
            public void run() {
                if(app_memory || selectedProcess > 0) {
                    JunkGroup processGroup = mJunkGroups.get(0);
                    // Every process is passed along with its check flag, leaving CleanUtil to act
                    // on that flag.
                    for(JunkInfo info : processGroup.mChildren) {
                        CleanUtil.killAppProcesses(info.mPackageName, info.mChecked);
                    }
                    // Without this message checkCleanFinish never runs, so a click with nothing
                    // selected leaves the screen as it is.
                    Message msg = handler.obtainMessage(MSG_MEMORY_CLEAN_FINISH);
                    msg.sendToTarget();
                }
            }
        });
        clearThread.start();
    }

    /**
     * Clears both flags and rebuilds a single empty process group at key 0, which startScan fills
     * and the adapter reads.
     */
    private void resetState() {
        mIsScanning = false;
        mIsMemoryCleanFinish = false;
        mJunkGroups = new HashMap<Integer, JunkGroup>();

        JunkGroup processGroup = new JunkGroup();
        processGroup.mName = ContextUtil.getString(R.string.process_clean);
        processGroup.mChildren = new ArrayList<JunkInfo>();
        mJunkGroups.put(0, processGroup);
    }

    /**
     * Shows the process group's full size as both the total and the selected amount, then animates
     * and shows the clean button.
     */
    private void checkScanFinish() {
        mCleanButton.startAnimation(kill_anim);
        mAdapter.notifyDataSetChanged();
        JunkGroup processGroup = mJunkGroups.get(0);
        mSize.setText(CleanUtil.formatShortFileSize(this, processGroup.mSize));
        mProgress.setText("Selected: "+CleanUtil.formatShortFileSize(this, processGroup.mSize));
        mCleanButton.setVisibility(View.VISIBLE);
    }

    /**
     * Zeroes sizes and drops children so the list and totals read empty, then opens CoolActivity
     * and closes this screen.
     */
    private void checkCleanFinish() {

        if(mIsMemoryCleanFinish) {
            mProgress.setText("Process Cleanup completed");
            mSize.setText(CleanUtil.formatShortFileSize(this, 0));
            for(JunkGroup group : mJunkGroups.values()) {
                group.mSize = 0;
                group.mChildren = null;
            }
            mAdapter.notifyDataSetChanged();
            Intent BoostedIntent=new Intent(CoolerActivity.this,CoolActivity.class);
            BoostedIntent. putExtra("Done","Cool");
            startActivity(BoostedIntent);
            finish();
        }
    }

    /**
     * Each callback forwards to the Handler; onFinish also stores the scanned processes into group
     * 0.
     */
    private void startScan() {
        ProcessScanTask processScanTask = new ProcessScanTask(new IScanCallback(){
            @Override
            public void onBegin() {
                Message msg = handler.obtainMessage(MSG_PROCESS_BEGIN);
                msg.sendToTarget();
            }

            @Override
            public void onProgress(JunkInfo info) {
                Message msg = handler.obtainMessage(MSG_PROCESS_POS);
                msg.obj = info;
                msg.sendToTarget();
            }

            @Override
            public void onFinish(ArrayList<JunkInfo> children) {
                // Appends the results and adds their sizes to the group total, for example
                // processes of 120 and 80 add 200 to mSize.
                JunkGroup processGroup = mJunkGroups.get(0);
                processGroup.mChildren.addAll(children);
                for(JunkInfo info : children) {
                    processGroup.mSize += info.mSize;
                }
                Message msg = handler.obtainMessage(MSG_PROCESS_FINISH);
                msg.sendToTarget();
            }

        });

            processScanTask.execute();
    }

    /**
     * Sums mSize over checked groups only; an unchecked group contributes nothing, so the result
     * can be 0.
     */
    private long getTotalSize() {
        long size = 0;
        for(JunkGroup group : mJunkGroups.values()) {
            if(group.mChecked) {
                size += group.mSize;
            }
        }
        return size;
    }

    /**
     * Holds one child row's views; getChildView fills it on each new inflation.
     */
    public static class ChildViewHolder {
        public TextView mJunkTypeTv;
        public TextView mJunkSizeTv;
        public CheckBox mChecked;
        public ImageView icon_img;
    }

    /**
     * Stored in a group view's tag so that recycled group views skip the findViewById lookups.
     */
    public static class GroupViewHolder {
        public TextView mPackageNameTv;
        public TextView mPackageSizeTv;
        public CheckBox mcb_cat;
        public ImageView icon_group_img;
    }
}

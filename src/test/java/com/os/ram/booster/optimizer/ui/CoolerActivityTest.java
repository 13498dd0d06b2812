/*
 * Robolectric tests drive CoolerActivity against a thermal file that reads 42000 and two apps that
 * SimulatedDevice runs at 50000 and 30000 KB. They check the temperature text and its band
 * message, the scan list and the "Selected:" total that follows its checkboxes, and the cool
 * action. That action kills only the checked apps, finishes the activity and opens CoolActivity. A
 * second launch right after a cool must go straight to CooledActivity. setUp rewrites the file and
 * the app list before every test, so each test starts from the same device.
 */
package com.os.ram.booster.optimizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.os.ram.booster.optimizer.R;
import com.os.ram.booster.optimizer.SimulatedDevice;
import com.os.ram.booster.optimizer.util.CleanUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CoolerActivityTest {
    /**
     * Sizes are formatted with this same application Context, so the expected strings follow
     * whatever unit and locale rules the activity's own formatting uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The thermal zone file, relative to the working directory as on a phone.
        File temp = new File("sys/devices/virtual/thermal/thermal_zone0/temp");
        // The path is relative, so the folders are made under the test's working directory and
        // stay there between runs; the write overwrites the file each time.
        temp.getParentFile().mkdirs();
        // 42000 is read as 42.0 °C, which the pattern 4[12]\.\d°C accepts; in Fahrenheit that is
        // 42 × 1.8 + 32 = 107.6, inside 10[5-7]\.\d°F.
        Files.write(temp.toPath(), "42000\n".getBytes());
        // Every media source reports a 1000 ms length and no preparation delay, because
        // Robolectric rejects any data source it has no media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The two sizes come back in the list multiplied by 1024, so they are kilobytes: 50000 KB
        // and 30000 KB, 80000 KB together.
        SimulatedDevice.runApps(50000, 30000);
    }

    private String text(CoolerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds the expected progress_msg text with the same formatter the size rows use, e.g. 80000
     * × 1024 bytes for both apps checked.
     */
    private String selected(long bytes) {
        return "Selected: " + CleanUtil.formatShortFileSize(app, bytes);
    }

    @Test
    public void scansListsAndCoolsTheCheckedAppsThenReportsCooledWithinThreeMinutes() throws Exception {
        // setup() runs create, start and resume, but the scan ends later, so the list is read only
        // once the clean button has turned visible.
        CoolerActivity activity = Robolectric.buildActivity(CoolerActivity.class).setup().get();
        // 42 °C falls between the 35 and 44 rows of the band table in the third test, where this
        // message applies.
        assertTrue(text(activity, R.id.temp).matches("4[12]\\.\\d°C"));
        assertEquals("CPU Heat Increasing!", text(activity, R.id.temp_desc));
        View button = activity.findViewById(R.id.do_junk_clean);
        SimulatedDevice.waitFor(() -> button.getVisibility() == View.VISIBLE);

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.junk_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Both simulated apps land in group 0.
        assertEquals(2, adapter.getChildrenCount(0));
        View row = adapter.getChildView(0, 0, false, null, list);
        assertEquals(CleanUtil.formatShortFileSize(app, 50000 * 1024L), ((TextView) row.findViewById(R.id.junk_size)).getText().toString());
        // Every app starts checked, so the total is 50000 + 30000 = 80000 KB.
        assertEquals(selected(80000 * 1024L), text(activity, R.id.progress_msg));
        ((CheckBox) row.findViewById(R.id.mchecked)).setChecked(false);
        // Unchecking the first row takes its 50000 KB off at once, leaving 30000 KB, with no click
        // on the button needed.
        assertEquals(selected(30000 * 1024L), text(activity, R.id.progress_msg));

        button.performClick();
        // Cooling also completes asynchronously; the activity marks itself finishing when it is
        // done, and only then is the started intent read.
        SimulatedDevice.waitFor(activity::isFinishing);
        Intent cool = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolActivity.class.getName(), cool.getComponent().getClassName());
        assertEquals("Cool", cool.getStringExtra("Done"));
        // Only the package of the row still checked is killed; the unchecked 50000 KB app is left
        // running.
        assertEquals(Arrays.asList("com.example.app1"), SimulatedDevice.killed);

        // A fresh CoolerActivity built right after the cool starts CooledActivity and finishes
        // itself during setup, without a scan.
        CoolerActivity again = Robolectric.buildActivity(CoolerActivity.class).setup().get();
        Intent cooled = shadowOf(again).getNextStartedActivity();
        assertEquals(CooledActivity.class.getName(), cooled.getComponent().getClassName());
        assertEquals("Cooled", cooled.getStringExtra("Done"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void coolsSingleAppsCheckedAfterTheGroupWasUnchecked() throws Exception {
        CoolerActivity activity = Robolectric.buildActivity(CoolerActivity.class).setup().get();
        View button = activity.findViewById(R.id.do_junk_clean);
        SimulatedDevice.waitFor(() -> button.getVisibility() == View.VISIBLE);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.junk_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        ((CheckBox) adapter.getGroupView(0, true, null, list).findViewById(R.id.mcb_cat)).setChecked(false);
        ((CheckBox) adapter.getChildView(0, 1, false, null, list).findViewById(R.id.mchecked)).setChecked(true);
        // Checking the second child alone brings the total back to 30000 KB, the same app as in
        // the first test.
        assertEquals(selected(30000 * 1024L), text(activity, R.id.progress_msg));

        button.performClick();
        SimulatedDevice.waitFor(activity::isFinishing);
        assertEquals(CoolActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("com.example.app1"), SimulatedDevice.killed);
    }

    @Test
    public void showsFahrenheitAndDescribesEachTemperatureBand() {
        // Committed before the activity is built so that creating it reads "F"; Robolectric resets
        // shared preferences between tests, so the setting does not leak.
        app.getSharedPreferences("CoolerPrefs", Context.MODE_PRIVATE).edit().putString("Unit", "F").commit();
        CoolerActivity activity = Robolectric.buildActivity(CoolerActivity.class).setup().get();
        assertTrue(text(activity, R.id.temp).matches("10[5-7]\\.\\d°F"));
        assertEquals("CPU Heat Increasing!", text(activity, R.id.temp_desc));
        // This pink is the colour asserted for the "increasing" band.
        assertEquals(Color.parseColor("#EC407A"), activity.temp.getCurrentTextColor());

        // Rows are unit, temperature and expected message. Fahrenheit values are turned into
        // Celsius before banding: 118.4 °F is 48 °C, the extreme row, and 75 °F is about 23.9 °C,
        // in the same band as 23 °C.
        Object[][] bands = {{"C", 20f, "Device Running Fine!"}, {"C", 23f, "No CPU Heat Problem!"},
                {"C", 35f, "CPU Is Slightly Heated!"}, {"C", 44f, "CPU Is Heating!"}, {"C", 47f, "CPU Is Heated!"},
                {"C", 48f, "Extreme Heated CPU!"}, {"F", 118.4f, "Extreme Heated CPU!"}, {"F", 75f, "No CPU Heat Problem!"}};
        for (Object[] band : bands) {
            // The fields are set directly and checkTemp is called, so every band is tried without
            // rewriting the file; the unit and value form the failure message that names the row.
            activity.Unit = (String) band[0];
            activity.fTemp = (Float) band[1];
            activity.checkTemp();
            assertEquals(band[0] + " " + band[1], band[2], text(activity, R.id.temp_desc));
        }
        // After the last row, 75 °F, the text colour has gone from pink back to white.
        assertEquals(Color.WHITE, activity.temp.getCurrentTextColor());
    }
}

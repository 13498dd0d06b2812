/*
 * Robolectric tests cover the Settings screen's three rows and their values in CoolerPrefs. The
 * unit row flips between "C" and "F" and moves the accent background between the two labels. The
 * sound row flips its box and the "sound" value. The notification row stops NotificationService
 * when turned off and restarts it when turned on; run by hand, the service posts an ongoing
 * notification of RAM use that opens MainActivity.
 */
package com.os.ram.booster.optimizer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;

import com.os.ram.booster.optimizer.R;
import com.os.ram.booster.optimizer.SimulatedDevice;
import com.os.ram.booster.optimizer.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("CoolerPrefs", Context.MODE_PRIVATE);
    /**
     * Built in a field initialiser, so JUnit's new instance per test gives each test its own
     * freshly created Settings screen.
     */
    private final Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

    private int background(int id) {
        // The labels' backgrounds must be plain colours; any other drawable fails this cast.
        return ((ColorDrawable) settings.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void unitRowSwitchesBetweenCelsiusAndFahrenheit() {
        int accent = app.getColor(R.color.colorAccent);
        // Celsius is highlighted by default, before any unit is stored.
        assertEquals(accent, background(R.id.txt_celsius));
        settings.findViewById(R.id.layout_unit).performClick();
        assertEquals("F", prefs.getString("Unit", null));
        assertEquals(accent, background(R.id.txt_fahrenheit));
        // The label not chosen falls back to md_black_2.
        assertEquals(app.getColor(R.color.md_black_2), background(R.id.txt_celsius));
        settings.findViewById(R.id.layout_unit).performClick();
        assertEquals("C", prefs.getString("Unit", null));
        assertEquals(accent, background(R.id.txt_celsius));
    }

    @Test
    public void soundRowFlipsItsBoxAndValue() {
        CheckBox box = (CheckBox) settings.findViewById(R.id.cbox_sound);
        assertTrue(box.isChecked());
        settings.findViewById(R.id.layout_sound).performClick();
        assertFalse(box.isChecked());
        // The default is true here, so reading false proves the click wrote the value; the next
        // check reads with false for the same reason.
        assertFalse(prefs.getBoolean("sound", true));
        settings.findViewById(R.id.layout_sound).performClick();
        assertTrue(prefs.getBoolean("sound", false));
    }

    @Test
    public void notificationRowStartsAndStopsTheRamNotification() {
        // 1000 free of 4000 is what produces the "RAM used: 75%" text below.
        SimulatedDevice.setRam(4000, 1000);
        ShadowApplication shadowApp = shadowOf(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        CheckBox box = (CheckBox) settings.findViewById(R.id.cbox_notification);
        // Notifications start on, so the first click turns them off and stops the service.
        settings.findViewById(R.id.layout_notification).performClick();
        assertFalse(box.isChecked());
        assertFalse(prefs.getBoolean("notification", true));
        assertEquals(NotificationService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

        settings.findViewById(R.id.layout_notification).performClick();
        assertTrue(prefs.getBoolean("notification", false));
        shadowApp.getNextStoppedService(); // turning on restarts the service
        Intent started = shadowApp.getNextStartedService();
        // Robolectric records a started service without running it, so the service is built from
        // the recorded intent and sent a start command with flags 0 and start id 1.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("RAM used: 75%", shadowOf(notification).getContentText().toString());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        settings.findViewById(R.id.layout_notification).performClick();
        assertEquals(NotificationService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Once the stopped service is destroyed, no notification is left behind.
        assertEquals(0, shadowOf(manager).size());
    }
}

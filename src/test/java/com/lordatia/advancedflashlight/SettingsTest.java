/*
 * Checks the Settings screen against the in-memory AllSettings and the Settings table. The
 * switches and shake bar show the current values and change them, the back button saves them, and
 * a fresh AllSettings reads them back. setUp passes through the torch screen first, which writes
 * the default rows. The last test checks how the torch screen treats a stored shake sensitivity of
 * 0.
 */
package com.lordatia.advancedflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The AllSettings held by the SettingsOfApp singleton, which the screens change and the tests
     * inspect.
     */
    SettingsOfApp.AllSettings values() {
        return SettingsOfApp.getInstance().SettingsOfApp;
    }

    @Before
    public void setUp() {
        Device.playAndLeaveTheTorchScreen(true);
    }

    @Test
    public void switchesAndBarShowAndChangeTheSettings() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(R.drawable.switchon, Device.image(settings.savePwrBtn));
        assertEquals(R.drawable.switchon, Device.image(settings.soundFXbtn));
        assertEquals(R.drawable.switchoff, Device.image(settings.flashStartupBtn));
        // The bar shows 11 minus the sensitivity: the default 6 shows as 5, progress 3 gives 8 and
        // progress 0 gives 11.
        assertEquals(5, settings.shakeSensBar.getProgress());

        settings.savePwrBtn.performClick();
        assertEquals(R.drawable.switchoff, Device.image(settings.savePwrBtn));
        assertFalse(values().PowerSaveMode);
        settings.flashStartupBtn.performClick();
        assertEquals(R.drawable.switchon, Device.image(settings.flashStartupBtn));
        assertTrue(values().FlashStartup);

        settings.shakeSensBar.setProgress(3);
        assertEquals(8, values().ShakeSensitivity);
        settings.shakeSensBar.setProgress(0);
        assertEquals(11, values().ShakeSensitivity);
    }

    @Test
    public void backSavesTheSettingsWhichAreReadBackAndUsed() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.savePwrBtn.performClick();
        settings.soundFXbtn.performClick();
        settings.flashStartupBtn.performClick();
        settings.shakeSensBar.setProgress(7);
        // The back button acts on the up event and saves every setting; for example, progress 7 is
        // stored as sensitivity 4.
        Device.touch(settings.findViewById(R.id.backBtn), MotionEvent.ACTION_UP);
        assertTrue(settings.isFinishing());
        assertEquals("D/0", Device.setting("PowerSaveMode"));
        assertEquals("D/0", Device.setting("SoundEffect"));
        assertEquals("E/0", Device.setting("FlashStartup"));
        assertEquals("D/4", Device.setting("ShakeFlashlight"));

        // As after a new start of the app: nothing in memory but the table.
        SettingsOfApp.getInstance().SettingsOfApp = new SettingsOfApp.AllSettings();
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(R.drawable.switchoff, Device.image(settings.savePwrBtn));
        assertEquals(R.drawable.switchoff, Device.image(settings.soundFXbtn));
        assertEquals(R.drawable.switchon, Device.image(settings.flashStartupBtn));
        assertEquals(7, settings.shakeSensBar.getProgress());
        settings.finish();

        // With power saving and sound effects off, toggling the torch leaves brightness at 120 and
        // plays no sound.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pwrBtn.performClick();
        main.pwrBtn.performClick();
        assertEquals(Device.BRIGHTNESS, Device.brightness());
        assertTrue(Device.sounds().isEmpty());
    }

    @Test
    public void torchScreenFallsBackFromZeroSensitivityToSix() {
        SQLiteDatabase db = Device.database();
        // When the torch screen starts, a stored sensitivity of 0 is replaced by 6 both in memory
        // and in the table, and the setting stays on.
        db.execSQL("UPDATE Settings SET SettingValue='E', Arg='0' WHERE SettingName='ShakeFlashlight'");
        db.close();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(6, values().ShakeSensitivity);
        assertTrue(values().ShakeFlashlight);
        assertEquals("E/6", Device.setting("ShakeFlashlight"));
    }
}

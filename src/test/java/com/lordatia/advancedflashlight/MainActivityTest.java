/*
 * Drives MainActivity, the torch screen, and checks what it does to the camera's flash mode, the
 * button images, the screen brightness, the sounds played and the rows of the Settings table.
 * setUp plays a device with a flash, which also resets the app's static settings and cameras.
 * start() builds a new activity through its full start. Several tests destroy the activity and
 * start again to check what a later start reads back from the table.
 */
package com.lordatia.advancedflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() {
        Device.play(true);
    }

    /**
     * Replaces controller and activity, so after several starts they refer to the latest activity.
     */
    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Reads the static camera, so it needs a started activity whose camera is open.
     */
    String flashMode() {
        return MainActivity.cam.getParameters().getFlashMode();
    }

    @Test
    public void startMakesTheDefaultSettings() {
        start();
        // Rows read as SettingValue/Arg. In these tests E goes with a setting switched on and D
        // with one switched off, so a first start has shake-to-toggle off with argument 6.
        assertEquals("E/0", Device.setting("PowerSaveMode"));
        assertEquals("0/0", Device.setting("BackColor"));
        assertEquals("E/0", Device.setting("SoundEffect"));
        assertEquals("D/0", Device.setting("FlashStartup"));
        assertEquals("D/6", Device.setting("ShakeFlashlight"));
        assertNotNull(MainActivity.cam);
        assertTrue(SettingsOfApp.ScreenSize.x > 0);
    }

    @Test
    public void powerButtonTurnsTheTorchOnAndOff() {
        start();
        activity.pwrBtn.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        assertEquals(R.drawable.pwron, Device.image(activity.pwrBtn));
        // Lighting the torch lowers the screen to the low level; turning it off below brings back
        // the 120 that Device wrote.
        assertEquals(ScreenBrightness.BRIGHTNESS_LOW_LEVEL, Device.brightness());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the "on" sound ends
        activity.pwrBtn.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertEquals(R.drawable.pwroff, Device.image(activity.pwrBtn));
        assertEquals(Device.BRIGHTNESS, Device.brightness());
        // Device records each media player as it is created, so this list is the on sound and then
        // the off sound.
        assertEquals(java.util.Arrays.asList(R.raw.turnon, R.raw.turnoff), Device.sounds());
    }

    /**
     * Device.play(false) replays the device without a flash over setUp's. The button then shows a
     * message whose neutral button opens the tool box, and no camera is opened.
     */
    @Test
    public void withoutFlashThePowerButtonSaysSoAndOpensTheToolBox() {
        Device.play(false);
        start();
        activity.pwrBtn.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.not_have_flash_message), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Dialog button listeners run from a message on the main looper, so the looper is idled
        // before the started activity is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(ToolBoxActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(MainActivity.cam);
    }

    @Test
    public void instantButtonLightsOnlyWhilePressed() {
        start();
        activity.pwrBtn.performClick();
        ImageView instant = activity.findViewById(R.id.instantBtn);
        // The power button is on before the press, so this checks that holding the instant button
        // takes over: the power button shows off and brightness is back at 120 while the flash
        // stays lit.
        Device.touch(instant, MotionEvent.ACTION_DOWN);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        assertEquals(R.drawable.instanton, Device.image(instant));
        assertEquals(R.drawable.pwroff, Device.image(activity.pwrBtn));
        assertEquals(Device.BRIGHTNESS, Device.brightness());
        Device.touch(instant, MotionEvent.ACTION_UP);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertEquals(R.drawable.instantoff, Device.image(instant));
    }

    @Test
    public void shakeButtonSavesShakeToToggle() {
        start();
        activity.shakeBtn.performClick();
        assertTrue(activity.Sets.SettingsOfApp.ShakeFlashlight);
        // The click both flips the in-memory flag and writes the row, keeping its argument of 6.
        assertEquals("E/6", Device.setting("ShakeFlashlight"));
        activity.shakeBtn.performClick();
        assertFalse(activity.Sets.SettingsOfApp.ShakeFlashlight);
        assertEquals("D/6", Device.setting("ShakeFlashlight"));
    }

    /**
     * Sends two accelerometer readings with the same timestamp, first at rest with z at standard
     * gravity and then with z of 30, which gives one sudden change along z.
     */
    void jolt() {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (float z : new float[] {SensorManager.GRAVITY_EARTH, 30f}) {
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {0f, 0f, z}).setTimestamp(1).build());
        }
    }

    @Test
    public void shakeTogglesTheTorchOnlyWhenOnAndNotTwiceIn800ms() {
        start();
        jolt();
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());

        activity.shakeBtn.performClick();
        jolt();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        // A second jolt sent at once must not switch the torch back off.
        jolt();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
    }

    @Test
    public void strobeBarBlinksTheTorchUntilSetToZero() throws InterruptedException {
        start();
        activity.StrobeFreqBar.setProgress(18);
        MainActivity.strobeGen thread = activity.thread;
        Set<String> modes = new HashSet<>();
        // Polls about every 5 ms, up to 200 times, until both flash modes have been seen, which
        // shows the strobe thread switching the flash.
        for (int i = 0; i < 200 && modes.size() < 2; i++) {
            modes.add(flashMode());
            Thread.sleep(5);
        }
        assertEquals(2, modes.size());
        assertEquals(ScreenBrightness.BRIGHTNESS_LOW_LEVEL, Device.brightness());

        activity.StrobeFreqBar.setProgress(0);
        // The thread is expected to have ended by the time setProgress returns, and brightness is
        // restored.
        assertFalse(activity.StrobeStatus);
        assertFalse(thread.isAlive());
        assertEquals(Device.BRIGHTNESS, Device.brightness());
    }

    @Test
    public void colourDialogOkTintsAndSavesTheBackgroundForTheNextStart() {
        start();
        Device.tap(activity.findViewById(R.id.colorPickBtn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's OK keeps the chosen colour in a static field. That colour is applied as a
        // SRC_ATOP tint and saved as the BackColor argument.
        int colour = MainActivity.currentBackgroundColor;
        PorterDuffColorFilter tint = new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
        assertEquals(tint, activity.GLayout.getBackground().getColorFilter());
        assertEquals("0/" + colour, Device.setting("BackColor"));

        controller.pause().stop().destroy();
        // The in-memory colour is cleared before the new start, so any tint seen then must come
        // from the table.
        activity.Sets.SettingsOfApp.BackColor = 0;
        start();
        assertEquals(tint, activity.GLayout.getBackground().getColorFilter());
    }

    @Test
    public void flashAtStartupLightsTheTorchOncePerStart() {
        start();
        controller.pause().stop().destroy();
        android.database.sqlite.SQLiteDatabase db = Device.database();
        // FlashStartup is switched on directly in the table, so the next start must read it from
        // there.
        db.execSQL("UPDATE Settings SET SettingValue='E' WHERE SettingName='FlashStartup'");
        db.close();

        start();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        assertEquals(R.drawable.pwron, Device.image(activity.pwrBtn));
        // Back from the tool box, the torch stays off.
        controller.pause();
        // Pausing, building the tool box and resuming acts out a visit to it. The torch must then
        // be off, so the startup flash is not repeated on resume.
        Robolectric.buildActivity(ToolBoxActivity.class).setup();
        controller.resume();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
    }

    @Test
    public void ratePromptShowsAfterEnoughStartsUntilDeclined() {
        // The first four starts show no dialog and the fifth shows the rating prompt, so the count
        // of starts survives destroying the activity.
        for (int starts = 1; starts < 5; starts++) {
            start();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            controller.pause().stop().destroy();
        }
        start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
        // Clears the latest dialog so the check below sees only what the next start shows; after
        // the user declines, no prompt appears.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void toolBoxAndSettingsButtonsStopTheStrobeAndOpenTheirScreens() {
        start();
        activity.StrobeFreqBar.setProgress(5);
        // Each button must end a running strobe before opening its screen. The settings screen
        // also gets a LastActivity extra naming the screen it came from.
        Device.tap(activity.findViewById(R.id.toolboxBtn));
        assertFalse(activity.StrobeStatus);
        assertFalse(activity.thread.isAlive());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ToolBoxActivity.class.getName(), next.getComponent().getClassName());

        activity.StrobeFreqBar.setProgress(5);
        Device.tap(activity.findViewById(R.id.settingsBtn));
        assertFalse(activity.StrobeStatus);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());
        assertEquals("MainActivity", next.getStringExtra("LastActivity"));
    }

    @Test
    public void leavingStopsTheStrobeTurnsTheTorchOffAndReleasesTheCameraUntilComingBack() {
        start();
        activity.StrobeFreqBar.setProgress(18);
        Camera cam = MainActivity.cam;
        // Pausing with the strobe running must stop it, reset the bar to 0, switch the flash off,
        // release the camera, clear the static reference and restore brightness.
        controller.pause();
        assertFalse(activity.StrobeStatus);
        assertEquals(0, activity.StrobeFreqBar.getProgress());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, cam.getParameters().getFlashMode());
        assertTrue(shadowOf(cam).isReleased());
        assertNull(MainActivity.cam);
        assertEquals(Device.BRIGHTNESS, Device.brightness());

        // On resume the strobe thread runs again and brightness drops to the low level. The final
        // setProgress(0) ends that thread so it does not outlive the test.
        controller.resume();
        assertTrue(activity.thread.isAlive());
        assertEquals(ScreenBrightness.BRIGHTNESS_LOW_LEVEL, Device.brightness());
        activity.StrobeFreqBar.setProgress(0);
    }
}

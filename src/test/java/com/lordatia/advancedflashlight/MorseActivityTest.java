/*
 * Checks the Morse screen: sent text is lowercased and flashed in Morse timing on a thread, and
 * SOS repeats until the send button is touched or the screen is paused. Unsendable text, empty
 * text and a missing flash each get an alert message. open() first plays the device and passes
 * through the torch screen, from which this screen is reached, then builds the Morse activity.
 */
package com.lordatia.advancedflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MorseActivityTest {
    ActivityController<MorseActivity> controller;
    MorseActivity morse;

    void open(boolean haveFlash) {
        Device.playAndLeaveTheTorchScreen(haveFlash);
        controller = Robolectric.buildActivity(MorseActivity.class).setup();
        morse = controller.get();
    }

    boolean torchOn() {
        return Camera.Parameters.FLASH_MODE_TORCH.equals(MorseActivity.cam.getParameters().getFlashMode());
    }

    /**
     * Null when no dialog has been shown since the last reset.
     */
    String message() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void sendFlashesLettersAndSpacesInMorseTiming() throws InterruptedException {
        open(true);
        morse.morseText.setText("E t");
        long start = System.currentTimeMillis();
        Device.tap(morse.sendMorseBtn);
        assertEquals("e t", morse.morseText.getText().toString());
        // Lengths of the torch's on periods: a dot (200 ms), then a dash (800 ms).
        List<Long> lit = new ArrayList<>();
        // -1 marks the torch as off. Polling every 5 ms until the send thread ends, each falling
        // edge adds the length of one lit period.
        long onSince = -1;
        while (morse.thread.isAlive()) {
            long now = System.currentTimeMillis();
            if (torchOn() && onSince < 0) onSince = now;
            if (!torchOn() && onSince >= 0) {
                lit.add(now - onSince);
                onSince = -1;
            }
            Thread.sleep(5);
        }
        assertEquals(2, lit.size());
        // The bounds are wide because the torch is sampled only every 5 ms and the thread's sleeps
        // can run long.
        assertTrue(lit.get(0) >= 150 && lit.get(0) < 600);
        assertTrue(lit.get(1) >= 750 && lit.get(1) < 1400);
        // e: 200+400+400, space: 1200, t: 800+400+400
        assertTrue(System.currentTimeMillis() - start >= 3800);
    }

    @Test
    @Config(qualifiers = "tr-rTR")
    public void capitalILowercasesToTheTablesIInATurkishLocale() {
        open(true);
        morse.morseText.setText("SIS");
        Device.tap(morse.sendMorseBtn);
        assertEquals("sis", morse.morseText.getText().toString());
        // The test pauses before it ends so that a running send thread is stopped.
        controller.pause();
    }

    @Test
    public void sosRunsUntilPressedAgainOrLeft() {
        open(true);
        Device.tap(morse.sendSOSBtn);
        MorseActivity.morsegen sos = morse.thread;
        assertEquals("sos", morse.txt);
        assertTrue(sos.isAlive());
        // Touching down on the send button ends a running SOS and leaves the flash off.
        Device.touch(morse.sendMorseBtn, MotionEvent.ACTION_DOWN);
        assertFalse(sos.isAlive());
        assertFalse(torchOn());

        Device.tap(morse.sendSOSBtn);
        sos = morse.thread;
        Camera cam = MorseActivity.cam;
        // Pausing mid-SOS ends the thread, switches the flash off, releases the camera and clears
        // the static reference.
        controller.pause();
        assertFalse(sos.isAlive());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, cam.getParameters().getFlashMode());
        assertTrue(shadowOf(cam).isReleased());
        assertNull(MorseActivity.cam);
    }

    @Test
    public void unsendableTextAndMissingFlashGetTheirMessages() {
        open(true);
        morse.morseText.setText("sos!");
        Device.tap(morse.sendMorseBtn);
        assertEquals(morse.getString(R.string.not_acceptable_chars), message());
        assertNull(morse.thread);
        ShadowAlertDialog.reset();
        morse.morseText.setText("sos \u0663");
        Device.tap(morse.sendMorseBtn);
        assertEquals(morse.getString(R.string.not_acceptable_chars), message());
        assertNull(morse.thread);
        // No reset is needed here, since the new message replaces the latest dialog.
        morse.morseText.setText("");
        Device.tap(morse.sendMorseBtn);
        assertEquals(morse.getString(R.string.Morse_text_null), message());
        assertNull(morse.thread);
        controller.pause();

        ShadowAlertDialog.reset();
        // Without a flash, both buttons show the no-flash message and start no thread.
        open(false);
        morse.morseText.setText("sos");
        Device.tap(morse.sendMorseBtn);
        assertEquals(morse.getString(R.string.not_have_flash_morse), message());
        ShadowAlertDialog.reset();
        Device.tap(morse.sendSOSBtn);
        assertEquals(morse.getString(R.string.not_have_flash_morse), message());
        assertNull(morse.thread);
    }
}

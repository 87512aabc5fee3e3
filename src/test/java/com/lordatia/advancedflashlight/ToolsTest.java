/*
 * Checks the tool box and the screens it opens. setUp passes through the torch screen first, as
 * the app does before reaching the tool box. The tests drive screens through taps, seek bars,
 * timer ticks or touch drags. They check tints and colours, the screen brightness and the sounds
 * played, and that leaving stops timers and restores the 120 brightness Device wrote.
 */
package com.lordatia.advancedflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Before
    public void setUp() {
        Device.playAndLeaveTheTorchScreen(true);
    }

    @Test
    public void toolBoxButtonsOpenTheirScreens() {
        ToolBoxActivity toolBox = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
        // Pairs each button id with the activity its tap must start; the settings screen is also
        // told it came from the tool box.
        Object[][] buttons = {
                {R.id.screenlightBtn, ScreenlightActivity.class}, {R.id.alarmBtn, AlarmLights.class},
                {R.id.morseBtn, MorseActivity.class}, {R.id.magnifierBtn, MagnifierActivity.class},
                {R.id.settingsBtn, Settings.class}, {R.id.moodLightBtn, MoodLight.class}};
        for (Object[] button : buttons) {
            Device.tap(toolBox.findViewById((Integer) button[0]));
            android.content.Intent started = shadowOf(toolBox).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
            if (button[1] == Settings.class)
                assertEquals("ToolBoxActivity", started.getStringExtra("LastActivity"));
        }
        // The torch button returns by finishing the tool box rather than starting a screen.
        Device.tap(toolBox.findViewById(R.id.torchBtn));
        assertTrue(toolBox.isFinishing());
    }

    /**
     * Builds the SRC_ATOP filter the screens apply, for comparison with the one in use.
     */
    PorterDuffColorFilter tint(int colour) {
        return new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void screenLightTurnsOnAndOffAndLeaves() {
        ActivityController<ScreenlightActivity> controller = Robolectric.buildActivity(ScreenlightActivity.class).setup();
        ScreenlightActivity light = controller.get();
        light.screenlightSwBtn.performClick();
        // On means a white tint and high brightness; off means a tint of 0 and the 120 brightness
        // again.
        assertEquals(tint(Color.WHITE), light.backgroundImg.getColorFilter());
        assertEquals(ScreenBrightness.BRIGHTNESS_HIGH_LEVEL, Device.brightness());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the "on" sound ends
        light.screenlightSwBtn.performClick();
        assertEquals(tint(0), light.backgroundImg.getColorFilter());
        assertEquals(Device.BRIGHTNESS, Device.brightness());
        assertEquals(Arrays.asList(R.raw.turnon, R.raw.turnoff), Device.sounds());

        // The light is turned on again before leaving, so pausing must restore brightness.
        light.screenlightSwBtn.performClick();
        light.findViewById(R.id.toolboxBtn).performClick();
        assertTrue(light.isFinishing());
        controller.pause();
        assertEquals(Device.BRIGHTNESS, Device.brightness());
    }

    @Test
    public void screenLightStrobeTogglesUntilSetToZero() throws InterruptedException {
        ActivityController<ScreenlightActivity> controller = Robolectric.buildActivity(ScreenlightActivity.class).setup();
        ScreenlightActivity light = controller.get();
        android.widget.SeekBar bar = light.findViewById(R.id.strobeFreqBar);
        bar.setProgress(18);
        Set<Object> states = new HashSet<>();
        // Each 10 ms poll idles the main looper so that posted toggles run; seeing two distinct
        // tags shows the light toggling.
        for (int i = 0; i < 200 && states.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            states.add(light.screenlightSwBtn.getTag());
        }
        assertEquals(2, states.size());
        assertEquals(ScreenBrightness.BRIGHTNESS_HIGH_LEVEL, Device.brightness());

        bar.setProgress(0);
        // Progress 0 cancels and drops the timer, and leaves the light off with its tag false.
        assertNull(light.timer);
        assertFalse(light.StrobeStatus);
        assertEquals(false, light.screenlightSwBtn.getTag());
        assertEquals(Device.BRIGHTNESS, Device.brightness());

        // Destroying the screen with the strobe running must also drop the timer.
        bar.setProgress(18);
        controller.pause().stop().destroy();
        assertNull(light.timer);
    }

    @Test
    public void alarmLightsCycleColoursWithBlackBetweenUntilTapped() {
        ActivityController<AlarmLights> controller = Robolectric.buildActivity(AlarmLights.class).setup();
        AlarmLights alarm = controller.get();
        assertEquals(ScreenBrightness.BRIGHTNESS_HIGH_LEVEL, Device.brightness());
        List<Integer> shown = new ArrayList<>();
        for (int tick = 0; tick < 16; tick++) {
            // The timer task is run by hand, one tick at a time, and the looper is idled after
            // each tick so that any colour change it posts is applied.
            alarm.timerTask.run();
            ShadowLooper.idleMainLooper();
            shown.add(((ColorDrawable) alarm.alarmLights.getBackground()).getColor());
        }
        int r = Color.RED, b = Color.BLUE, w = Color.WHITE, k = Color.BLACK;
        // Over 16 ticks the colours are red twice, blue three times, white twice, then red again,
        // with black after each.
        assertEquals(Arrays.asList(r, k, r, k, b, k, b, k, b, k, w, k, w, k, r, k), shown);

        alarm.alarmLights.performClick();
        assertTrue(alarm.isFinishing());
        // A tap finishes the screen, and pause plus stop must cancel the timer and restore
        // brightness.
        controller.pause().stop();
        assertNull(alarm.timer);
        assertEquals(Device.BRIGHTNESS, Device.brightness());
    }

    /**
     * A touch event at the given x and y, with both times set to 0.
     */
    static MotionEvent event(int action, int x, int y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void moodLightDragsChangeWavelengthAndBrightness() {
        ActivityController<MoodLight> controller = Robolectric.buildActivity(MoodLight.class).setup();
        MoodLight mood = controller.get();
        View light = mood.findViewById(R.id.moodLight);
        TextView text = mood.findViewById(R.id.wavelengthTxt);
        assertEquals("415 nm", text.getText().toString());
        assertEquals(mood.spectrumToRGBcolor(415).convertRGBtoInt(), ((ColorDrawable) light.getBackground()).getColor());

        // The wavelength moves one nanometre per coef pixels of sideways drag: ten moves of 5
        // times coef each add 50, taking it from 415 to 465 nm.
        int coef = SettingsOfApp.ScreenSize.x / 100;
        light.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 300));
        for (int step = 1; step <= 10; step++) light.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, step * coef * 5, 300));
        assertEquals("465 nm", text.getText().toString());
        // Dragging back to -100 times coef from the start would give 315 nm, but the value stops
        // at 400, whose colour the light then shows.
        for (int step = 9; step >= -20; step--) light.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, step * coef * 5, 300));
        assertEquals("400 nm", text.getText().toString());
        assertEquals(mood.spectrumToRGBcolor(400).convertRGBtoInt(), ((ColorDrawable) light.getBackground()).getColor());
        light.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 300));

        // Vertical drags use coefBright pixels per brightness step, and moving up raises
        // brightness: 30 steps up give 120 + 30 = 150.
        int coefBright = SettingsOfApp.ScreenSize.y / 255;
        light.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 300));
        light.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 300 - 30 * coefBright));
        assertEquals(Device.BRIGHTNESS + 30, Device.brightness());
        // Dragging 200 steps down would go far below zero, but brightness stops at 10.
        for (int y = 300; y <= 300 + 200 * coefBright; y += coefBright * 5)
            light.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 0, y));
        assertEquals(10, Device.brightness());

        // Leaving through the tool box button and then pausing must restore the 120 brightness.
        mood.findViewById(R.id.toolboxBtn).performClick();
        assertTrue(mood.isFinishing());
        controller.pause();
        assertEquals(Device.BRIGHTNESS, Device.brightness());
    }

    /**
     * On a large screen, each of the 100 moves falls one pixel short of a step, so the screen must
     * carry the leftover pixels forward. If coef were 10, 900 pixels would give 90 nm, matching
     * 100 times (coef - 1) / coef. One quick drag back of 50 times coef pixels then takes off
     * exactly 50 nm.
     */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void moodLightFollowsSlowDragsAndQuickDragsBack() {
        View light = Robolectric.buildActivity(MoodLight.class).setup().get().findViewById(R.id.moodLight);
        int coef = SettingsOfApp.ScreenSize.x / 100, coefBright = SettingsOfApp.ScreenSize.y / 255;
        light.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 1000));
        for (int i = 1; i <= 100; i++)
            light.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, i * (coef - 1), 1000 - i * (coefBright - 1)));
        TextView text = light.getRootView().findViewById(R.id.wavelengthTxt);
        assertEquals((415 + 100 * (coef - 1) / coef) + " nm", text.getText().toString());
        assertEquals(Device.BRIGHTNESS + 100 * (coefBright - 1) / coefBright, Device.brightness());
        light.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 1000));

        light.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 900, 1000));
        light.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 900 - 50 * coef, 1000));
        assertEquals((415 + 100 * (coef - 1) / coef - 50) + " nm", text.getText().toString());
    }

    @Test
    public void spectrumColourFollowsItsBands() {
        MoodLight mood = Robolectric.buildActivity(MoodLight.class).setup().get();
        // The light is black at 400 and 700 nm and red at 0.65 at 650 nm; the other points give
        // mixed colours. Each component is checked to within 1e-9.
        double[][] points = {
                {400, 0, 0, 0}, {415, 0.14 - 0.13 * 5 * 5 / 65 / 65, 0, 0.38},
                {500, 0, 0.8 + 0.76 * 25 / 115 - 0.8 * 25 * 25 / 115 / 115, 0.7 - 25 / 85.0 + 0.3 * 25 * 25 / 85 / 85},
                {600, 0.98 + 0.06 * 5 / 55 - 0.4 * 5 * 5 / 55 / 55, 0.84 - 0.84 * 15 / 54, 0},
                {650, 0.65, 0, 0}, {700, 0, 0, 0}};
        for (double[] p : points) {
            MoodLight.RGB rgb = mood.spectrumToRGBcolor(p[0]);
            assertEquals("R at " + p[0], p[1], rgb.R, 1e-9);
            assertEquals("G at " + p[0], p[2], rgb.G, 1e-9);
            assertEquals("B at " + p[0], p[3], rgb.B, 1e-9);
        }
    }
}

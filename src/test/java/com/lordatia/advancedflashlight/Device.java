package com.lordatia.advancedflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** Plays the device for the start and the tests: a flash, an accelerometer, a brightness value and media info. */
final class Device {
    static final int BRIGHTNESS = 120;

    static void play(boolean haveFlash) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, haveFlash);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        android.provider.Settings.System.putInt(app.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, BRIGHTNESS);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The app keeps its settings and cameras in static fields, which outlive one test here.
        SettingsOfApp.getInstance().SettingsOfApp = new SettingsOfApp.AllSettings();
        SettingsOfApp.isOpenOnceAtStartup = false;
        MainActivity.cam = null;
        MorseActivity.cam = null;
    }
}

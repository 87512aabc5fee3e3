package com.lordatia.advancedflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/** Plays the device for the start and the tests: a flash, an accelerometer, a brightness value and media info. */
final class Device {
    /**
     * Screen brightness before any screen changes it; tests compare against it to see that a
     * screen has put it back.
     */
    static final int BRIGHTNESS = 120;
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    static void play(boolean haveFlash) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, haveFlash);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        android.provider.Settings.System.putInt(app.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, BRIGHTNESS);
        // Every sound reports a 100 ms length, so it ends once the main looper has run for that
        // long.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Cleared so that sounds() lists only the players created after this start.
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The app keeps its settings and cameras in static fields, which outlive one test here.
        SettingsOfApp.getInstance().SettingsOfApp = new SettingsOfApp.AllSettings();
        SettingsOfApp.isOpenOnceAtStartup = false;
        MainActivity.cam = null;
        MorseActivity.cam = null;
    }

    /** Plays the device and starts and leaves the torch screen, which every other screen is reached from. */
    static void playAndLeaveTheTorchScreen(boolean haveFlash) {
        play(haveFlash);
        // The whole life cycle runs, so the torch screen's camera has been released before the
        // next screen opens one.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
    }

    /** The raw resource of each sound played, in order. */
    static List<Integer> sounds() {
        List<Integer> sounds = new ArrayList<>();
        for (ShadowMediaPlayer player : players) sounds.add(player.getSourceResId());
        return sounds;
    }

    static int brightness() {
        return android.provider.Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    static SQLiteDatabase database() {
        // Each call opens a new handle, which the caller closes.
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("Settings.afl", Context.MODE_PRIVATE, null);
    }

    /** A row of the settings table as "SettingValue/Arg". */
    static String setting(String name) {
        SQLiteDatabase db = database();
        try (Cursor c = db.rawQuery("SELECT SettingValue, Arg FROM Settings WHERE SettingName=?", new String[] {name})) {
            // null when no row has that name.
            return c.moveToFirst() ? c.getString(0) + "/" + c.getString(1) : null;
        } finally {
            db.close();
        }
    }

    static void touch(View view, int action) {
        // The event is at (0, 0) with down and event times of 0, so only its action carries
        // meaning.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    static int image(ImageView view) {
        // The drawable's resource id, so images are compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}

/*
 * Starts the app as the launcher would. The device is played with a flash, the launch intent is
 * taken from the package manager, and the activity it names is built through its full start. The
 * test asserts nothing and only prints which activity is showing.
 */
package com.lordatia.advancedflashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: plays the device, then launches the app's launcher activity as Android would. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Device.play(true);
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity showing = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("Showing: " + showing.getClass().getName());
    }
}

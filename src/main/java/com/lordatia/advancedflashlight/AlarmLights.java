/*
 * Flashes the full screen as an alarm light by alternating a colour from a fixed red, blue and
 * white sequence with black. onCreate saves the current screen brightness, raises it through
 * ScreenBrightness, and starts a Timer. Each tick is posted to the main-thread Handler, so the
 * ImageView is only touched on the UI thread. The view's tag carries the on/off phase between
 * ticks, and i holds the position in the colour table. Tapping the view finishes the activity, and
 * onStop cancels the timer and restores the saved brightness.
 */
package com.lordatia.advancedflashlight;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmLights extends Activity {
    ImageView alarmLights;

    /**
     * Index of the next colour in the table; it is only changed inside the posted runnable on the
     * UI thread.
     */
    int i=0;
    /**
     * The activity is constructed on the main thread, so runnables posted to this handler run
     * there.
     */
    final Handler handler = new Handler();

    Timer timer;
    TimerTask timerTask;

    ScreenBrightness ScreenBright = new ScreenBrightness();
    /**
     * Brightness read before raising it, written back in onStop.
     */
    float curBrightnessValue=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Stay Awake and Turn Screen to High
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_alarm_lights);

        alarmLights = (ImageView) findViewById(R.id.alarmLights);

        // Tag 0 means the next tick shows a colour, and tag 1 means it shows black.
        alarmLights.setTag(0);

        ScreenBright.setContentResolver(getContentResolver());
        curBrightnessValue = ScreenBright.getScreenBrightness();
        ScreenBright.setScreenBrightness(ScreenBright.BRIGHTNESS_HIGH_LEVEL);

        // Each table entry takes a colour tick and a black tick, so at 63 ms per tick the
        // seven-entry cycle takes 14 ticks, 882 ms.
        startAlarm(63);

        alarmLights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopAlarm();

        ScreenBright.setScreenBrightness((int)curBrightnessValue);

        // Finishing here means the alarm is never resumed; leaving the screen ends it.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_alarm_lights, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void startAlarm(int period) {
        // Cancelling any running timer first keeps a single task toggling the view.
        stopAlarm();
        timer = new Timer();
        initializeTimerTask();
        // First tick after 100 ms, then every period milliseconds with fixed delay.
        timer.schedule(timerTask, 100, period);
    }

    public void stopAlarm() {
        if (timer != null) {
            timer.cancel();
            // Clearing the reference makes a second stopAlarm call do nothing.
            timer = null;
        }
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // The TimerTask runs on the Timer's background thread, so the view update is
                // handed to the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        int[] freqTable = new int[] {
                                Color.RED,
                                Color.RED,
                                Color.BLUE,
                                Color.BLUE,
                                Color.BLUE,
                                Color.WHITE,
                                Color.WHITE
                        };
                        // Starting from tag 0 the screen shows red, black, red, black, blue,
                        // black, blue, black, blue, black, white, black, white, black, then
                        // repeats.
                        if((Integer)alarmLights.getTag()==0) {
                            alarmLights.setBackgroundColor(freqTable[i]);
                            alarmLights.setTag(1);

                            i++;
                            // Wraps at the end of the table; i only advances on colour ticks.
                            if(i==freqTable.length)
                                i=0;
                        }
                        else {
                            alarmLights.setBackgroundColor(Color.BLACK);
                            alarmLights.setTag(0);
                        }

                    }
                });
            }
        };
    }
}

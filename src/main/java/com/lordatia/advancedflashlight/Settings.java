/*
 * Shows a fullscreen screen with three on/off switches and a shake-sensitivity slider, loads their
 * state from the Settings.afl SQLite database into the shared SettingsOfApp instance, and writes
 * it back when the activity pauses. onCreate reads the database into Sets, then applySettings
 * paints each switch and stores its state as a Boolean tag. The click listeners flip that tag and
 * copy it into Sets, and the slider writes its inverted position there. onPause saves Sets to the
 * database and finishes, so leaving by the back button or by pausing saves the current values.
 */
package com.lordatia.advancedflashlight;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Settings extends Activity {

    Bundle extras = null;
    /**
     * Sets is the single process-wide SettingsOfApp object, so values changed here stay in memory
     * after this activity finishes.
     */
    SettingsOfApp Sets = SettingsOfApp.getInstance();
    private SQLiteDatabase settingsDB;

    ImageView savePwrBtn;
    ImageView soundFXbtn;
    ImageView flashStartupBtn;
    SeekBar shakeSensBar;
    TextView shakeSensTxt;
    static int greenBtnColor = 0x7700FF00; //transparent green
    /**
     * Upper end of the sensitivity range; the slider runs 0..10 and sensitivity is this value
     * minus the slider position.
     */
    static int MIN_SHAKE_SENSITIVITY = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        extras = getIntent().getExtras();

        super.onCreate(savedInstanceState);
        //hide title bar and go fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView comes after requestWindowFeature because Android requires window features
        // to be requested before content is added.
        setContentView(R.layout.activity_settings);

        savePwrBtn = (ImageView)findViewById(R.id.savePwrBtn);
        final ImageView backBtn = (ImageView)findViewById(R.id.backBtn);
        soundFXbtn = (ImageView)findViewById(R.id.soundFXbtn);
        flashStartupBtn = (ImageView)findViewById(R.id.flashStartupBtn);
        shakeSensBar = (SeekBar)findViewById(R.id.shakeSensBar);
        shakeSensTxt = (TextView)findViewById(R.id.shakeSensTxt);


        AdView mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Raises the ad view above its siblings so the layout does not cover it.
        mAdView.bringToFront();


        //set layout parameters
        ViewGroup.LayoutParams imgParams;
        imgParams = shakeSensTxt.getLayoutParams();
        // Sizes are fractions of the screen width. With a 1080 px wide screen the text is 432 px,
        // the slider 486 px and the back button a 216 px square.
        imgParams.width = (int)(SettingsOfApp.ScreenSize.x*0.4);
        imgParams = shakeSensBar.getLayoutParams();
        imgParams.width = (int)(SettingsOfApp.ScreenSize.x*0.45);
        imgParams = backBtn.getLayoutParams();
        imgParams.width = (int)(SettingsOfApp.ScreenSize.x*0.2);
        imgParams = backBtn.getLayoutParams();
        imgParams.height = (int)(SettingsOfApp.ScreenSize.x*0.2);

        // Records that the settings screen has been opened; only the flag is set here.
        SettingsOfApp.isOpenOnceAtStartup = true;

        //access settings database :

        settingsDB = openOrCreateDatabase("Settings.afl", MODE_PRIVATE, null);
        // Besides loading values, this creates and seeds the table on first run, so the slider and
        // switches always have values to show.
        Sets.readDBandApplySettings(settingsDB);
        settingsDB.close();

        // Must run before any switch can be clicked, because the click listeners cast the view tag
        // to Boolean and the tag is only set there.
        applySettings();

        // All three switches toggle the same way: the Boolean tag holds the state, the image
        // follows it, and the new value is copied into Sets. Nothing reaches the database until
        // onPause.
        savePwrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(Boolean)savePwrBtn.getTag()) { //not on
                    savePwrBtn.setTag(true);
                    savePwrBtn.setImageResource(R.drawable.switchon);
                }
                else {
                    savePwrBtn.setTag(false);
                    savePwrBtn.setImageResource(R.drawable.switchoff);
                }
                Sets.SettingsOfApp.PowerSaveMode = (Boolean)savePwrBtn.getTag();
            }
        });

        soundFXbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(Boolean)soundFXbtn.getTag()) { //not on
                    soundFXbtn.setTag(true);
                    soundFXbtn.setImageResource(R.drawable.switchon);
                }
                else {
                    soundFXbtn.setTag(false);
                    soundFXbtn.setImageResource(R.drawable.switchoff);
                }
                Sets.SettingsOfApp.SoundEffect = (Boolean)soundFXbtn.getTag();
            }
        });

        flashStartupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(Boolean)flashStartupBtn.getTag()) { //not on
                    flashStartupBtn.setTag(true);
                    flashStartupBtn.setImageResource(R.drawable.switchon);
                }
                else {
                    flashStartupBtn.setTag(false);
                    flashStartupBtn.setImageResource(R.drawable.switchoff);
                }
                Sets.SettingsOfApp.FlashStartup = (Boolean)flashStartupBtn.getTag();
            }
        });

        shakeSensBar.setMax(MIN_SHAKE_SENSITIVITY-1);
        // Stored sensitivity maps to slider position inversely. A stored 6 gives position 5, a
        // stored 1 gives position 10, and a stored 11 gives position 0.
        shakeSensBar.setProgress(MIN_SHAKE_SENSITIVITY-Sets.SettingsOfApp.ShakeSensitivity);
        shakeSensBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the slider to 10 gives sensitivity 1, and moving it to 3 gives 8.
                // Position 0 gives 11, the same as the formula would.
                if (progress != 0) Sets.SettingsOfApp.ShakeSensitivity = MIN_SHAKE_SENSITIVITY-progress;
                else Sets.SettingsOfApp.ShakeSensitivity = MIN_SHAKE_SENSITIVITY;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        backBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // A press tints the button green, and the release clears the tint and calls
                // onPause, which saves and closes the screen. Other actions such as moves return
                // false, so they are not consumed.
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
                    backBtn.setColorFilter(greenBtnColor);
                }
                else if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    backBtn.setColorFilter(0x00000000); //clear color filter of image
                    onPause();
                }
                else return false;
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A fresh handle is opened because the one from onCreate was closed. updateSettings writes
        // the values in Sets, and finish() then ends the activity whenever it pauses.
        settingsDB = openOrCreateDatabase("Settings.afl", MODE_PRIVATE, null);
        Sets.updateSettings(settingsDB);
        settingsDB.close(); //close settingsDB
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The action_settings item is consumed without doing anything, and other items go to
            // the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the in-memory flags into the switch images and tags, so what is shown and the tags
     * the listeners read start out matching Sets.
     */
    void applySettings() {
        if (Sets.SettingsOfApp.PowerSaveMode) savePwrBtn.setImageResource(R.drawable.switchon);
        else savePwrBtn.setImageResource(R.drawable.switchoff);
        if (Sets.SettingsOfApp.SoundEffect) soundFXbtn.setImageResource(R.drawable.switchon);
        else soundFXbtn.setImageResource(R.drawable.switchoff);
        if (Sets.SettingsOfApp.FlashStartup) flashStartupBtn.setImageResource(R.drawable.switchon);
        else flashStartupBtn.setImageResource(R.drawable.switchoff);


        savePwrBtn.setTag(Sets.SettingsOfApp.PowerSaveMode);
        soundFXbtn.setTag(Sets.SettingsOfApp.SoundEffect);
        flashStartupBtn.setTag(Sets.SettingsOfApp.FlashStartup);
    }

}

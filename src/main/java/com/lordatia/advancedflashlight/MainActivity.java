/*
 * Main flashlight screen that drives the camera LED through Camera parameters, switching torch
 * mode from a power button, a hold-to-light button, an accelerometer shake gesture and a
 * background strobe thread. Settings live in the shared SettingsOfApp instance and in a "Settings"
 * table of the Settings.afl database, which onResume seeds and reads and the button handlers
 * update. The static camera is opened in onResume and released in onPause, and a running strobe
 * thread is stopped and joined before that, because ChangeFlashLightStatus needs an open camera.
 * The flashStatus field mirrors the LED state and is set by ChangeFlashLightStatus and
 * closeCamera.
 */
package com.lordatia.advancedflashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Space;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.github.fernandodev.easyratingdialog.library.EasyRatingDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements SensorEventListener
{
	//...Setting Currents...
	private static  SQLiteDatabase db=null;

	static int currentBackgroundColor=0x78647550;
	static int greenBtnColor=0x7700FF00;

	/**
	 * Shared across instances and null whenever the LED cannot be driven; ChangeFlashLightStatus
	 * must only run while it is non-null.
	 */
	public static Camera cam = null;
	GridLayout GLayout;	 
	Space space_GridSeparator1,space_GridSeparator2;
	ImageView pwrBtn;
	ImageView shakeBtn;
	
	SensorManager senSensorManager;
	Sensor senAccelerometer;
	/**
	 * Smoothed change in acceleration magnitude used by onSensorChanged; both magnitude fields
	 * start at gravity, so the first reading of a still device gives a delta near zero.
	 */
	float mAccel = 0.00f;
	float mAccelCurrent = SensorManager.GRAVITY_EARTH;
	float mAccelLast = SensorManager.GRAVITY_EARTH;
	/**
	 * Time of the last shake-triggered click, used to keep 800 ms between toggles.
	 */
	private long lastUpdate = 0;

	SeekBar StrobeFreqBar;
	strobeGen thread=null;

	/**
	 * True while a strobeGen thread runs; set by startStrobe and cleared by stopStrobe.
	 */
	boolean StrobeStatus=false;
	/**
	 * Strobe bar position saved in onPause so onResume can restore it.
	 */
	int pausedStrobeProgress=0;

	private MediaPlayer mp;
	
	SettingsOfApp Sets=SettingsOfApp.getInstance(); //shared settings instance
	ScreenBrightness ScreenBright=new ScreenBrightness(); //create object of ScreenBright class
	/**
	 * Screen brightness read in onResume; the paths that turn the light off, and onPause and
	 * onDestroy, set the screen back to this value.
	 */
	float curBrightnessValue=0;
	boolean flashStatus=false;
	boolean haveFlash=false;
	
	//to show rate my app!
	EasyRatingDialog easyRatingDialog;		   
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//Getting Screen size
        Display display = getWindowManager().getDefaultDisplay();
        // The screen size has to be filled in before the sizing below, which scales every control
        // from its width.
        display.getSize(Sets.ScreenSize);

        easyRatingDialog = new EasyRatingDialog(this);

        GLayout=(GridLayout)findViewById(R.id.GridLayout);
		space_GridSeparator1=(Space)findViewById(R.id.sep1);
		space_GridSeparator2=(Space)findViewById(R.id.sep2);
		
		pwrBtn=(ImageView)findViewById(R.id.pwrBtn);
		shakeBtn=(ImageView)findViewById(R.id.shakeBtn);
		ImageView instantBtn=(ImageView)findViewById(R.id.instantBtn);
		ImageView ColorPickerBtn=(ImageView)findViewById(R.id.colorPickBtn);
		ImageView settingsBtn=(ImageView)findViewById(R.id.settingsBtn);
		ImageView toolboxBtn=(ImageView)findViewById(R.id.toolboxBtn);
		StrobeFreqBar=(SeekBar)findViewById(R.id.strobeFreqBar);
		
        // Each small button is a square of 20% of the screen width, e.g. 216 px on a 1080 px wide
        // screen; the power button below gets 540 px, the strobe bar 864 px and each separator 54
        // px.
        shakeBtn.getLayoutParams().width = (int) (Sets.ScreenSize.x*0.2);
        shakeBtn.getLayoutParams().height = (int) (Sets.ScreenSize.x*0.2);

		instantBtn.getLayoutParams().width = (int) (Sets.ScreenSize.x *0.2);
		instantBtn.getLayoutParams().height = (int) (Sets.ScreenSize.x *0.2);
		
		ColorPickerBtn.getLayoutParams().width = (int) (Sets.ScreenSize.x *0.2);
		ColorPickerBtn.getLayoutParams().height = (int) (Sets.ScreenSize.x *0.2);
		
		settingsBtn.getLayoutParams().width = (int) (Sets.ScreenSize.x *0.2);
		settingsBtn.getLayoutParams().height = (int) (Sets.ScreenSize.x *0.2);

		toolboxBtn.getLayoutParams().width = (int) (Sets.ScreenSize.x *0.2);
		toolboxBtn.getLayoutParams().height = (int) (Sets.ScreenSize.x *0.2);

		pwrBtn.getLayoutParams().width = (int) (Sets.ScreenSize.x *0.5);
		pwrBtn.getLayoutParams().height = (int) (Sets.ScreenSize.x *0.5);

		StrobeFreqBar.getLayoutParams().width = (int) (Sets.ScreenSize.x *0.8);
		space_GridSeparator1.getLayoutParams().width=(int) (Sets.ScreenSize.x *0.05);
		space_GridSeparator2.getLayoutParams().width=(int) (Sets.ScreenSize.x *0.05);
		
		//for shake to turn on/off flashlight stuff ...
        senSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        senAccelerometer = senSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Registered here and again in onResume; onPause unregisters it, so shake detection only
		// runs while this screen is in front.
		senSensorManager.registerListener(this, senAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.bringToFront();

		//Volume keys control the media stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		pwrBtn.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) 
			{
				// A running strobe is stopped and the LED forced off first; flashStatus is then
				// false, so the next branch turns the torch on steadily, meaning a tap during a
				// strobe gives a steady light rather than darkness. setProgress(0) also fires the
				// bar listener, which restores the saved brightness.
				if (StrobeStatus)
				{
					stopStrobe();
					StrobeFreqBar.setProgress(0);
					pwrBtn.setImageResource(R.drawable.pwroff);
					ChangeFlashLightStatus(false);
				}
				
				if (!flashStatus && haveFlash)
				{
					pwrBtn.setImageResource(R.drawable.pwron);
					
					// Power save drops the screen to the low brightness level while the torch is
					// on; the off branch below restores the value read in onResume.
					if (Sets.SettingsOfApp.PowerSaveMode)
						ScreenBright.setScreenBrightness(ScreenBright.BRIGHTNESS_LOW_LEVEL);
					if (Sets.SettingsOfApp.SoundEffect)
						playSound(R.raw.turnon);
					ChangeFlashLightStatus(true);
				}
				else if (flashStatus && haveFlash)
				{
					pwrBtn.setImageResource(R.drawable.pwroff);
					ScreenBright.setScreenBrightness((int)curBrightnessValue);
					if (Sets.SettingsOfApp.SoundEffect)
						playSound(R.raw.turnoff);
					ChangeFlashLightStatus(false);
				}
				else
				{
					// Reached on devices without a camera flash; the dialog's OK button opens the
					// toolbox screen.
					showMessage(getString(R.string.not_have_flash_message));
				}
		    }
		});
    	
		instantBtn.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch (View v, MotionEvent event) 
			{
				boolean result=false;
				// Holding the button lights the LED and releasing turns it off. A strobe or steady
				// torch is switched off first and the power icon reset, so after release the light
				// stays off instead of going back to its earlier state.
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					result=true;
					if(StrobeStatus)
					{
						stopStrobe();
						StrobeFreqBar.setProgress(0);
						pwrBtn.setImageResource(R.drawable.pwroff);
						ChangeFlashLightStatus(false);
					}
					
					if(flashStatus && haveFlash)
					{
						ScreenBright.setScreenBrightness((int)curBrightnessValue);
						pwrBtn.setImageResource(R.drawable.pwroff);
						ChangeFlashLightStatus(false);
					}
					
					if (haveFlash)
					{
						instantBtn.setImageResource(R.drawable.instanton);	
						ChangeFlashLightStatus(true);
					}
					else
					{
						showMessage(getString(R.string.not_have_flash_message));
					}
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					result=true;
					if (haveFlash)
					{
						instantBtn.setImageResource(R.drawable.instantoff);
						ChangeFlashLightStatus(false);
					}
					else
					{
						showMessage(getString(R.string.not_have_flash_message));
					}
				}
				// Returning true for the down event makes the view keep receiving the matching up
				// event.
				return result;
			}	   
		});
		
		shakeBtn.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) 
			{
				// The choice is written to the ShakeFlashlight row as 'E' or 'D', with the current
				// sensitivity kept in Arg, so onResume reads it back later.
				db=openOrCreateDatabase("Settings.afl",MODE_PRIVATE,null);
				if (!Sets.SettingsOfApp.ShakeFlashlight)
				{
					shakeBtn.setColorFilter(greenBtnColor);
					Sets.SettingsOfApp.ShakeFlashlight=true;
					db.execSQL("UPDATE Settings SET SettingValue='E',Arg='"+Sets.SettingsOfApp.ShakeSensitivity+
								"' WHERE SettingName='ShakeFlashlight'");
				}
				else
				{
					shakeBtn.setColorFilter(0xFF00);
					Sets.SettingsOfApp.ShakeFlashlight=false;
					db.execSQL("UPDATE Settings SET SettingValue='D',Arg='"+Sets.SettingsOfApp.ShakeSensitivity+ 
								"' WHERE SettingName='ShakeFlashlight'");
				}
				db.close();
			}
    	});
		
		// Initialize Strobe Freq. Bar
		StrobeFreqBar.setMax(20);
		// The bar runs from 0 to 20; a non-zero position starts the strobe with a period of 1050 -
		// 50*progress ms, so position 1 gives 1000 ms and position 20 gives 50 ms, while 0 stops
		// it. Setting the bar from code also lands here, which is how setProgress(0) elsewhere
		// both stops the strobe and restores brightness.
		StrobeFreqBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
	            if(progress!=0)
				{
	            	if (Sets.SettingsOfApp.PowerSaveMode)
	            		ScreenBright.setScreenBrightness(ScreenBright.BRIGHTNESS_LOW_LEVEL);
	            	// startStrobe replaces any running thread, so dragging the bar restarts the
	            	// strobe at each new period.
	            	startStrobe(1050-progress*50);
				}
	            else
	            {
				  ScreenBright.setScreenBrightness((int)curBrightnessValue); 
				  stopStrobe();
				}  
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

		// Tints the button while pressed and opens the color picker on release, starting from the
		// last color chosen in this process, with density 15.
		ColorPickerBtn.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean result=false;
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					result=true;
					ColorPickerBtn.setColorFilter(greenBtnColor);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					result=true;
					ColorPickerBtn.setColorFilter(0);
					colorPickerDialog(currentBackgroundColor, 15);
				}
				return result;
			}
		});

		toolboxBtn.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean result=false;
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					result=true;
					toolboxBtn.setColorFilter(greenBtnColor);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					result=true;
					toolboxBtn.setColorFilter(0);

					// The strobe is stopped before leaving so its thread does not keep switching
					// the LED while another screen is shown; the extra LastActivity carries the
					// value MainActivity.
					if (StrobeStatus)
					{
						stopStrobe();
						StrobeFreqBar.setProgress(0);
					}

					Intent newActivity = new Intent(MainActivity.this, ToolBoxActivity.class);
					Bundle b = new Bundle();
					b.putString("LastActivity", "MainActivity");
					newActivity.putExtras(b);
					startActivity(newActivity);
				}
				return result;
			}
		});


		settingsBtn.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean result=false;
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					result=true;
					settingsBtn.setColorFilter(greenBtnColor);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					result=true;
					settingsBtn.setColorFilter(0);

					if (StrobeStatus)
					{
						stopStrobe();
						StrobeFreqBar.setProgress(0);
					}

					Intent newActivity = new Intent(MainActivity.this, Settings.class);
					Bundle b = new Bundle();
					b.putString("LastActivity", "MainActivity");
					newActivity.putExtras(b);
					startActivity(newActivity);
				}
				return result;
			}
		});
	}
	
	public void onSensorChanged(SensorEvent sensorEvent)
    {
        Sensor mySensor = sensorEvent.sensor;
        if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER )
        {
        	// Readings are ignored while the ShakeFlashlight setting is off, although the listener
        	// stays registered.
        	if(Sets.SettingsOfApp.ShakeFlashlight)
        	{
	        	float x = sensorEvent.values[0];
	            float y = sensorEvent.values[1];
	            float z = sensorEvent.values[2];
	            
	            
	            long curTime = System.currentTimeMillis();
	            
	            mAccelLast = mAccelCurrent;
	            // Magnitude of the acceleration vector, about 9.81 for a device at rest.
	            mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
	            float delta = mAccelCurrent - mAccelLast;
	            
	            // Decaying sum of magnitude changes: each reading keeps 90% of the old value and
	            // adds the new change. Example: at rest delta is 0 and mAccel decays toward 0; a
	            // jolt from 9.81 to 19.81 adds 10, which exceeds the default sensitivity of 6.
	            mAccel = mAccel * 0.9f + delta;
	            
	            // The 800 ms gap keeps one shake, which stays above the threshold over several
	            // readings, from toggling the light repeatedly; a shake acts exactly like tapping
	            // the power button, including its strobe and sound handling.
	            if (mAccel>Sets.SettingsOfApp.ShakeSensitivity && (curTime - lastUpdate)>800)
	            {
	            	lastUpdate = curTime;
	            	pwrBtn.performClick();
	            }
        	}
        }
    }
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int value)
	{
		
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		
	    // Without this, shakes would keep toggling the light while the screen is in the
	    // background.
	    senSensorManager.unregisterListener(this);
		// onResume starts the strobe again at this frequency.
		pausedStrobeProgress=StrobeFreqBar.getProgress();
		if (haveFlash)
		{
			// A running strobe thread would go on driving the camera released below.
			if (StrobeStatus)
			{
				stopStrobe();
				StrobeFreqBar.setProgress(0);
			}
			// Done before closeCamera, because ChangeFlashLightStatus needs the camera open.
			ChangeFlashLightStatus(false);
			pwrBtn.setImageResource(R.drawable.pwroff);
			// Clearing this lets the FlashStartup setting light the LED again on the next
			// onResume, not only at first launch.
			SettingsOfApp.isOpenOnceAtStartup=false;
			if (cam!=null)
				closeCamera();
			
			ScreenBright.setScreenBrightness((int)curBrightnessValue);	
		}
	}
	
	@Override
  	protected void onStart() 
  	{
	  super.onStart();
	  // Forwards the start to the rating dialog; showIfNeeded at the end of onResume may then
	  // display it.
	  easyRatingDialog.onStart();
  	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		senSensorManager.registerListener(this, senAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);	
		
		//...Reading and Applying All Settings...
		db=openOrCreateDatabase("Settings.afl",MODE_PRIVATE,null);	
		Sets.createSettingsDbTable(db);
		// The INSERT ... SELECT ... WHERE NOT EXISTS form only adds a default row when no row with
		// that name exists, so running it on every resume never creates duplicates. FlashStartup
		// defaults to 'D' and ShakeFlashlight to 'D' with sensitivity 6 in Arg.
		db.execSQL("INSERT INTO Settings (SettingName, SettingValue, Arg) "+ 
						"SELECT * FROM (SELECT 'FlashStartup', 'D', '0') "+ 
						"WHERE NOT EXISTS (" + 
						"SELECT SettingName FROM Settings " + 
						"WHERE SettingName = 'FlashStartup'" + 
						") " + 
						"LIMIT 1;" );
		db.execSQL("INSERT INTO Settings (SettingName, SettingValue, Arg) "+ 
						"SELECT * FROM (SELECT 'ShakeFlashlight', 'D', '6') "+ 
						"WHERE NOT EXISTS (" + 
						"SELECT SettingName FROM Settings " + 
						"WHERE SettingName = 'ShakeFlashlight'" + 
						") " + 
						"LIMIT 1;" );
	    
	    Sets.readDBandApplySettings(db);
	    
	    //fall back to the default sensitivity when it is 0
	    if (Sets.SettingsOfApp.ShakeSensitivity==0)
	    {
		    // The fallback value is written back together with the current on/off flag, so the
		    // stored row matches the settings in memory.
		    Sets.SettingsOfApp.ShakeSensitivity=6;
		    char temp = (Sets.SettingsOfApp.ShakeFlashlight ? 'E':'D');
		    db.execSQL("UPDATE Settings SET SettingValue='"+temp+"',Arg='"+Sets.SettingsOfApp.ShakeSensitivity+ 
						"' WHERE SettingName='ShakeFlashlight'");
	    }
	    db.close();

		//...Check Flashlight and set some settings, functions, etc...
		haveFlash=flashlightIsAvailable();
				
		// The shake button tint reflects the setting loaded above.
		if (Sets.SettingsOfApp.ShakeFlashlight)
			shakeBtn.setColorFilter(greenBtnColor);
		else
			shakeBtn.setColorFilter(0xFF00);
		 
		//...Initialize Camera...
	 	if((cam==null) && haveFlash)
	 		initializeCamera();

	 	//...Get Current Brightness Value!!!...
		ScreenBright.setContentResolver(getContentResolver());
		// Read after the content resolver is set; this is the value restored later when the light
		// goes off.
		curBrightnessValue=ScreenBright.getScreenBrightness();
		// After onPause the bar is at 0, so a saved non-zero position is a change, and the bar
		// listener restarts the strobe at that period.
		StrobeFreqBar.setProgress(pausedStrobeProgress);
	 				
		//...Flash Startup...
		if (Sets.SettingsOfApp.FlashStartup && haveFlash && !SettingsOfApp.isOpenOnceAtStartup ) //check Hardware (haveFlash) too
		{
			//turn on flashlight!
			pwrBtn.setImageResource(R.drawable.pwron);
			
			if(Sets.SettingsOfApp.PowerSaveMode)//remember power!
        		ScreenBright.setScreenBrightness(ScreenBright.BRIGHTNESS_LOW_LEVEL);//make darker!
														
			if(Sets.SettingsOfApp.SoundEffect)//play a sound at the same time if enabled
				playSound(R.raw.turnon);
			
			ChangeFlashLightStatus(true);//finally turn on!
			SettingsOfApp.isOpenOnceAtStartup=true;//only once per startup
		}		
		
		// Reapplies the stored background color over the grid's background drawable.
		GLayout.getBackground().setColorFilter(Sets.SettingsOfApp.BackColor, PorterDuff.Mode.SRC_ATOP);

        easyRatingDialog.showIfNeeded();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		
		// The settings menu item is consumed without any action.
		if (id == R.id.action_settings) 
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() 
	{
		// Puts back the brightness that power save may have lowered, and frees the sound player.
		ScreenBright.setScreenBrightness((int)curBrightnessValue);
		if (mp!=null)
			mp.release();
		super.onDestroy();
	}
  	
	//...Check if Device have Flash or not...
	boolean flashlightIsAvailable()
	{
		// Checks only the system feature flag; the camera is not opened here.
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	//...Initialize Camera...
	void initializeCamera()
	{
		// Opens the default camera once, fixes focus at infinity and starts the preview; the flash
		// mode is set later by ChangeFlashLightStatus.
		if (cam==null)
		{
			cam=Camera.open();
			Camera.Parameters p = cam.getParameters();
			p.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
			cam.setParameters(p);
			
			cam.startPreview();
		}
	}
	
	//...Close Camera...
	void closeCamera()
	{
		// Stops the preview, releases the camera and resets flashStatus so the next toggle starts
		// from off; initializeCamera must run again before ChangeFlashLightStatus can be used.
		cam.stopPreview();
		//clean up!
		if (cam!=null) 
		{
            cam.release();
            cam = null;
        }
		
		flashStatus=false;
	}
 	
    void playSound(int rsID_ofSound) 
	{
    	// Keeps a single MediaPlayer: a request while a sound is still playing is dropped,
    	// otherwise the finished player is released and a new one is created for the given
    	// resource.
    	if (mp==null)
    	{	
	    	mp = MediaPlayer.create(this, rsID_ofSound);
	    	mp.start();
		
		}else if (!mp.isPlaying())
		{
			mp.release();
			mp = MediaPlayer.create(this, rsID_ofSound);
			mp.start();
		}
	}
 	
	//...Change Flashlight Status ('true' is to 'ON' and 'false' is to 'OFF')...
	void ChangeFlashLightStatus(boolean OnOff)
	{		  
		//...Turn ON/OFF LED...
		Camera.Parameters p = cam.getParameters();
        // Torch mode keeps the LED lit steadily; flashStatus records the requested state, which
        // strobeGen and the button handlers read to decide the next switch.
        if(OnOff)
        {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
            flashStatus=true;
        }
        else
        {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            flashStatus=false;
        }
        
		cam.setParameters(p);
		cam.startPreview();
	}			
 	
 	void colorPickerDialog(int InitialColor,int Density)
 	{
 		ColorPickerDialogBuilder
	        .with(this)
	        .setTitle(getResources().getString(R.string.color_dialog_title))
	        .initialColor(InitialColor)
	        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(Density)
	        .setOnColorSelectedListener(new OnColorSelectedListener() 
	        {
	            @Override
	            public void onColorSelected(int selectedColor) 
	            {
	            }
	        })
           .setPositiveButton(getResources().getString(R.string.color_dialog_ok_btn_title), new ColorPickerClickListener() 
           {
               @Override
               public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) 
               {
            	   // The chosen color goes to the settings, to the grid background and to
            	   // currentBackgroundColor so the next picker opens on it, and it is stored in
            	   // the Arg of the BackColor row.
            	   Sets.SettingsOfApp.BackColor=selectedColor;

            	   GLayout.getBackground().setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
            	   
            	   currentBackgroundColor=selectedColor;
            	   
            	   db=openOrCreateDatabase("Settings.afl",MODE_PRIVATE,null);
            	   db.execSQL("UPDATE Settings SET SettingValue='0',Arg='"+Sets.SettingsOfApp.BackColor+"' WHERE SettingName='BackColor'");
            	   db.close();
               }
           })
           .setNegativeButton(getResources().getString(R.string.color_dialog_cancel_btn_title), new DialogInterface.OnClickListener() 
           {
               @Override
               public void onClick(DialogInterface dialog, int which) 
               {
                   
               }
           })
           .build()
           .show();
	}
 	
 	//...Strobe (Blinking) actions: start strobe...
	public void startStrobe (int Period) 
	{		  
		if (haveFlash)
		{
            // Stopping first keeps at most one strobe thread alive; the daemon flag keeps the
            // thread from holding the process open.
            stopStrobe();

            StrobeStatus=true;
            //start a thread for on/off strober...
            thread=new strobeGen(Period);
            thread.setDaemon(true);
            thread.start();
        }
		else
		{
			showMessage(getString(R.string.not_have_flash_message));
		}
	}	 
	 	
	//...Strobe (Blinking) actions: stop strobe...
	public void stopStrobe ()
	{
		// Returns only after the thread has ended, because stopThreads joins it.
		stopThreads(thread);	
		StrobeStatus=false;
	}
	
	//...strobeGen thread class to toggle the Flashlight LED ON/OFF...
 	public class strobeGen extends Thread
	{
		/**
		 * Length of a full on-plus-off cycle in milliseconds.
		 */
		private int Period;
		private boolean stop;
		
		public strobeGen (int period)
		{
			Period=period;
			stop=false;
		}
		
		public void run()
		{
				// Each state lasts Period/2 ms, split into 50 ms waits using integer division:
				// 1000 ms gives 10 waits (500 ms per state), 550 gives 5, and the 50 ms period at
				// the top of the bar gives 0, so the states then switch with no wait at all.
				int loop_times=Period/2/50; //half period per on/off state, waited in 50ms steps
			// Each pass flips the LED from its current flashStatus, so the strobe continues from
			// whatever state the torch is in.
			while(!stop)
			{
				//check/change ON to OFF or OFF to ON...
				if(flashStatus)
				{	
					ChangeFlashLightStatus(false);
					
					try
					{
						// The wait is on this thread's own monitor, so only an interrupt ends it
						// early; the interrupt sets stop, and the loop exits after the current
						// pass.
						synchronized(this)
	            		{
	                        for(int i=0;i<loop_times;i++)
	                        {
	                        	wait(50);
	                        } 
	            		}
					}
					catch(InterruptedException e)
					{
						Thread.currentThread().interrupt();
						stopThread();
					}
				}
				else
				{	
					ChangeFlashLightStatus(true);
				
					try
					{
						synchronized(this)
	            		{
	                        for(int i=0;i<loop_times;i++)
	                        {
		                       	wait(50);
	                        }
	            		}
					}
					catch(InterruptedException e)
					{
						Thread.currentThread().interrupt();
						stopThread();
					}
				}	
				
			}
			Thread.currentThread().interrupt();
		}
		
		public synchronized void stopThread()
		{
		      stop = true;
		}
	}
	
	/**
	 * Sets the stop flag, interrupts any pending wait and joins, so once it returns the thread no
	 * longer touches the camera; a null thread is ignored.
	 */
	void stopThreads(strobeGen thrd)
	{
		if (thrd!=null)
		{
			thrd.stopThread();
			thrd.interrupt();
			try 
			{
				thrd.join();
			} 
			catch (InterruptedException e) 
			{
			}
		}
	}
	
	void showMessage(String message)
	{ 
		// The OK button opens the toolbox screen, without the LastActivity extra that the other
		// buttons send, and then closes the dialog.
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setMessage(message);
		builder1.setNeutralButton("OK", 
				new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int id) 
					{					
						Intent newActivity=new Intent(MainActivity.this,ToolBoxActivity.class);
						startActivity(newActivity);
						dialog.cancel();
					}
				});
					
		AlertDialog alert = builder1.create(); 
		alert.show();		
	}
}

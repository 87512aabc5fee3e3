/*
 * Turns the screen itself into a light. When on, the full-screen background is tinted white and
 * system brightness is raised to maximum. When off, the background reverts to the saved color and
 * brightness to the level read at start. The on/off state lives in the switch button's tag, which
 * both the click handler and the strobe read. A seek bar starts a Timer whose task posts to a
 * main-thread Handler, toggling the light on each tick.
 */
package com.lordatia.advancedflashlight;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenlightActivity extends Activity {
	
	ImageView screenlightSwBtn;
	ImageView backgroundImg;
	
	Timer timer;
	TimerTask timerTask;
	
	private MediaPlayer mp;
	private SQLiteDatabase db;
	
	boolean StrobeStatus=false;
	
	SettingsOfApp Sets=SettingsOfApp.getInstance();
	
	ScreenBrightness ScreenBright;
	
	/**
	 * Brightness read once in onCreate, or -1 if the setting was missing. Each restore writes this
	 * value back cast to int.
	 */
	float curBrightnessValue=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_screenlight);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		screenlightSwBtn=(ImageView)findViewById(R.id.screenlightBtn);
		// The tag is the on/off flag and must be a Boolean before any click, since the listeners
		// cast it.
		screenlightSwBtn.setTag(false);
		backgroundImg = (ImageView) findViewById(R.id.backgroundImg);
		final ImageView toolboxBtn = (ImageView)findViewById(R.id.toolboxBtn);
		final SeekBar StrobeFreqBar = (SeekBar)findViewById(R.id.strobeFreqBar);
		
		//Dimension of the btns
		android.view.ViewGroup.LayoutParams params = screenlightSwBtn.getLayoutParams();
		// Sizes scale with screen width: the switch is half, the toolbox a fifth and the seek bar
		// four fifths, e.g. 540, 216 and 864 px at 1080 px.
		params.width = (int)(Sets.ScreenSize.x*0.5);
		params.height = (int)(Sets.ScreenSize.x*0.5);
		
		params= toolboxBtn.getLayoutParams();
		params.width = (int)(Sets.ScreenSize.x*0.2);
		params.height = (int)(Sets.ScreenSize.x*0.2);
		
		params= StrobeFreqBar.getLayoutParams();
		params.width = (int)(Sets.ScreenSize.x*0.8);

		//volume keys control the media stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    //READ SETTINGS
		db = openOrCreateDatabase("Settings.afl", Context.MODE_PRIVATE, null);
		Sets.readDBandApplySettings(db);
		db.close();
		
		ScreenBright=new ScreenBrightness();
		ScreenBright.setContentResolver(getContentResolver());
		curBrightnessValue=ScreenBright.getScreenBrightness();
		
	    screenlightSwBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A click during strobe first stops it. setProgress(0) then runs the seek bar
				// listener, which turns the light off and clears the tag, so the check below
				// switches the light on steadily.
				if(StrobeStatus){
					//stop strobe
					stopStrobe();
					StrobeFreqBar.setProgress(0);
				}
				if((Boolean) screenlightSwBtn.getTag()==false){
					ChangeFlashLightStatus(true,false);
					screenlightSwBtn.setColorFilter(0x2EFF0000);
					screenlightSwBtn.setAlpha(30);
					toolboxBtn.setAlpha(30);
					if(Sets.SettingsOfApp.SoundEffect==true)
				    	playSound(R.raw.turnon);
				}
				else{
					ChangeFlashLightStatus(false,false);
					screenlightSwBtn.setColorFilter(0x00000000);
					screenlightSwBtn.setAlpha(255);
					toolboxBtn.setAlpha(255);
					if(Sets.SettingsOfApp.SoundEffect==true)
				    	playSound(R.raw.turnoff);
				}
			}
		});
	    
	    // Range is 0 to 20, where 0 means no strobe.
	    StrobeFreqBar.setMax(20);

	    StrobeFreqBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(progress!=0){
					screenlightSwBtn.setColorFilter(0x2EFF0000);
					screenlightSwBtn.setAlpha(30);
					toolboxBtn.setAlpha(30);
					// The period in ms falls as progress rises: 1 gives 1000, 10 gives 550 and 20
					// gives 50. Each tick toggles, so one on-off cycle takes two periods.
					startStrobe(1050-(progress*50));
				}else{
					// Moving the bar back to 0 stops the timer and leaves the light off.
					stopStrobe();
					screenlightSwBtn.setColorFilter(0x00000000);
					screenlightSwBtn.setAlpha(255);
					toolboxBtn.setAlpha(255);
					ChangeFlashLightStatus(false,false);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {	
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	
			}
		});
	    
	    //back to front page
	    toolboxBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	finish();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_screenlight, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() 
	{
	    super.onPause();
	    //restore screen brightness level
	    ScreenBright.setScreenBrightness((int)curBrightnessValue);
		finish();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Cancels any strobe so the timer stops posting toggles once the activity is destroyed.
		stopStrobe();
		if (mp != null)
			mp.release();
		//restore screen brightness level
	    ScreenBright.setScreenBrightness((int)curBrightnessValue);
	}
	
	void ChangeFlashLightStatus(boolean OnOff, boolean isStrobeMode) 
	{
	    if (OnOff){
	        // In strobe mode brightness stays at the maximum set by startStrobe; only the
	        // background tint and tag change on each tick.
	        backgroundImg.setColorFilter(0xFFFFFFFF);
	        //screen brightness
	        if(!isStrobeMode)
	        	//change brightness level to max
	        	ScreenBright.setScreenBrightness(ScreenBright.BRIGHTNESS_HIGH_LEVEL);
	        
	        screenlightSwBtn.setTag(true);
	    }else{
	    	backgroundImg.setColorFilter(Sets.SettingsOfApp.BackColor);
	    	//Restore screen brightness
	    	if(!isStrobeMode){
	    		//sets last brightness level of screen
	    		ScreenBright.setScreenBrightness((int)curBrightnessValue);
	    	}
	    	
	        screenlightSwBtn.setTag(false);
	    }
	}
	
	void playSound(int rsID_ofSound){
		// If a sound is still playing, the new one is skipped. Otherwise the old player is
		// released and a new one is created for the resource.
		if (mp == null) {
		      mp = MediaPlayer.create(ScreenlightActivity.this, rsID_ofSound);
		      mp.start();
		} else {
		    if(!mp.isPlaying()) {
		    	mp.release();
		    	mp = MediaPlayer.create(ScreenlightActivity.this, rsID_ofSound);
		    	mp.start();
		    }
		}
	}
	
	
	public void startStrobe(int period){
		// Cancels any previous timer first, so moving the seek bar replaces the schedule instead
		// of adding a second one. stopStrobe restores brightness, which is raised again right
		// after.
		stopStrobe();
		ScreenBright.setScreenBrightness(ScreenBright.BRIGHTNESS_HIGH_LEVEL);//Change brightness level to max
	    timer = new Timer();
	    StrobeStatus=true;
	    //initialize the TimerTask's job
	    initializeTimerTask(); 
	    //schedule the timer, after 100ms the TimerTask is run every period ms
	    timer.schedule(timerTask, 100, period);
	}
	
	public void stopStrobe(){
		// Acts only when a timer exists, so calling it with no strobe running changes nothing,
		// including brightness.
		if(timer != null){
			timer.cancel();
		    timer = null;
		    //restore screen brightness level
		    ScreenBright.setScreenBrightness((int)curBrightnessValue);
		    StrobeStatus=false;
		}
	}
	
	/**
	 * Created on the UI thread with the activity, so posted runnables run there and can touch
	 * views; the Timer's own thread never changes views directly.
	 */
	Handler handler = new Handler();
	public void initializeTimerTask(){
	      timerTask = new TimerTask(){
	          public void run(){
	             handler.post(new Runnable(){
	                 public void run(){
	                	 // Toggles by the tag, on to off and off to on, without changing
	                	 // brightness.
	                	 if((Boolean) screenlightSwBtn.getTag())
	                		 ChangeFlashLightStatus(false,true);
	                	 else
	                		 ChangeFlashLightStatus(true,true);
	                 }
	            });
	         }
	      };
	 }
}

/*
 * Flashes typed text, or a fixed SOS, as Morse code on the camera torch. Each button reacts on
 * touch-down by stopping any running sender thread and switching the torch off. On touch-up it
 * checks the input and starts a new daemon morsegen thread. That thread reads the shared txt field
 * and the static MorseCodes table and toggles the torch through ChangeFlashLightStatus. The static
 * cam is opened in onResume when the device reports a flash and released in onPause, which also
 * stops the sender and finishes the activity.
 */
package com.lordatia.advancedflashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Locale;

public class MorseActivity extends Activity {
	
	ImageView sendMorseBtn;
	ImageView sendSOSBtn;
	
	TextView morseText;
	
	/**
	 * Holds the sender that is running, or the last one started. Each touch-down stops and joins
	 * it before the following touch-up replaces it.
	 */
	morsegen thread=null;
	
	/**
	 * Holds the text being sent, in lowercase. It is written on the UI thread and read by the
	 * sender thread, and it is only overwritten after the previous sender has been joined on
	 * touch-down.
	 */
	String txt;
	
	SettingsOfApp Sets=SettingsOfApp.getInstance();
	boolean flashStatus=false;
	/**
	 * ARGB tint shown while a button is held: alpha 0x77 over pure green.
	 */
	static int greenBtnColor = 0x7700FF00;
	
	/**
	 * Maps the lowercase letters a to z and the digits 0 to 9 to dot/dash strings. Input is
	 * checked and lowercased before sending, so each non-space character that reaches the sender
	 * has an entry here.
	 */
	private static HashMap<Character, String> MorseCodes; 
	static{
		MorseCodes = new HashMap<Character, String>();
		MorseCodes.put('a', ".-");
		MorseCodes.put('b', "-...");
		MorseCodes.put('c', "-.-.");
		MorseCodes.put('d', "-..");
		MorseCodes.put('e', ".");
		MorseCodes.put('f', "..-.");
		MorseCodes.put('g', "--.");
		MorseCodes.put('h', "....");
		MorseCodes.put('i', "..");
		MorseCodes.put('j', ".---");
		MorseCodes.put('k', "-.-");
		MorseCodes.put('l', ".-..");
		MorseCodes.put('m', "--");
		MorseCodes.put('n', "-.");
		MorseCodes.put('o', "---");
		MorseCodes.put('p', ".--.");
		MorseCodes.put('q', "--.-");
		MorseCodes.put('r', ".-.");
		MorseCodes.put('s', "...");
		MorseCodes.put('t', "-");
		MorseCodes.put('u', "..-");
		MorseCodes.put('v', "...-");
		MorseCodes.put('w', ".--");
		MorseCodes.put('x', "-..-");
		MorseCodes.put('y', "-.--");
		MorseCodes.put('z', "--..");
		MorseCodes.put('1', ".----");
		MorseCodes.put('2', "..---");
		MorseCodes.put('3', "...--");
		MorseCodes.put('4', "....-");
		MorseCodes.put('5', ".....");
		MorseCodes.put('6', "-....");
		MorseCodes.put('7', "--...");
		MorseCodes.put('8', "---..");
		MorseCodes.put('9', "----.");
		MorseCodes.put('0', "-----");
	}
	
	//camera
	 public static Camera cam = null;
	 /**
	  * Set in each onResume from the system feature check. Torch calls in the touch handlers are
	  * guarded by it, since cam is only opened when it is true.
	  */
	 boolean haveFlash=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_morse);
		sendMorseBtn=(ImageView)findViewById(R.id.sendMorseBtn);
		sendSOSBtn=(ImageView)findViewById(R.id.sendSosBtn);
		morseText=(TextView)findViewById(R.id.morseText);
		
		//Size of btn s
		int BtnSize=(int)(Sets.ScreenSize.x*0.25);
		
		// Prepare the layout
	    LinearLayout.LayoutParams layoutParams_sendmorseBtn=
	      new LinearLayout.LayoutParams(BtnSize, BtnSize);
	    // Both buttons are square, a quarter of the screen width on each side, for example 270 px
	    // on a 1080 px wide screen. The SOS button is centered horizontally below linearLayout2.
	    RelativeLayout.LayoutParams layoutParams_sendSosBtn = 
		  new RelativeLayout.LayoutParams(BtnSize, BtnSize);
	    
	    // Set the position of sendsosBtn
	    layoutParams_sendSosBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    layoutParams_sendSosBtn.addRule(RelativeLayout.BELOW, R.id.linearLayout2);
		sendMorseBtn.setLayoutParams(layoutParams_sendmorseBtn);
		sendSOSBtn.setLayoutParams(layoutParams_sendSosBtn);
		
		// Look up the AdView as a resource and load a request.
	    AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    mAdView.bringToFront();
	    
		sendMorseBtn.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean processedEvent = false;
			// Touch-down tints the button, then stops and joins any running sender before turning
			// the torch off, so the old thread cannot switch it back on afterwards.
			if (event.getAction() == MotionEvent.ACTION_DOWN) { 
				sendMorseBtn.setColorFilter(greenBtnColor);
				stopThreads(thread);
		        if (haveFlash)
		        	ChangeFlashLightStatus(false);
	            processedEvent = true;
	        } else if (event.getAction() == MotionEvent.ACTION_UP) { 
	        	// 0xFF00 has a zero alpha byte, so on release the tint is replaced by a
	        	// transparent one.
	        	sendMorseBtn.setColorFilter(0xFF00);
	        	processedEvent = true;
	        	// Sending needs both a flash and non-empty text; otherwise one of two messages
	        	// says which is missing.
	        	if(haveFlash&&morseText.length()!=0){
	        		txt=morseText.getText().toString();
	        		// Accepts only ASCII letters, digits and spaces. The first other character
	        		// shows an error and returns before any thread starts. The index is 1-based,
	        		// so charAt(i-1) walks positions 0 to length-1.
	        		for (int i = 1; i<=txt.length(); i++){
	        			char ch=txt.charAt(i-1);
	        			if((ch < 'A' || ch > 'Z')&&(ch < 'a' || ch > 'z')){
	        				if((ch < '0' || ch > '9') && !(ch==' ')){
	        					showMessage(getString(R.string.not_acceptable_chars));
	        					processedEvent = true;
	        					return processedEvent;
	        				}
	        			}
	        		}
	        		// A fixed English locale gives lowercase keys that match MorseCodes, e.g. "SOS
	        		// 1" becomes "sos 1". The field is rewritten so the user sees exactly what is
	        		// sent.
	        		txt=txt.toLowerCase(Locale.ENGLISH);
	        		morseText.setText(txt);
	        		// create and start a thread
	        		thread=new morsegen();
	        		// Marked as a daemon, so this thread by itself does not keep the process
	        		// alive.
	        		thread.setDaemon(true);
	                thread.start();
	            	processedEvent = true;
	        	}else{
	        		if(haveFlash)
	        			showMessage(getString(R.string.Morse_text_null));
	        		else
	        			showMessage(getString(R.string.not_have_flash_morse));
	        	}
	            
	        }
			return processedEvent;
		}
	});
	
	sendSOSBtn.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean processedEvent = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) { 
				sendSOSBtn.setColorFilter(greenBtnColor);
				stopThreads(thread);
		        if (haveFlash)
		        	ChangeFlashLightStatus(false);
	            processedEvent = true;
	        } else if (event.getAction() == MotionEvent.ACTION_UP) { 
	        	sendSOSBtn.setColorFilter(0xFF00);
	        	processedEvent = true;
	        	if(haveFlash){
	        		// The SOS path skips text validation and sends the fixed string through the
	        		// same sender.
	        		txt="sos";
	        		// create and start a thread
	        		thread=new morsegen();
	        		thread.setDaemon(true);
	                thread.start();
	            	processedEvent = true;
	        	}else{
	        		showMessage(getString(R.string.not_have_flash_morse));
	        	}
	            
	        }
			return processedEvent;
		}
	});
}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_morse, menu);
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
	protected void onResume() 
	{
	    super.onResume();
	    
	  //Does device have flash?
	    haveFlash=flashlightIsAvailable();
	    
	    // The camera is opened only when none is held. Because cam is static, a camera still held
	    // from before is kept rather than reopened.
	    if (cam == null && haveFlash) {
			initializeCamera();
	    }
	}
	
	@Override
	protected void onPause() 
	{
	    super.onPause();
	    // The sender is stopped and joined first, so it no longer touches cam once closeCamera
	    // releases it.
	    stopThreads(thread);
	    if (haveFlash){
	    	ChangeFlashLightStatus(false);
		    sendMorseBtn.setImageResource(R.drawable.sendmorse);
		    if (cam != null)
		    {
		    	closeCamera();
		    }
	    }
	    // The activity ends on every pause, so coming back means a new instance that runs onCreate
	    // and onResume again.
	    finish();
	}
	
////< ------------------------------------------- camera --------------------------------------------------------->
    
	void initializeCamera()
	{
		// Guarded so that a second call does not open the camera again while cam is held. Focus is
		// fixed at infinity and the preview is started once here.
		if (cam == null) {
			cam = Camera.open();
			Camera.Parameters params = cam.getParameters();
			params.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
			cam.setParameters(params);
			cam.startPreview();
	    }
	}
	
	void closeCamera()
	{
		// Requires cam to be non-null, which the caller checks. Clearing cam lets the next
		// onResume open a fresh camera, and flashStatus is reset with it.
		cam.stopPreview();
		cam.release();
		cam = null;
		flashStatus=false;
	}
	
	boolean flashlightIsAvailable() 
	{
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}
	
	void ChangeFlashLightStatus(boolean OnOff) 
	{
		// Requires an open cam and is called from both the UI thread and the sender thread. It
		// reads the current parameters, changes the flash mode (and focus when turning on), writes
		// them back and restarts the preview.
		Parameters pr = cam.getParameters();
	    if (OnOff){
	    	pr.setFlashMode(Parameters.FLASH_MODE_TORCH);
	    	pr.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
	    	flashStatus=true;
	    }else{
	    	pr.setFlashMode(Parameters.FLASH_MODE_OFF);
	    	flashStatus=false;
	    }
		cam.setParameters(pr);
		cam.startPreview();
	}
	
	void showMessage(String MessageTxt){
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setMessage(MessageTxt);
		builder1.setNeutralButton("OK",
		    new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		            dialog.cancel();
		        }
		    });

		AlertDialog alert11 = builder1.create();
		alert11.show();
	}
	
	/**
	 * Sets the stop flag and interrupts the current wait, so the sender exits at once rather than
	 * after the remaining delay. It then blocks the caller until the sender has ended. Null means
	 * nothing was started yet, and an InterruptedException during join is ignored.
	 */
	void stopThreads(morsegen runnable)
    {
    	if (runnable != null)
        {
        	runnable.stopThread();
  		  	runnable.interrupt(); 
            try { runnable.join(); } catch (InterruptedException e) { }
        }
    }

    /**
     * Sends txt one character at a time with fixed delays, using wait(ms) on itself as an
     * interruptible sleep. A dot is 200 ms on and 400 ms off, and a dash is 800 ms on and 400 ms
     * off. Each letter adds 400 ms more, and a space waits 1200 ms. For "e t" this gives 200 on,
     * 800 off, 1200 pause, 800 on, 800 off.
     */
    public class morsegen extends Thread
    {
  	  /**
  	   * Set by stopThread and checked by both loop conditions, so a stop without an interrupt
  	   * takes effect at the next symbol or character boundary.
  	   */
  	  private boolean stop = false;
  	  
  	  public void run() {
         int i = 1;
         int t = 1;
         while(t <= txt.length() && !stop)
         {
          if(txt.charAt(t-1) != ' ')
           {
               // Looked up with the lowercase character. This relies on txt holding only validated
               // text or "sos", so the lookup finds an entry.
               String morsekey = MorseCodes.get(txt.charAt(t-1));
               i = 1;
               while (i <= morsekey.length() && !stop)
               {
	                  if (morsekey.charAt(i-1) == '.'){
		                   // The torch is switched only while a camera is held; the delays run
		                   // either way, so the timing is unchanged.
		                   if (cam != null)
		                	   ChangeFlashLightStatus(true);
		                   try {
		                       synchronized (this) {
		                           wait(200);
		                       }       
		                   } catch(InterruptedException ex) {
		                	   // An interrupt here comes from stopThreads. The flag is restored
		                	   // and stop set before returning, and the caller then switches the
		                	   // torch off.
		                	   Thread.currentThread().interrupt(); 
			       			   stopThread();
			       			   return;
		                   }
		                   if (cam != null)
		                	   ChangeFlashLightStatus(false);
		                   try {
		                       synchronized(this) {
		                           //Dit space
		                           wait(400);
		                       }
		                   } catch(InterruptedException ex) {
		                	   Thread.currentThread().interrupt(); 
			       			   stopThread();
			       			   return;
		                   }
	                  }
	                  else {
		                	  if (cam != null)
		                		  ChangeFlashLightStatus(true);
		                      try {
		                          synchronized(this) {
		                              //blink led
		                              wait(800);
		                          }
		                      } catch(InterruptedException ex) {
		                    	  Thread.currentThread().interrupt(); 
				       			   stopThread();
				       			   return;
		                      }
		                      if (cam != null)
		                    	  ChangeFlashLightStatus(false);
		                      try {
		                          synchronized(this) {
		                              //Dit space
		                              wait(400);
		                          }
		                      } catch(InterruptedException ex) {
		                    	  Thread.currentThread().interrupt(); 
				       			   stopThread();
				       			   return;
		                      }
		              }
	                  i++;
               }
               // Adds 400 ms after each letter, which together with the last symbol's 400 ms gap
               // gives 800 ms of dark between letters.
               try {
                   synchronized(this) {
                       wait(400);
                   }
               } catch(InterruptedException ex) {
            	   Thread.currentThread().interrupt(); 
           			   stopThread();
           			   return;
               }
           }
           else {
               try {
                   synchronized(this) {
                       // A space after a letter adds 1200 ms to the 800 ms letter gap before it,
                       // giving 2000 ms of dark in all.
                       wait(1200);
                   }
               } catch(InterruptedException ex) {
            	   Thread.currentThread().interrupt(); 
       			   stopThread();
       			   return;
               }
           }
           
           t++;
         }
       Thread.currentThread().interrupt();
  	  }
  	  
  	/**
  	 * Synchronized on this thread object, the same monitor its waits use.
  	 */
  	public synchronized void stopThread() {
		stop = true;
	}
    }
}

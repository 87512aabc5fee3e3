/*
 * Builds the app's full-screen tool menu: onCreate sizes a grid of image buttons, a frame image
 * and spacer views as fractions of the screen size kept in the shared SettingsOfApp singleton,
 * then loads a banner ad. Each button gets its own touch listener that tints it green on press
 * and, on release, clears the tint and starts another tool activity; the torch button instead
 * finishes this activity. The options menu is inflated from a menu resource, and its settings item
 * is consumed without further action.
 */
package com.lordatia.advancedflashlight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ToolBoxActivity extends Activity {

	/**
	 * Alpha 0x77 (119 of 255, about 47% opaque) over pure green, passed to setColorFilter to tint
	 * a pressed button.
	 */
	static int greenBtnColor = 0x7700FF00; //transparent green
	/**
	 * Shared singleton; its ScreenSize must already be filled in before onCreate runs, because
	 * every size below is computed from it.
	 */
	SettingsOfApp Sets = SettingsOfApp.getInstance();	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_tool_box_new);


		final ImageView torchBtn = (ImageView) this.findViewById(R.id.torchBtn);
		final ImageView screenlightBtn = (ImageView) this.findViewById(R.id.screenlightBtn);
		final ImageView alarmlightsBtn = (ImageView) this.findViewById(R.id.alarmBtn);
		final ImageView magnifierBtn = (ImageView) this.findViewById(R.id.magnifierBtn);
		final ImageView settingsBtn = (ImageView) this.findViewById(R.id.settingsBtn);
        final ImageView morseBtn = (ImageView) this.findViewById(R.id.morseBtn);
        final ImageView moodLightBtn = (ImageView) this.findViewById(R.id.moodLightBtn);
		final ImageView frameView = (ImageView) this.findViewById(R.id.frameView);

		final Space spaceSeparator1 = (Space) this.findViewById(R.id.sep1);
		final Space spaceSeparator2 = (Space) this.findViewById(R.id.sep2);
		final Space spaceSeparator3 = (Space) this.findViewById(R.id.sep3);
		final Space spaceSeparator4 = (Space) this.findViewById(R.id.sep4);

		// Buttons are square, with both sides taken from the screen width so they stay square in
		// any orientation; for a 1080 px wide screen each side is (int)(1080 * 0.20) = 216 px.
		torchBtn.getLayoutParams().width = (int) ( Sets.ScreenSize.x * 0.20 );
		torchBtn.getLayoutParams().height = (int) ( Sets.ScreenSize.x * 0.20 );

		screenlightBtn.getLayoutParams().width = (int) ( Sets.ScreenSize.x * 0.20 );
		screenlightBtn.getLayoutParams().height = (int) ( Sets.ScreenSize.x * 0.20 );

		alarmlightsBtn.getLayoutParams().width = (int) ( Sets.ScreenSize.x * 0.20 );
		alarmlightsBtn.getLayoutParams().height = (int) ( Sets.ScreenSize.x * 0.20 );

		magnifierBtn.getLayoutParams().width = (int) ( Sets.ScreenSize.x * 0.20 );
		magnifierBtn.getLayoutParams().height = (int) ( Sets.ScreenSize.x * 0.20 );

		settingsBtn.getLayoutParams().width = (int) ( Sets.ScreenSize.x * 0.20 );
		settingsBtn.getLayoutParams().height = (int) ( Sets.ScreenSize.x * 0.20 );

        morseBtn.getLayoutParams().width = (int) ( Sets.ScreenSize.x * 0.20 );
        morseBtn.getLayoutParams().height = (int) ( Sets.ScreenSize.x * 0.20 );

        moodLightBtn.getLayoutParams().width = (int) ( Sets.ScreenSize.x * 0.20 );
        moodLightBtn.getLayoutParams().height = (int) ( Sets.ScreenSize.x * 0.20 );

		/* For frameImage */

		RelativeLayout.LayoutParams layoutParams_frame = new RelativeLayout.LayoutParams ( Sets.ScreenSize.x, (int) (Sets.ScreenSize.y * 0.20 * 3));
		layoutParams_frame.topMargin = (int) (Sets.ScreenSize.y * 0.22);
		layoutParams_frame.bottomMargin = (int) (Sets.ScreenSize.y * 0.22);


		frameView.setLayoutParams(layoutParams_frame);

		// Spacers are also 5% of the screen width, whether they set a width or a height, so gaps
		// match horizontally and vertically; 1080 px gives 54 px.
		spaceSeparator1.getLayoutParams().width = (int) ( Sets.ScreenSize.x * 0.05 );
		spaceSeparator2.getLayoutParams().width = (int) ( Sets.ScreenSize.x * 0.05 );
		spaceSeparator3.getLayoutParams().height = (int) ( Sets.ScreenSize.x * 0.05 );
		spaceSeparator4.getLayoutParams().height = (int) ( Sets.ScreenSize.x * 0.05 );

		// The ad view is raised above its siblings so the resized frame and buttons do not draw
		// over the banner.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.bringToFront();
		// Sets a flag on the shared singleton so other screens can see the menu has already been
		// shown once.
		Sets.isOpenOnceAtStartup = true; //marks the app as opened once at startup

		torchBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true on ACTION_DOWN is what makes the view keep delivering the rest of
				// the gesture, including ACTION_UP, to this listener.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					torchBtn.setColorFilter(greenBtnColor);
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){	
					// A fully transparent filter color removes the visible green tint.
					torchBtn.setColorFilter(0x00000000);
					// Unlike the other buttons, the torch starts nothing; finishing this activity
					// ends the menu and shows whatever activity lies beneath it on the back stack.
					finish();
					return true;
				}
				else{
					// Moves and other actions are not consumed, so the tint stays until the finger
					// is lifted.
					return false;				
				}
			}
		});

		screenlightBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN){
					screenlightBtn.setColorFilter( greenBtnColor );
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					screenlightBtn.setColorFilter( 0x00000000 );

					// Launched on top of this activity, which stays on the back stack so Back
					// returns to the menu.
					Intent newActivity = new Intent( ToolBoxActivity.this, ScreenlightActivity.class );
					startActivity( newActivity );					
					return true;
				}
				else{
					return false;				
				}
			}
		});

		alarmlightsBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN){
					alarmlightsBtn.setColorFilter( greenBtnColor );
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					alarmlightsBtn.setColorFilter( 0x00000000 );
					
                    Intent newActivity = new Intent( ToolBoxActivity.this, AlarmLights.class );
                    startActivity( newActivity );
                    return true;
				}
				else {
					return false;
				}
			}
		});
		
        morseBtn.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		        if(event.getAction() == MotionEvent.ACTION_DOWN){
		            morseBtn.setColorFilter( greenBtnColor );
		            return true;
		        }
		        else if(event.getAction() == MotionEvent.ACTION_UP){
		            morseBtn.setColorFilter( 0x00000000 );

	                Intent newActivity = new Intent( ToolBoxActivity.this, MorseActivity.class );
	                startActivity( newActivity );
	                return true;
		        }
		        else {
		            return false;
		        }
		    }
		});

		magnifierBtn.setOnTouchListener(new OnTouchListener() {
		    @Override
		    public boolean onTouch(View view, MotionEvent event) {
		        if(event.getAction() == MotionEvent.ACTION_DOWN){
		            magnifierBtn.setColorFilter( greenBtnColor );
		            return true;
		        }
		        else if(event.getAction() == MotionEvent.ACTION_UP){
		            magnifierBtn.setColorFilter( 0x00000000 );

		            Intent newActivity = new Intent( ToolBoxActivity.this, MagnifierActivity.class );
		            startActivity( newActivity );
		            return true;
		        }
		        else {
		            return false;
		        }
		    }
		});
		
		
		settingsBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN){
					settingsBtn.setColorFilter( greenBtnColor );
					return true;
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					settingsBtn.setColorFilter( 0x00000000 );
					
					Intent newActivity = new Intent( ToolBoxActivity.this, Settings.class );
					// Settings receives the string "ToolBoxActivity" under the key "LastActivity",
					// telling it which screen opened it.
					Bundle b = new Bundle();
					b.putString("LastActivity", "ToolBoxActivity");
					newActivity.putExtras(b);
					startActivity( newActivity );
					return true;
				}
				else 
				{
					return false;
				}
			}
		});

        moodLightBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    moodLightBtn.setColorFilter( greenBtnColor );
                    return true;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    moodLightBtn.setColorFilter( 0x00000000 );

                   Intent newActivity = new Intent( ToolBoxActivity.this, MoodLight.class );
                   startActivity( newActivity );
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });

		
	}

	/**
	 * Only delegates to the framework; nothing is paused or released here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_tool_box, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here but triggers nothing; every other item falls
			// through to the default handling.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


}

/*
 * Turns the screen into an adjustable coloured light. A horizontal drag walks a wavelength between
 * 400 and 700 nm, which spectrumToRGBcolor turns into the colour painted on the full-screen view,
 * and a vertical drag changes screen brightness through ScreenBrightness. The touch listener keeps
 * a reference point in FirstPosition and, after each applied step, moves it by the pixels used, so
 * movement is counted once. firstTouch holds the first wavelength change of each drag behind a
 * larger threshold and is reset when the finger lifts. The brightness found at creation is written
 * back in onPause.
 */
package com.lordatia.advancedflashlight;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MoodLight extends Activity {
    /**
     * Shared settings; ScreenSize supplies the pixel sizes used for layout and for scaling drags.
     */
    SettingsOfApp Sets = SettingsOfApp.getInstance();

    ScreenBrightness ScreenBright = new ScreenBrightness();
    /**
     * Brightness at start, restored in onPause.
     */
    float curBrightnessValue;
    /**
     * Working brightness changed by vertical drags, kept apart from the value to restore.
     */
    float adjustBrightness;

    /**
     * Starting wavelength in nanometres; drags keep it within 400 to 700.
     */
    int wavelength=415;

    /**
     * True until the first wavelength step of the current drag has passed the threshold.
     */
    boolean firstTouch = true;

    Point FirstPosition = new Point(0,0);
    Point LastPosition = new Point(0,0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_mood_light);

        final ImageView moodTip = (ImageView) findViewById(R.id.moodTip);

        //Stay Awake
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenBright.setContentResolver(getContentResolver());
        curBrightnessValue = ScreenBright.getScreenBrightness();
        adjustBrightness = curBrightnessValue;

        final ImageView moodLight = (ImageView) findViewById(R.id.moodLight);

        ImageView toolboxBtn = (ImageView)findViewById(R.id.toolboxBtn);
        final TextView wavelengthTxt = (TextView)findViewById(R.id.wavelengthTxt);

        //Make the moodTip size depend on the screen size
        ViewGroup.LayoutParams moodTipLayoutParams = moodTip.getLayoutParams();
        // Width and height both come from the screen width, so the tip is a square 60% of that
        // width.
        moodTipLayoutParams.width = (int)(Sets.ScreenSize.x*0.6);
        moodTipLayoutParams = moodTip.getLayoutParams();
        moodTipLayoutParams.height = (int)(Sets.ScreenSize.x*0.6);

        //Make the toolboxBtn size depend on the screen size
        ViewGroup.LayoutParams exitLayoutParams = toolboxBtn.getLayoutParams();
        // The toolbox button is likewise a square, a fifth of the screen width.
        exitLayoutParams.width = (int)(Sets.ScreenSize.x*0.2);
        exitLayoutParams = toolboxBtn.getLayoutParams();
        exitLayoutParams.height = (int)(Sets.ScreenSize.x*0.2);
        toolboxBtn.setAlpha(100);

        // Find the ad view.
        AdView mAdView = (AdView) findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
        // Raises the ad above its siblings so the colour view does not cover it.
        mAdView.bringToFront();

        RGB wavelengthColorRGB = spectrumToRGBcolor(wavelength);
        wavelengthTxt.setText(String.valueOf(wavelength) + " nm");
        moodLight.setBackgroundColor(wavelengthColorRGB.convertRGBtoInt());

        moodLight.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pixels per wavelength step and per brightness step
                int coef = Sets.ScreenSize.x/100;
                // Integer division: on a 1080 by 1920 screen coef is 10 px per nm and coefBright
                // is 7 px per brightness unit.
                int coefBright = Sets.ScreenSize.y/255;

                boolean response = false;

                //Finger touches the screen: remember the start position
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning true for the press is what lets the view receive the move and lift
                    // events of the same gesture.
                    response = true;
                    moodTip.setVisibility(View.INVISIBLE);
                    FirstPosition.x = (int)event.getX();
                    FirstPosition.y = (int)event.getY();
                }
                //Move finger across the screen and check if there is
                // a change in position of the ACTION_DOWN
                else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    response = true;
                    LastPosition.x = (int)event.getX();
                    LastPosition.y = (int)event.getY();

                    // Example at 1080 px wide: a 125 px move right gives 12 steps, the first-step
                    // threshold is 1080/10*0.1 = 10.8, so wavelength goes from 415 to 427 and
                    // FirstPosition.x moves 120 px, keeping 5 px.
                    int diffPosX = (LastPosition.x-FirstPosition.x)/coef;
                    // Screen y grows downwards, so moving the finger up gives a positive value and
                    // a brighter screen.
                    int diffPosY = (FirstPosition.y-LastPosition.y)/coefBright;

                    // The first step of a drag needs a tenth of the screen width either way; later
                    // moves change the wavelength at once.
                    if(diffPosX>=Sets.ScreenSize.x/coef*0.1 ||
                            diffPosX<=-(Sets.ScreenSize.x/coef*0.1) ||
                            !firstTouch) {
                        // A step that would leave 400 to 700 is dropped whole rather than clamped;
                        // the current colour is still repainted.
                        if(wavelength+diffPosX>=400 && wavelength+diffPosX<=700)
                            wavelength += diffPosX;

                        RGB colorRGB = spectrumToRGBcolor(wavelength);
                        moodLight.setBackgroundColor(colorRGB.convertRGBtoInt());

                        wavelengthTxt.setText(String.valueOf(wavelength) + " nm");
                        // Moves the reference point by the steps taken, so the next move measures
                        // only new movement plus what was left under a step.
                        FirstPosition.x += diffPosX*coef;

                        firstTouch = false;
                    }
                    if(diffPosY>=Sets.ScreenSize.y/coefBright*0.1 ||
                            diffPosY>=-(Sets.ScreenSize.y/coefBright*0.1)) {
                        // Steps that would take brightness below 10 or above 255 are not added to
                        // adjustBrightness.
                        if(adjustBrightness+diffPosY>=10 && adjustBrightness+diffPosY<=255)
                            adjustBrightness += diffPosY;
                        else
                            ScreenBright.setScreenBrightness(0);

                        ScreenBright.setScreenBrightness((int)adjustBrightness);
                        // Subtracted because diffPosY was measured as first minus last position.
                        FirstPosition.y -= diffPosY*coefBright;
                    }
                }
                //If finger is lifted up
                else if(event.getAction() == MotionEvent.ACTION_UP) {
                    response = true;
                    // Clearing the points and firstTouch makes the next drag start fresh and pass
                    // the threshold again.
                    FirstPosition.x = 0;
                    LastPosition.x = 0;
                    FirstPosition.y = 0;
                    LastPosition.y = 0;
                    firstTouch = true;
                }

                return response;
            }
        });

        toolboxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Puts back the brightness saved in onCreate whenever the activity leaves the foreground;
        // adjustBrightness keeps its value.
        ScreenBright.setScreenBrightness((int)curBrightnessValue);
    }

    /**
     * Channels as fractions from 0 to 1; the int conversion scales each by 255, truncates, and
     * uses full alpha.
     */
    class RGB
    {
        public double R = 0.0;
        public double G = 0.0;
        public double B = 0.0;
        public int convertRGBtoInt() {
            return Color.argb(255, (int)(R*255), (int)(G*255), (int)(B*255));
        }
    }

    /**
     * Builds each channel on its own from piecewise quadratics over wavelength bands, with t the 0
     * to 1 position inside the band; a channel outside all its bands stays 0, so red is 0 from 475
     * to 545 nm.
     */
    RGB spectrumToRGBcolor(double l)
    {

        double t;
        RGB rgb1 = new RGB();
        rgb1.R=0.0; rgb1.G=0.0; rgb1.B=0.0;

        if (l>=400.0 && l<410.0) {
            t=(l-400.0)/(410.0-400.0); rgb1.R= +(0.33*t)-(0.20*t*t);
        } else if (l>=410.0 && l<475.0) {
            t=(l-410.0)/(475.0-410.0); rgb1.R= 0.14         -(0.13*t*t);
        } else if (l>=545.0 && l<595.0) {
            t=(l-545.0)/(595.0-545.0); rgb1.R= +(1.98*t)-(t*t);
        } else if (l>=595.0 && l<650.0) {
            t=(l-595.0)/(650.0-595.0); rgb1.R= 0.98+(0.06*t)-(0.40*t*t);
        } else if (l>=650.0 && l<700.0) {
            t=(l-650.0)/(700.0-650.0); rgb1.R= 0.65-(0.84*t)+(0.20*t*t);
        }
        // Where green bands overlap, from 585 to 590 nm, the else-if order gives the 475 to 590
        // band precedence.
        if (l>=415.0 && l<475.0) {
            t=(l-415.0)/(475.0-415.0); rgb1.G= +(0.80*t*t);
        } else if (l>=475.0 && l<590.0) {
            t=(l-475.0)/(590.0-475.0); rgb1.G= 0.8 +(0.76*t) -(0.80*t*t);
        } else if (l>=585.0 && l<639.0) {
            t=(l-585.0)/(639.0-585.0); rgb1.G= 0.84-(0.84*t);
        }
        // Example at 415 nm: R uses t = 5/65 giving about 0.139, G's band starts at t = 0 so G is
        // 0, and B uses t = 0.2 giving 0.38, which converts to RGB 35, 0, 96.
        if (l>=400.0 && l<475.0) {
            t=(l-400.0)/(475.0-400.0); rgb1.B= +(2.20*t)-(1.50*t*t);
        } else if (l>=475.0 && l<560.0) {
            t=(l-475.0)/(560.0-475.0); rgb1.B= 0.7 -(t)+(0.30*t*t);
        }
        // At exactly 700 nm no band includes the value, so all three channels are 0.
        return rgb1;
    }

}

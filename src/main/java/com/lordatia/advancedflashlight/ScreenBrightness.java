/*
 * Reads and writes the system-wide screen brightness setting through a ContentResolver that must
 * be supplied with setContentResolver first.
 */
package com.lordatia.advancedflashlight;

import android.content.ContentResolver;

public class ScreenBrightness {
    private ContentResolver cr;
    public static int BRIGHTNESS_LOW_LEVEL=10;
    public static int BRIGHTNESS_HIGH_LEVEL=255;
    void setContentResolver(ContentResolver cr){
    	this.cr=cr;
    }
    float getScreenBrightness(){
    	// Stays -1 when the setting does not exist, so callers get -1 instead of an exception.
    	float currentBrightness = -1; 
    	try {
    	    currentBrightness = android.provider.Settings.System.getInt(cr,
    	                android.provider.Settings.System.SCREEN_BRIGHTNESS);
    	} catch (android.provider.Settings.SettingNotFoundException snfe) {
    	}
    	return currentBrightness;
    }
    void setScreenBrightness(int BrightnessLevel){
    	// Writes the global setting, so the change lasts beyond this app until another value is
    	// written.
    	android.provider.Settings.System.putInt(
    	            cr,
    	            android.provider.Settings.System.SCREEN_BRIGHTNESS,
    	            BrightnessLevel);
    }
}

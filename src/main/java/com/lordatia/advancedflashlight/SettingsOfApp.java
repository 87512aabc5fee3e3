/*
 * Holds the app's settings in one shared object and moves them between memory and a SQLite table
 * named Settings. The table has one row per setting, with a name, an 'E' or 'D' value and an
 * integer argument. getInstance returns the single instance. readDBandApplySettings creates and
 * seeds the table when it is empty and then loads each row into the AllSettings fields, and
 * updateSettings writes the flags and shake sensitivity back. The static ScreenSize and
 * isOpenOnceAtStartup fields are shared directly, not through the instance.
 */
package com.lordatia.advancedflashlight;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;

public class SettingsOfApp {
    public static boolean isOpenOnceAtStartup = false;
    /**
     * Starts at (0,0), so any size computed from it is zero until something fills it in.
     */
    public static Point ScreenSize = new Point();//screensize
    private static final SettingsOfApp SettingsObj = new SettingsOfApp();
    /**
     * Scratch holder overwritten for each row while reading; it keeps no meaning between calls.
     */
    private SettingFlashlightApp StructureOfDB = new SettingFlashlightApp();
    //this variable keeps all settings for connect to FlashlightApp
    AllSettings SettingsOfApp = new AllSettings();

    public static SettingsOfApp getInstance() {
        //this method is thread-safe for get just one instance of object
        return SettingsObj;
    }

    /**
     * Does the same create-and-seed step as readDBandApplySettings but reads no rows back.
     */
    void createSettingsDbTable(SQLiteDatabase db) {
        //create table and save default values to use for next time
        db.execSQL("CREATE TABLE IF NOT EXISTS Settings(SettingName VARCHAR,SettingValue VARCHAR,Arg INTEGER);");
        // A row count of 0 means the table was just created or has no rows, and only then are the
        // defaults inserted.
        Cursor c = db.rawQuery("SELECT * FROM Settings", null);
        //check if table is new it will be empty
        if (c.getCount() == 0) {
            db.execSQL("INSERT INTO Settings VALUES('PowerSaveMode','E','0');");
            db.execSQL("INSERT INTO Settings VALUES('BackColor','0','0');");
            db.execSQL("INSERT INTO Settings VALUES('SoundEffect','E','0');");
            db.execSQL("INSERT INTO Settings VALUES('FlashStartup','D','0');");
            // The shake row keeps its sensitivity in Arg, with a default of 6 and shaking
            // disabled.
            db.execSQL("INSERT INTO Settings VALUES('ShakeFlashlight','D','6');");
            //change all settings to default values
            SettingsOfApp.PowerSaveMode=true;
            SettingsOfApp.BackColor=0;
            SettingsOfApp.SoundEffect=true;
            SettingsOfApp.FlashStartup=false;
            SettingsOfApp.ShakeFlashlight=false;
            SettingsOfApp.ShakeSensitivity=6;
        }
        c.close();
    }

    /**
     * Ensures the table exists, seeds defaults if it is empty, then walks every row and copies
     * recognised names into SettingsOfApp. Rows with unknown names are ignored.
     */
    void readDBandApplySettings(SQLiteDatabase db) {
        //create table and save default values to use next time
        db.execSQL("CREATE TABLE IF NOT EXISTS Settings(SettingName VARCHAR,SettingValue VARCHAR,Arg INTEGER);");
        Cursor c = db.rawQuery("SELECT * FROM Settings", null);
        //if table is new it will be empty
        if (c.getCount() == 0) {
            db.execSQL("INSERT INTO Settings VALUES('PowerSaveMode','E','0');");
            db.execSQL("INSERT INTO Settings VALUES('BackColor','0','0');");
            db.execSQL("INSERT INTO Settings VALUES('SoundEffect','E','0');");
            db.execSQL("INSERT INTO Settings VALUES('FlashStartup','D','0');");
            db.execSQL("INSERT INTO Settings VALUES('ShakeFlashlight','D','6');");
            //change all settings to default values
            SettingsOfApp.PowerSaveMode=true;
            SettingsOfApp.BackColor=0;
            SettingsOfApp.SoundEffect=true;
            SettingsOfApp.FlashStartup=false;
            SettingsOfApp.ShakeFlashlight=false;
            SettingsOfApp.ShakeSensitivity=6;
        }

        //move cursor position to readSettings
        if (c != null && c.moveToFirst()) {
            do {
                //read settings from database table and save to variables
                StructureOfDB.SettingName= c.getString(c.getColumnIndex("SettingName"));
                StructureOfDB.SettingValue= c.getString(c.getColumnIndex("SettingValue"));
                StructureOfDB.SettingArg= c.getInt(c.getColumnIndex("Arg"));

                //save read settings to settings structure

                if (StructureOfDB.SettingName.equals("PowerSaveMode")) {
                    // Only 'E' changes the field. Any other value leaves the current in-memory
                    // value, which is false for a fresh AllSettings.
                    if (StructureOfDB.SettingValue.equals("E")) SettingsOfApp.PowerSaveMode=true;

                }
                else if (StructureOfDB.SettingName.equals("BackColor")) {
                    SettingsOfApp.BackColor = StructureOfDB.SettingArg;
                }
                else if (StructureOfDB.SettingName.equals("SoundEffect")) {
                    if (StructureOfDB.SettingValue.equals("E")) SettingsOfApp.SoundEffect=true;
                }
                else if (StructureOfDB.SettingName.equals("FlashStartup")) {
                    if (StructureOfDB.SettingValue.equals("E")) SettingsOfApp.FlashStartup=true;
                }
                else if (StructureOfDB.SettingName.equals("ShakeFlashlight")) {
                    if (StructureOfDB.SettingValue.equals("E")) SettingsOfApp.ShakeFlashlight=true;
                    // Sensitivity is taken from Arg whether shaking is enabled or not.
                    SettingsOfApp.ShakeSensitivity = StructureOfDB.SettingArg;
                }

            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Rewrites the four rows by name, turning each flag into 'E' or 'D'. It closes the database it
     * is given, so the caller cannot use that handle afterwards.
     */
    void updateSettings (SQLiteDatabase db) {
        //update settings in database and close it
        char temp;
        if (SettingsOfApp.PowerSaveMode) temp = 'E';
        else temp = 'D';
        // The SQL is built by concatenating a single character and an int, and the Arg of each
        // flag row is reset to 0.
        db.execSQL("UPDATE Settings SET SettingValue='"+temp+"',Arg='0' WHERE SettingName='PowerSaveMode'");

        if (SettingsOfApp.SoundEffect) temp = 'E';
        else temp = 'D';
        db.execSQL("UPDATE Settings SET SettingValue='"+temp+"',Arg='0' WHERE SettingName='SoundEffect'");

        if (SettingsOfApp.FlashStartup) temp = 'E';
        else temp = 'D';
        db.execSQL("UPDATE Settings SET SettingValue='"+temp+"',Arg='0' WHERE SettingName='FlashStartup'");

        if (SettingsOfApp.ShakeFlashlight) temp = 'E';
        else temp = 'D';
        // For example, sensitivity 6 with shaking off writes SettingValue='D' and Arg='6' to the
        // ShakeFlashlight row.
        db.execSQL("UPDATE Settings SET SettingValue='" + temp + "',Arg='"+SettingsOfApp.ShakeSensitivity+"' WHERE SettingName='ShakeFlashlight'");
        db.close();
    }

    /**
     * One database row as read by readDBandApplySettings: the name, the 'E'/'D' value and the
     * integer argument.
     */
    private static class SettingFlashlightApp {
        public String SettingName;
        public String SettingValue;
        public int SettingArg;
    }
    /**
     * In-memory settings. Before any database read, every flag is false, BackColor is 0 and
     * ShakeSensitivity is 1.
     */
    public static class AllSettings {
        public boolean PowerSaveMode = false;

        public int BackColor;

        public boolean SoundEffect = false;

        public boolean FlashStartup = false;

        public boolean ShakeFlashlight = false;

        public int ShakeSensitivity = 1;
    }

}

/*
 * Holds one process-wide wrapper around the app's private SharedPreferences file. init must run
 * before getInstance, which otherwise returns null. init creates the instance only once, so
 * contexts passed later are ignored. Each put commits synchronously before returning.
 */
package com.renmevan.callernamespeaker.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    private static PreferencesManager instance;

    private final SharedPreferences prefs;

    private PreferencesManager(Context context) {

        prefs = context.getSharedPreferences("com.renmevan.callernamespeaker", Context.MODE_PRIVATE);

    }

    /**
     * Logs when uninitialised but still returns null.
     */
    public static synchronized PreferencesManager getInstance() {
        if (instance == null) {
            LogUtil.log(1, "sInstance IS NULL THIS IS WRONG");

        }
        return instance;
    }

    /**
     * Synchronized together with getInstance, so two threads cannot both create an instance.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
    }

    public String getString(String key) {
        // A missing key reads as the literal "default", not null.
        return prefs.getString(key, "default");
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value).commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value).commit();
    }

    public void putBoolean(String key, boolean enabled) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, enabled).commit();

    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getStringOrDefault(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Same as getBoolean(key, true).
     */
    public boolean getBooleanDefaultTrue(String key) {
        return prefs.getBoolean(key, true);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}

/*
 * Maps the display names in the Languages string array to Locale values by position, in a static
 * map shared by all callers. getLanguages rebuilds the map on each call, getLocaleInit builds it
 * only when absent, and getLocale returns null until one of them has run.
 */
package com.renmevan.callernamespeaker.util;

import android.content.Context;

import com.renmevan.callernamespeaker.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocaleUtil {
    
    private static HashMap<String, Locale> localeMap;
    
    public static List<String> getLanguages (Context context) {
        String[] menuArray  = context.getResources().getStringArray(R.array.Languages);
        initLocaleMap(menuArray);
        return Arrays.asList(menuArray);
    }
    
    public static Locale getLocale (String language) {
        if (localeMap == null) {
            return null;
        } else {
            return localeMap.get(language);    
        }
    }
    
    public static Locale getLocaleInit (String language, String[] menuArray) {
        if (localeMap == null) {
            initLocaleMap(menuArray);
        } 
        return localeMap.get(language);    
    }
    
    
    /**
     * The array needs at least ten entries in this fixed order; entry 0 maps to the device default
     * locale as it is at build time.
     */
    private static void initLocaleMap(String[] menuArray) {
        localeMap = new HashMap<String, Locale>();
        localeMap.put(menuArray[0], Locale.getDefault());
        localeMap.put(menuArray[1], Locale.UK);
        localeMap.put(menuArray[2], Locale.US);
        localeMap.put(menuArray[3], Locale.GERMAN);
        localeMap.put(menuArray[4], Locale.FRENCH);
        localeMap.put(menuArray[5], Locale.ITALIAN);
        localeMap.put(menuArray[6], Locale.KOREA);
        localeMap.put(menuArray[7], Locale.CHINESE);
        localeMap.put(menuArray[8], new Locale("spa"));
        localeMap.put(menuArray[9], new Locale("rus", "RUS"));
    }
}

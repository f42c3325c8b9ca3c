package com.renmevan.callernamespeaker.util;

import android.content.Context;

public abstract class LogUtil {
    
    /**
     * Returns the position of the first entry equal to selString, ignoring case, or 0, the first
     * entry, when none is.
     */
    public static int findArrayIndex(Context context, int arrayId, String selString) {

        String[] array = context.getResources().getStringArray(arrayId);
        int i=0;
        while (i<array.length) {
            
            if (array[i].equalsIgnoreCase(selString))
                break;
            i++;
        
        }
        
        return i<array.length ? i : 0;
        
    }

    // Logging is disabled: messages are discarded.
    public static void log(int level, String message) {
    }

}

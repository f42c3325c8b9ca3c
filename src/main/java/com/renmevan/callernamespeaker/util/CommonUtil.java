/*
 * Gathers static helpers for the announcer. They read and set stream volumes, ringer mode and
 * audio mode through AudioManager, find a contact's display name for a number, map speed and pitch
 * captions to speech rates, and space a number's digits for speech. An instance also binds
 * settings widgets to one preference key. setPrefKey stores the key, and the listeners attached by
 * the bind methods read it from the owner at every event. The key must therefore be set before the
 * first change, and a later setPrefKey redirects all of that instance's widgets.
 */
package com.renmevan.callernamespeaker.util;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.renmevan.callernamespeaker.R;

public class CommonUtil {

    String prefKey;

    /**
     * Captions are matched against resource strings ignoring case; options 2, 3 and 4 give 0.25,
     * 0.75 and 2.0, and any other caption gives the normal rate 1.0.
     */
    public static float getSpeedRate(String caption, Context context) {
        float flatSpeed = 1;

        if (caption.equalsIgnoreCase(context.getString(R.string.SpeedOption2))) {
            flatSpeed = 0.25f;
        } else if (caption.equalsIgnoreCase(context.getString(R.string.SpeedOption3))) {
            flatSpeed = 0.75f;
        } else if (caption.equalsIgnoreCase(context.getString(R.string.SpeedOption4))) {
            flatSpeed = 2.0f;
        }
        return flatSpeed;
    }

    public static int getVolume(Context context, int stream) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(stream);
    }

    // Here is the main method to fetch the caller name
    public static String lookupContactName(Context context, String phoneNum) {
        String contactId = null;
        String contactName = null;

        LogUtil.log(1, "CommonUtil CallerLookUp number " + phoneNum);
        String[] projection = new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};

        // The number is URL-encoded into the PhoneLookup filter URI, so the contacts provider does
        // the number matching.
        Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum));

        Cursor cursor = context.getContentResolver().query(contactUri, projection,
                null, null, null);

        // Only the first matching row is read; with no match contactName stays null, which callers
        // use to fall back to the number.
        if (cursor.moveToFirst()) {

            contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.PhoneLookup._ID));

            contactName = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

            LogUtil.log(1, "CommonUtil CallerLookUp contactId: " + contactId + "||Name:" + contactName);

        }
        cursor.close();
        return contactName;

    }

    public static void setVolume(Context context, int stream, int setVolume) {

        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(stream, setVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * A setVolume of 0 means derive the level from the ring volume plus 4. The result is capped at
     * the music stream's maximum and applied to STREAM_MUSIC, e.g. ring 5 gives 9, while ring 13
     * gives 17, capped to 15 on a device whose music maximum is 15.
     */
    public static void setTtsVolume(Context context, int setVolume, boolean isSpecific) {

        int currentVolume = 0;
        int originalMaxVolume = 0;
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (setVolume == 0) {
            currentVolume = (audioManager.getStreamVolume(AudioManager.STREAM_RING) + 4);
        } else {
            currentVolume = setVolume;
        }

        LogUtil.log(1, "CallService SetTTSVolume: " + currentVolume + " customVolume: " + setVolume);
        LogUtil.log(1, "CallService SetTTSVolumeMaxVol: " + audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));

        originalMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume > originalMaxVolume)
            currentVolume = originalMaxVolume;

        LogUtil.log(1, "CallService SetTTSVolumeMaxVolSTREAM_MUSIC: " + originalMaxVolume + "::" + currentVolume);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND);

    }

    /**
     * True for every ringer mode except silent and vibrate.
     */
    public static boolean isRingerAudible(Context context) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        return ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE;
    }

    /**
     * Options 2 and 3 give pitch 0.5 and 2.0; any other caption gives 1.0.
     */
    public static float getPitchRate(String caption, Context context) {
        float flatPitch = 1;

        if (caption.equalsIgnoreCase(context.getString(R.string.PitchOption2))) {
            flatPitch = 0.5f;
        } else if (caption.equalsIgnoreCase(context.getString(R.string.PitchOption3))) {
            flatPitch = 2.0f;
        }
        return flatPitch;
    }

    public static int getAudioMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getMode();
    }

    /**
     * Inserts a space after each character that has another one after it, so "123" becomes "1 2 3"
     * and "+44" becomes "+ 4 4"; a one-character or empty string comes back unchanged.
     */
    public static String spaceDigits(String num) {
        return num.replaceAll(".(?=.)", "$0 ");
    }

    public static void setAudioMode(Context context, int audioMode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(audioMode);
    }

    public static void silenceRinger(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public static void setRingerNormal(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

    }

    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * Binds an edittext to the preference key set with setPrefKey.
     * 
     * @param edittext The EditText associated with this key.
     */
    public void bindEditText(EditText edittext) {
        edittext.addTextChangedListener(new EditTextWatcher(this));

    }

    /**
     * Binds a seekbar to the preference key set with setPrefKey.
     * 
     * @param seekbar The Seekbar associated with this key.
     */
    public void bindSeekBar(SeekBar seekbar) {
        // The listener writes the progress as an int under prefKey on every change, including
        // changes not made by the user.
        seekbar.setOnSeekBarChangeListener(new SeekBarListener(this));

    }

    /**
     * Binds a spinner to the preference key set with setPrefKey.
     * 
     * @param spinner The Spinner associated with this key.
     */
    public void bindSpinner(Spinner spinner) {
        // The listener stores the selected item's toString value under prefKey.
        spinner.setOnItemSelectedListener(new SpinnerListener(this));

    }

    /**
     * Read by the listeners at each event rather than copied when they are created.
     */
    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

}

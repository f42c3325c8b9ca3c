/*
 * Completes MainActivity setup when its TextToSpeech engine reports the result of initialization.
 * On success it marks TTS available and fills the language spinner with the languages the engine
 * supports. It then preselects the saved choice and binds the spinner to the "_KeyLanguage"
 * preference. Any other status leaves the activity untouched.
 */
package com.renmevan.callernamespeaker;

import android.speech.tts.TextToSpeech;
import android.widget.Spinner;

import com.renmevan.callernamespeaker.util.CommonUtil;
import com.renmevan.callernamespeaker.util.PreferencesManager;

/* initializing tts and binds the languages to spinner
* */
class MainTtsInitListener implements TextToSpeech.OnInitListener
{
    final MainActivity activity;

    MainTtsInitListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            activity.ttsAvailable = true;
            activity.languages = activity.getAvailableLanguages();
            activity.voiceSpinner = (Spinner) activity.findViewById(R.id.spinnerLanguage);
            activity.voiceSpinner.setAdapter(activity.createLanguageAdapter(activity.languages));
            if (activity.languages != null && activity.languages.size() > 0) {
                // Reads the stored "_KeyLanguage" value, passing the LanguageDefault resource
                // string as the default, and selects that value's position in the list.
                String lang = PreferencesManager.getInstance().getStringOrDefault("_KeyLanguage", activity.getString(R.string.LanguageDefault));
                activity.voiceSpinner.setSelection(activity.languages.indexOf(lang));
            }
            CommonUtil binder = new CommonUtil();
            binder.setPrefKey("_KeyLanguage");
            binder.bindSpinner(activity.voiceSpinner);
        }
    }
}

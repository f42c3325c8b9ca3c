/*
 * Runs once VoicePreview's TextToSpeech engine finishes initializing. On success it enables
 * speaking, shows the ready status and fills the language spinner with the languages the engine
 * supports, preselecting the LanguageDefault string. On failure it shows the error status and a
 * toast, leaving the speak button disabled as onCreate set it.
 */
package com.renmevan.callernamespeaker;

import android.speech.tts.TextToSpeech;
import android.widget.Spinner;
import android.widget.Toast;

import com.renmevan.callernamespeaker.util.LogUtil;

/**
 * Initializes the tts, bind languages to language spinner
 */
class VoicePreviewTtsInitListener implements TextToSpeech.OnInitListener
{
    final VoicePreview preview;

    VoicePreviewTtsInitListener(VoicePreview voicePreview) {
        preview = voicePreview;
    }

    @Override
    public void onInit(int status) {
        preview.statusMessage = "SpeakerService TTS onInit";
        LogUtil.log(0, preview.statusMessage);
        if (status == TextToSpeech.SUCCESS) {
            preview.speakButton.setEnabled(true);
            // Must be set before the getAvailableLanguages call below, which returns null while
            // ttsReady is false.
            preview.ttsReady = true;
            preview.statusMessage = "SpeakerService TextToSpeech.SUCCESS";
            LogUtil.log(0, preview.statusMessage);
            preview.statusText.setText(preview.getResources().getString(R.string.strTTS));
            preview.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_correct, 0, 0, 0);
            preview.languages = preview.getAvailableLanguages();
            preview.languageSpinner = (Spinner) preview.findViewById(R.id.spinnerLanguageSample);
            preview.languageSpinner.setAdapter(preview.createLanguageAdapter(preview.languages));
            if (preview.languages != null && preview.languages.size() > 0) {
                // Selects the LanguageDefault entry by its position in the list of supported
                // languages.
                preview.languageSpinner.setSelection(preview.languages.indexOf(preview.getString(R.string.LanguageDefault)));
            }
        } else {
            preview.statusText.setText(R.string.strTTSError);
            preview.statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wrong, 0, 0, 0);
            Toast.makeText(preview, "There is no TTS installed, please download it from Google Play", Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Completion callback used up to API level ICE_CREAM_SANDWICH: it logs the finished utterance and
 * re-enables VoicePreview's speak button.
 */
package com.renmevan.callernamespeaker;

import android.speech.tts.TextToSpeech;

import com.renmevan.callernamespeaker.util.LogUtil;

/**
 * Re-enables the speak button on the UI thread when an utterance completes
 */
class VoicePreviewUtteranceListener implements TextToSpeech.OnUtteranceCompletedListener
{
    final VoicePreview preview;

    VoicePreviewUtteranceListener(VoicePreview voicePreview) {
        preview = voicePreview;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        preview.statusMessage = "TTS onDone onUtteranceCompleted =" + utteranceId;
        LogUtil.log(1, preview.statusMessage);
        // Posted to the UI thread because the engine may call back on another thread, and views
        // may only be changed on the UI thread.
        preview.runOnUiThread(() -> preview.speakButton.setEnabled(true));
    }
}

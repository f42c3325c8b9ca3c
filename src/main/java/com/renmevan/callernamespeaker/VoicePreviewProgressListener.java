package com.renmevan.callernamespeaker;

import android.speech.tts.UtteranceProgressListener;

import com.renmevan.callernamespeaker.util.LogUtil;

/**
 * Used above API 14. Both onDone and onError re-enable speakButton on the UI thread, so a failed
 * utterance does not leave it disabled.
 */
class VoicePreviewProgressListener
        extends UtteranceProgressListener
{
    final VoicePreview preview;

    VoicePreviewProgressListener(VoicePreview voicePreview) {
        preview = voicePreview;
    }

    @Override
    public void onDone(String utteranceId) {
        preview.runOnUiThread(() -> preview.speakButton.setEnabled(true));
        preview.statusMessage = "TTS onDone utteranceId =" + utteranceId;
        LogUtil.log(1, preview.statusMessage);
    }

    @Override
    public void onError(String utteranceId) {
        preview.statusMessage = "TTS onError utteranceId =";
        LogUtil.log(1, preview.statusMessage);
        preview.runOnUiThread(() -> preview.speakButton.setEnabled(true));
    }

    @Override
    public void onStart(String utteranceId) {
        preview.statusMessage = "TTS onStart utteranceId =";
        LogUtil.log(1, preview.statusMessage);
    }
}

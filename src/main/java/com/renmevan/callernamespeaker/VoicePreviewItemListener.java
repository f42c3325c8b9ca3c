/*
 * Records a spinner's selected text into VoicePreview's pitchValue or speedValue. The target is
 * chosen by comparing the setting key with the Pitch and Speed resource strings, ignoring case,
 * and any other key changes nothing.
 */
package com.renmevan.callernamespeaker;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener for preference spinners
 */
class VoicePreviewItemListener implements AdapterView.OnItemSelectedListener {
    final VoicePreview preview;
    private final String settingKey;

    VoicePreviewItemListener(VoicePreview voicePreview, String settingKey) {
        preview = voicePreview;
        this.settingKey = settingKey;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int
            pos, long id) {
        String selection = parent.getItemAtPosition(pos).toString();

        if (settingKey.equalsIgnoreCase(preview.getString(R.string.Pitch))) {
            preview.pitchValue = selection;
        } else if (settingKey.equalsIgnoreCase(preview.getString(R.string.Speed))) {
            preview.speedValue = selection;
        }

    }

    /**
     * When the selection is cleared, the last recorded value is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

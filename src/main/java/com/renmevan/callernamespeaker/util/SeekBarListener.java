/*
 * Saves each seek bar position as an int under the owning CommonUtil's current prefKey; touch
 * start and stop are ignored, and PreferencesManager must already be initialised.
 */
package com.renmevan.callernamespeaker.util;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final CommonUtil owner;

    SeekBarListener(CommonUtil owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
        PreferencesManager.getInstance().putInt(owner.prefKey, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}

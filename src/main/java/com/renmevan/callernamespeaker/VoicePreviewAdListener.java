package com.renmevan.callernamespeaker;

import com.renmevan.callernamespeaker.util.LogUtil;
import com.google.android.gms.ads.AdListener;

/**
 *     Shows the interstitial ad once it has loaded
 *
 */
class VoicePreviewAdListener extends AdListener {
    final VoicePreview preview;

    VoicePreviewAdListener(VoicePreview voicePreview) {
        preview = voicePreview;
    }

    /**
     * Shows the interstitial once it has loaded, before the superclass handler runs.
     */
    @Override
    public void onAdLoaded() {
        LogUtil.log(1, "onAdLoaded");
        preview.showInterstitial();
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        LogUtil.log(1, "onAdFailedToLoad: " + errorCode);
        super.onAdFailedToLoad(errorCode);
    }
}

package com.renmevan.callernamespeaker;

import com.renmevan.callernamespeaker.util.LogUtil;
import com.google.android.gms.ads.a_2;

/**
 *     Shows the interstitial ad once it has loaded
 *
 */
class VoicePreviewAdListener extends a_2 {
    final VoicePreview preview;

    VoicePreviewAdListener(VoicePreview voicePreview) {
        preview = voicePreview;
    }

    /**
     * Shows the interstitial from the callback logged as onAdLoaded, before the superclass handler
     * runs.
     */
    @Override
    public void a() {
        LogUtil.log(1, "onAdLoaded");
        preview.showInterstitial();
        super.a();
    }

    @Override
    public void a(int i) {
        LogUtil.log(1, "onAdFailedToLoad: " + i);
        super.a(i);
    }
}

package com.renmevan.callernamespeaker;

import com.renmevan.callernamespeaker.util.LogUtil;
import com.google.android.gms.ads.AdListener;

/**
 * Ad callbacks for SMSActivity: shows its interstitial once it has loaded and logs failure codes.
 */
class SmsAdListener extends AdListener {
    final SMSActivity activity;

    SmsAdListener(SMSActivity smsActivity) {
        activity = smsActivity;
    }

    @Override
    public void onAdLoaded() {
        LogUtil.log(1, "onAdLoaded");
        activity.displayInterstitial();
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        LogUtil.log(1, "onAdFailedToLoad: " + errorCode);
        super.onAdFailedToLoad(errorCode);
    }
}

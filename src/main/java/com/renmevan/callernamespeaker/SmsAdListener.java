package com.renmevan.callernamespeaker;

import com.renmevan.callernamespeaker.util.LogUtil;
import com.google.android.gms.ads.a_2;

/**
 * Ad callbacks for SMSActivity: shows its interstitial on the callback logged as onAdLoaded and
 * logs failure codes.
 */
class SmsAdListener extends a_2 {
    final SMSActivity activity;

    SmsAdListener(SMSActivity smsActivity) {
        activity = smsActivity;
    }

    @Override
    public void a() {
        LogUtil.log(1, "onAdLoaded");
        activity.displayInterstitial();
        super.a();
    }

    @Override
    public void a(int i) {
        LogUtil.log(1, "onAdFailedToLoad: " + i);
        super.a(i);
    }
}

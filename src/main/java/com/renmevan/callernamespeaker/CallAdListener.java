package com.renmevan.callernamespeaker;

import com.renmevan.callernamespeaker.util.LogUtil;
import com.google.android.gms.ads.a_2;

/* show the interstitial ad once it has loaded
* */
class CallAdListener extends a_2 {
    final CallActivity activity;

    CallAdListener(CallActivity callActivity) {
        activity = callActivity;
    }

    /**
     * Logs the load and asks CallActivity to show its interstitial, then defers to the superclass.
     */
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

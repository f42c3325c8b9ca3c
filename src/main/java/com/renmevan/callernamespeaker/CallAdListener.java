/*
 * Ad callbacks for CallActivity: once the interstitial loads, it asks the activity to display it,
 * while load failures only log the error code. Both callbacks then run the AdListener superclass
 * handlers.
 */
package com.renmevan.callernamespeaker;

import com.renmevan.callernamespeaker.util.LogUtil;
import com.google.android.gms.ads.AdListener;

/* show the interstitial ad once it has loaded
* */
class CallAdListener extends AdListener {
    final CallActivity activity;

    CallAdListener(CallActivity callActivity) {
        activity = callActivity;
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

/*
 * Stand-in for a Mobile Ads rewarded ad: an ad shows once, calling the full-screen callbacks and
 * giving its reward; a second show fails.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private final String mAdUnitId;
    private FullScreenContentCallback mCallback = new FullScreenContentCallback() {};
    private boolean mIsShown = false;

    private RewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        request.load(context, "rewarded", adUnitId, () -> callback.onAdLoaded(new RewardedAd(adUnitId)),
                callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (mIsShown) {
            mCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
            return;
        }
        mIsShown = true;
        Log.i("MobileAds", "rewarded shown " + mAdUnitId);
        // Reward and dismissal come at once with no showed callback, while the SDK waits for the
        // user to watch and close the ad.
        listener.onUserEarnedReward(new RewardItem("coins", 1));
        mCallback.onAdDismissedFullScreenContent();
    }
}

/*
 * Stand-in for a Mobile Ads interstitial: an ad shows once, calling the full-screen callbacks; a
 * second show fails.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private final String mAdUnitId;
    private FullScreenContentCallback mCallback = new FullScreenContentCallback() {};
    private boolean mIsShown = false;

    private InterstitialAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        request.load(context, "interstitial", adUnitId, () -> callback.onAdLoaded(new InterstitialAd(adUnitId)),
                callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        if (mIsShown) {
            mCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
            return;
        }
        mIsShown = true;
        Log.i("MobileAds", "interstitial shown " + mAdUnitId);
        // Dismissed at once with no showed callback, while the SDK waits until the user closes the
        // ad.
        mCallback.onAdDismissedFullScreenContent();
    }
}

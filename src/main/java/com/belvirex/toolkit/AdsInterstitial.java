/*
 * The interstitial: two slots, "native" and "normal", each with its own ad unit. A delayed load
 * fills its slot unless it is loaded or loading; showAd shows the native slot first. An ad that
 * closed or failed to show empties its slot, and the game asks for reloads.
 */
package com.belvirex.toolkit;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.cocos2dx.cpp.AppActivity;

class AdsInterstitial {
    /**
     * Holds each slot's own state. mAdUnitId is a string resource id, turned into the ad unit text
     * only when a load starts.
     */
    private static class Slot {
        final int mAdUnitId;
        @Nullable
        volatile InterstitialAd mAd = null;
        /**
         * True from the request until either load callback arrives, so overlapping loads of one
         * slot are refused.
         */
        volatile boolean mIsLoading = false;
        /**
         * Set by a failed load and cleared by a successful one. onNetworkAvailable reloads only
         * the slots where it is true.
         */
        volatile boolean mIsLoadFailed = false;

        Slot(int adUnitId) {
            mAdUnitId = adUnitId;
        }
    }

    @NonNull
    private final AdsController mOwner;

    @NonNull
    private final Slot mNativeSlot = new Slot(R.string.admob_interstitial_native_id);

    @NonNull
    private final Slot mNormalSlot = new Slot(R.string.admob_interstitial_normal_id);

    /**
     * Blocks showing only; loads still go on while paused.
     */
    private volatile boolean mIsPaused = false;

    AdsInterstitial(@NonNull AdsController owner) {
        mOwner = owner;
    }

    /**
     * False once the owner is destroyed or ads are removed. load, onAdLoaded and showAd all check
     * it.
     */
    private boolean isActive() {
        return !mOwner.isDestroyed() && !mOwner.isAdRemoved();
    }

    void delayLoadNativeAd(long delayMillis) {
        // Scheduled off the main thread, then moved to the UI thread because load must run there.
        AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(() -> load(mNativeSlot)), delayMillis);
    }

    void delayLoadNormalAd(long delayMillis) {
        AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(() -> load(mNormalSlot)), delayMillis);
    }

    @MainThread
    private void load(@NonNull Slot slot) {
        AppActivity activity = CurrentActivity.get();
        if (!isActive() || slot.mAd != null || slot.mIsLoading || activity == null) {
            return;
        }
        // Marked before the request so that a second call in the meantime returns at the guard
        // above.
        slot.mIsLoading = true;
        InterstitialAd.load(activity, activity.getString(slot.mAdUnitId), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        slot.mIsLoading = false;
                        slot.mIsLoadFailed = false;
                        // The flags are reset first. An ad arriving after destroy or removal is
                        // dropped, leaving the slot empty.
                        if (isActive()) {
                            slot.mAd = interstitialAd;
                            // Whichever slot loads first sets the owner's flag, and only once.
                            if (!mOwner.isFirstInterstitialLoadCompleted()) {
                                mOwner.setFirstInterstitialLoadCompleted();
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        slot.mIsLoading = false;
                        // No retry is scheduled here; the slot waits for onNetworkAvailable or
                        // another load request.
                        slot.mIsLoadFailed = true;
                    }
                });
    }

    boolean isAdLoaded() {
        return mNativeSlot.mAd != null || mNormalSlot.mAd != null;
    }

    @MainThread
    void showAd() {
        AppActivity activity = CurrentActivity.get();
        if (!isActive() || mIsPaused || activity == null) {
            return;
        }
        // Native comes first: with both filled, the native ad shows. With native empty, the normal
        // slot is tried, and if it is empty too, nothing shows.
        Slot slot = (mNativeSlot.mAd != null) ? mNativeSlot : mNormalSlot;
        InterstitialAd ad = slot.mAd;
        if (ad == null) {
            return;
        }
        // The callback is set per show and captures the chosen slot, so the slot that actually
        // showed is the one emptied.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                slot.mAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                slot.mAd = null;
            }
        });
        ad.show(activity);
    }

    /**
     * Reloads the slots whose last load failed.
     */
    void onNetworkAvailable() {
        // Posted to the UI thread because load must run there, while callers may be on any thread.
        CurrentActivity.runOnUiThread(() -> {
            for (Slot slot : new Slot[] {mNativeSlot, mNormalSlot}) {
                if (slot.mIsLoadFailed) {
                    load(slot);
                }
            }
        });
    }

    void pause() {
        mIsPaused = true;
    }

    void resume() {
        mIsPaused = false;
    }

    /**
     * Only the ads are dropped. A load still in flight sees isActive false when it finishes and
     * keeps nothing.
     */
    void destroy() {
        mNativeSlot.mAd = null;
        mNormalSlot.mAd = null;
    }
}

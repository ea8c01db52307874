/*
 * The rewarded ad: one ad at a time. A failed load tries again later, the earned reward goes to
 * analytics, and the next ad loads when the shown one closes. Removing ads leaves it working.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.cpp.AppActivity;

class AdsRewarded {
    /**
     * Wait before trying again after a failed load.
     */
    private static final long RETRY_DELAY_MILLIS = 30_000L;
    /**
     * Wait before loading the next ad after the shown one closes or fails to show.
     */
    private static final long NEXT_DELAY_MILLIS = 1_000L;

    @NonNull
    private final AdsController mOwner;

    /**
     * Non-null only from a finished load until the shown ad closes or destroy runs.
     */
    @Nullable
    private volatile RewardedAd mAd = null;

    /**
     * Set while a request is out, so a second load call during that time returns early.
     */
    private volatile boolean mIsLoading = false;
    private volatile boolean mIsPaused = false;

    AdsRewarded(@NonNull AdsController owner) {
        mOwner = owner;
    }

    /**
     * The executor thread only waits; load itself must run on the UI thread.
     */
    void delayLoadNext(long delayMillis) {
        AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(this::load), delayMillis);
    }

    @MainThread
    private void load() {
        AppActivity activity = CurrentActivity.get();
        if (mOwner.isDestroyed() || mAd != null || mIsLoading || activity == null) {
            return;
        }
        mIsLoading = true;
        RewardedAd.load(activity, activity.getString(R.string.admob_rewarded_id), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mIsLoading = false;
                        // mIsLoading is cleared first in every case. An ad arriving after destroy
                        // is dropped.
                        if (!mOwner.isDestroyed()) {
                            mAd = rewardedAd;
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mIsLoading = false;
                        // Retries every 30 s for as long as loads fail. Once the owner is
                        // destroyed, load's guard ends the chain.
                        delayLoadNext(RETRY_DELAY_MILLIS);
                    }
                });
    }

    boolean isAdLoaded() {
        return mAd != null;
    }

    @MainThread
    void showAd() {
        AppActivity activity = CurrentActivity.get();
        // Read once into a local so that the callbacks clearing mAd cannot change it between the
        // check and show.
        RewardedAd ad = mAd;
        if (mOwner.isDestroyed() || mIsPaused || ad == null || activity == null) {
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before scheduling so that the next load passes its mAd check.
                mAd = null;
                delayLoadNext(NEXT_DELAY_MILLIS);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                mAd = null;
                delayLoadNext(NEXT_DELAY_MILLIS);
            }
        });
        // The reward callback only logs REWARD_EARNED; the item's type and amount are not used.
        ad.show(activity, rewardItem -> FirebaseAnalyticsManager.getInstance().logEvent("REWARD_EARNED"));
    }

    void pause() {
        mIsPaused = true;
    }

    void resume() {
        mIsPaused = false;
    }

    void destroy() {
        // A load still in flight finds the owner destroyed when it returns and keeps nothing.
        mAd = null;
    }
}

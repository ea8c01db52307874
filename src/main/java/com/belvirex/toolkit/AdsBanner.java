/*
 * The banner: after its delay an AdView is added at the bottom of the current activity's content
 * and loaded. A visibility asked before the view exists applies when it is made.
 */
package com.belvirex.toolkit;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import blockpuzzle.new1010.jewelgames.puzzlegames.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.AppActivity;

class AdsBanner {
    @NonNull
    private final AdsController mOwner;

    @Nullable
    private volatile AdView mAdView = null;

    private volatile boolean mIsVisible = true;

    AdsBanner(@NonNull AdsController owner) {
        mOwner = owner;
    }

    void delayInitialize(long delayMillis) {
        AdsExecutor.schedule(() -> CurrentActivity.runOnUiThread(this::initialize), delayMillis);
    }

    @MainThread
    private void initialize() {
        AppActivity activity = CurrentActivity.get();
        if (mOwner.isDestroyed() || mOwner.isAdRemoved() || mAdView != null || activity == null) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        adView.setAdSize(AdSize.BANNER);
        adView.setVisibility(mIsVisible ? View.VISIBLE : View.GONE);
        activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mAdView = adView;
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The banner's height in pixels, 0 until it is made.
     */
    int getHeight() {
        AdView adView = mAdView;
        return (adView != null) ? AdSize.BANNER.getHeightInPixels(adView.getContext()) : 0;
    }

    @MainThread
    void setVisible(boolean isVisible) {
        mIsVisible = isVisible;
        AdView adView = mAdView;
        if (adView != null) {
            adView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    void pause() {
        AdView adView = mAdView;
        if (adView != null) {
            adView.pause();
        }
    }

    void resume() {
        AdView adView = mAdView;
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Takes the banner off the screen; a later delayed initialize finds its owner destroyed or its
     * ads removed and makes no new one.
     */
    @MainThread
    void destroy() {
        AdView adView = mAdView;
        mAdView = null;
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView.destroy();
        }
    }
}

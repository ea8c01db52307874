/*
 * The ad controller that AppActivity holds: both AdsAdmobController and AdsLowRamController
 * implement these entry points, so the game reaches either one the same way.
 */
package com.belvirex.toolkit;

public abstract class AdsController {
    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    public abstract boolean isDestroyed();

    public abstract void onNetworkAvailable();

    public abstract boolean isSdkInitializeCompleted();

    public abstract void removeAds();

    public abstract boolean isAdRemoved();

    public abstract int getBannerHeight();

    public abstract void setBannerVisible(boolean isVisible);

    public abstract void loadInterstitialAdFromGL();

    public abstract boolean isInterstitialAdLoaded();

    public abstract void showInterstitialAd();

    public abstract boolean isFirstInterstitialLoadCompleted();

    public abstract void setFirstInterstitialLoadCompleted();

    public abstract boolean isRewardedAdLoaded();

    public abstract void showRewardedAd();

    public abstract boolean isPrivacyOptionsRequired();

    public abstract void showPrivacyOptionsForm();
}

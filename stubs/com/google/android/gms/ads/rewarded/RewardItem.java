/*
 * Stand-in for a Mobile Ads reward.
 */
package com.google.android.gms.ads.rewarded;

/**
 * A class without getAmount or getType, unlike Mobile Ads' interface.
 */
public class RewardItem {
    private final String mType;
    private final int mAmount;

    RewardItem(String type, int amount) {
        mType = type;
        mAmount = amount;
    }

    @Override
    public String toString() {
        return mAmount + " " + mType;
    }
}

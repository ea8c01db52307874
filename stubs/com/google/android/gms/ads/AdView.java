/*
 * Stand-in for the Mobile Ads banner view: a plain solid rectangle of the banner's size that shows
 * once its ad has loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String mAdUnitId;
    private AdSize mAdSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void loadAd(AdRequest request) {
        // A failed load is dropped here, while the SDK reports it to the view's AdListener.
        request.load(getContext(), "banner", mAdUnitId, () -> setBackgroundColor(Color.rgb(33, 110, 200)), error -> {});
    }

    public void pause() {
        Log.i(MobileAds.TAG, "banner pause");
    }

    public void resume() {
        Log.i(MobileAds.TAG, "banner resume");
    }

    public void destroy() {
        Log.i(MobileAds.TAG, "banner destroy");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mAdSize.getWidthInPixels(getContext()), mAdSize.getHeightInPixels(getContext()));
    }
}

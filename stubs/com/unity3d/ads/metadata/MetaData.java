/*
 * Stand-in for Unity Ads' metadata: collects the values set and logs them on commit.
 */
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class MetaData {
    private final Map<String, Object> mValues = new TreeMap<>();

    public MetaData(Context context) {}

    public void set(String key, Object value) {
        mValues.put(key, value);
    }

    public void commit() {
        Log.i("Unity", "commit " + mValues);
    }
}

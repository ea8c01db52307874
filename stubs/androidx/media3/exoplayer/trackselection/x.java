/*
 * Stand-in for media3's helper that handles a renderer capability change: logs what it is given.
 */
package androidx.media3.exoplayer.trackselection;

import android.util.Log;

import androidx.media3.exoplayer.Renderer;

public final class x {
    public static void a(TrackSelector.InvalidationListener listener, Renderer renderer) {
        Log.i("media3", "renderer capabilities changed: " + renderer + " for " + listener);
    }
}

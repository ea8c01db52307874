/*
 * Stand-in for media3's TrackSelector: only its invalidation listener is used here, and its
 * default handling of a renderer capability change logs what it is given.
 */
package androidx.media3.exoplayer.trackselection;

import android.util.Log;

import androidx.media3.exoplayer.Renderer;

public abstract class TrackSelector {
    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();

        default void onRendererCapabilitiesChanged(Renderer renderer) {
            Log.i("media3", "renderer capabilities changed: " + renderer + " for " + this);
        }
    }
}

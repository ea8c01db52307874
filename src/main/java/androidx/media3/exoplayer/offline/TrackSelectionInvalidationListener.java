/*
 * Forwards track selector callbacks: an invalidation goes to a static DownloadHelper call, and a
 * renderer capability change goes to the listener interface's default handling.
 */
package androidx.media3.exoplayer.offline;

import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.trackselection.TrackSelector;

/** Invalidation listener that forwards to {@link DownloadHelper}. */
public final class TrackSelectionInvalidationListener implements TrackSelector.InvalidationListener {

  @Override
  public void onTrackSelectionsInvalidated() {
    DownloadHelper.b();
  }

  @Override
  public void onRendererCapabilitiesChanged(Renderer renderer) {
    TrackSelector.InvalidationListener.super.onRendererCapabilitiesChanged(renderer);
  }
}

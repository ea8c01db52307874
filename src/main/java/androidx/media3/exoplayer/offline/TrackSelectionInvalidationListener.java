/*
 * Forwards track selector callbacks: an invalidation goes to a static DownloadHelper call, and a
 * renderer capability change goes to a static helper along with this listener and the renderer.
 */
package androidx.media3.exoplayer.offline;

import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.trackselection.x;

/** Invalidation listener that forwards to {@link DownloadHelper}. */
public final class TrackSelectionInvalidationListener implements TrackSelector.InvalidationListener {

  @Override
  public void onTrackSelectionsInvalidated() {
    DownloadHelper.b();
  }

  @Override
  public void onRendererCapabilitiesChanged(Renderer renderer) {
    x.a(this, renderer);
  }
}

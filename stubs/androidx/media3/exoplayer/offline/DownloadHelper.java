/*
 * Stand-in for media3's DownloadHelper: logs the track selection invalidation it is told of.
 */
package androidx.media3.exoplayer.offline;

import android.util.Log;

public final class DownloadHelper {
    public static void b() {
        Log.i("media3", "track selections invalidated");
    }
}

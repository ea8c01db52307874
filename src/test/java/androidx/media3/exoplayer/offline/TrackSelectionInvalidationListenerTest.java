/*
 * Checks under Robolectric that TrackSelectionInvalidationListener logs each callback once under
 * the tag "media3", in call order. The first line is "track selections invalidated". The second is
 * a capabilities line that names the renderer by its toString and the listener by its own. The
 * anonymous renderer overrides toString so that the expected text is fixed.
 */
package androidx.media3.exoplayer.offline;

import static org.junit.Assert.assertEquals;

import androidx.media3.exoplayer.Renderer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackSelectionInvalidationListenerTest {
    @Test
    public void callbacksReachTheirTargets() {
        TrackSelectionInvalidationListener listener = new TrackSelectionInvalidationListener();
        Renderer renderer = new Renderer() {
            @Override
            public String toString() {
                return "audio renderer";
            }
        };
        listener.onTrackSelectionsInvalidated();
        listener.onRendererCapabilitiesChanged(renderer);

        List<String> logs = ShadowLog.getLogsForTag("media3").stream().map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("track selections invalidated",
                "renderer capabilities changed: audio renderer for " + listener), logs);
    }
}

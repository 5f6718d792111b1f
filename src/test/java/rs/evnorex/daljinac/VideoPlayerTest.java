/*
 * Robolectric test of VideoPlayer with a UriRendererBuilder, driven by ShadowMediaPlayer. The
 * media info provider makes every source last 1000 ms with a 100 ms preparation delay. A listener
 * records each reported playback state, and -1 for an error, so the test can compare the whole
 * sequence.
 */
package rs.evnorex.daljinac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import rs.evnorex.daljinac.exo.player.UriRendererBuilder;
import rs.evnorex.daljinac.exo.player.VideoPlayer;

/** The states the player reports, from preparing to the end of the source. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void reportsPreparingReadyAndEndedAndStartsWhereItWasLeft() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 100));
        List<Integer> states = new ArrayList<>();
        VideoPlayer player = new VideoPlayer(new UriRendererBuilder(RuntimeEnvironment.getApplication(),
                "Daljinac", Uri.parse("http://stream.provider.example/vod/film.mp4")));
        player.addListener(new VideoPlayer.Listener() {
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                states.add(playbackState);
            }

            public void onPlayerError(Exception e) {
                states.add(-1);
            }

            public void onVideoSizeChanged(int width, int height, int rotation, float ratio) {
            }
        });

        // The seek comes before prepare and sets the start position. prepare and setPlayWhenReady
        // each report state 2 during the 100 ms preparation, and the position already reads 400.
        player.seekTo(400);
        player.prepare();
        player.setPlayWhenReady(true);
        assertEquals(List.of(2, 2), states);
        assertEquals(400, player.getCurrentPosition());

        // 200 ms passes the 100 ms preparation, so state 4 follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(2, 2, 4), states);
        assertTrue(player.getCurrentPosition() >= 400);

        // Two more seconds pass the end of the 1000 ms source, which is reached 600 ms after
        // playback starts at 400, so state 5 ends the list with no error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(2, 2, 4, 5), states);
    }
}

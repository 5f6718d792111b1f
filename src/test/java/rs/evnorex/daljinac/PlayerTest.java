/*
 * Plays a channel in PlayerActivity under Robolectric's media player shadow, reached the way a
 * user would get there: log in, open the grid, tap the second channel and start the player with
 * the intent that tap produced. setUp installs the media info and a create listener that collects
 * every shadow player, so tests can count how many players were built and read their state. Covers
 * playback and media keys, channel stepping, the reset button after an error, and the warning and
 * network handling when mobile data is in use.
 */
package rs.evnorex.daljinac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rs.evnorex.daljinac.AppTestSupport.PASSWORD;
import static rs.evnorex.daljinac.AppTestSupport.PHONE;
import static rs.evnorex.daljinac.AppTestSupport.logIn;
import static rs.evnorex.daljinac.AppTestSupport.nextStarted;
import static rs.evnorex.daljinac.AppTestSupport.prefs;
import static rs.evnorex.daljinac.AppTestSupport.setNetwork;
import static rs.evnorex.daljinac.AppTestSupport.settle;

import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import rs.evnorex.daljinac.activities.ChannelActivity;
import rs.evnorex.daljinac.exo.PlayerActivity;
import standin.ProviderServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Stream of the second channel in the grid, the one playSecondChannel taps.
     */
    private static final String RTS2 = "http://stream.provider.example/live/rts2.m3u8";

    /** Every media player the app creates; the host's player "plays" any source for 10 minutes. */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        ProviderServer.start();
        // Every source reports a 600,000 ms duration and takes 100 ms to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 100));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Logs in, taps the second channel of the grid and opens the player with the intent that gives. */
    private PlayerActivity playSecondChannel() throws Exception {
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, logIn(PHONE, PASSWORD)).setup().get();
        settle();
        GridView grid = channels.findViewById(R.id.channelList);
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent play = nextStarted();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        // One second covers the 100 ms preparation, so the player has reached STARTED before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return player;
    }

    /**
     * Only the key-down event is sent; the player acts on it without an up event.
     */
    private static void press(PlayerActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void tappedChannelPlaysAndAnswersMediaAndChannelKeys() throws Exception {
        PlayerActivity activity = playSecondChannel();

        assertEquals(1, players.size());
        ShadowMediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(RTS2), player.getDataSource());
        assertEquals(State.STARTED, player.getState());
        assertEquals(View.GONE, activity.findViewById(R.id.resetplayer).getVisibility());

        press(activity, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertEquals(State.PAUSED, player.getState());
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertEquals(State.STARTED, player.getState());
        // a touch shows the controller, whose button pauses
        activity.findViewById(R.id.root).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.findViewById(R.id.pause).performClick();
        assertEquals(State.PAUSED, player.getState());

        // Channel up from position 1 starts a player intent for the next entry, Pink; channel down
        // then gives RTS 2 again, which shows the current position moved to 2 on the first step.
        press(activity, KeyEvent.KEYCODE_CHANNEL_UP);
        assertEquals("http://stream.provider.example/live/pink.m3u8", nextStarted().getDataString());
        press(activity, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(RTS2, nextStarted().getDataString());
    }

    @Test
    public void playerErrorShowsTheResetButtonWhichPlaysAgain() throws Exception {
        // The IOException is registered for this exact source, so preparing it fails and the reset
        // button becomes visible.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RTS2), new IOException("stream gone"));
        PlayerActivity activity = playSecondChannel();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resetplayer).getVisibility());

        // resetStaticState removes the registered exception together with the media info and
        // create listener, so setUp runs again to reinstall them before the reset button rebuilds
        // playback.
        ShadowMediaPlayer.resetStaticState();
        setUp();
        activity.findViewById(R.id.resetplayer).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(State.STARTED, players.get(0).getState());
        assertEquals(View.GONE, activity.findViewById(R.id.resetplayer).getVisibility());
    }

    @Test
    public void mobileDataWarnsFirstAndWifiStartsPlayback() throws Exception {
        // With mobileNet on and a mobile connection, the player shows the netWarning fragment and
        // builds no media player at all.
        prefs().edit().putBoolean("mobileNet", true).commit();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        PlayerActivity activity = playSecondChannel();

        assertNotNull(activity.getFragmentManager().findFragmentByTag("netWarning"));
        assertTrue(players.isEmpty());

        setNetwork(-1);
        // With no connection, the connectivity broadcast only produces the internet_problem toast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.internet_problem), ShadowToast.getTextOfLatestToast());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Switching to Wi-Fi starts playback without the warning being answered; the one second
        // again covers preparation.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(State.STARTED, players.get(0).getState());

        // the audio output changes while on mobile data: the player stops and is not rebuilt
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.END, players.get(0).getState());
        // There is still only one player: the audio change on mobile data moves it to END without
        // building another.
        assertEquals(1, players.size());
    }
}

/*
 * Wraps one framework MediaPlayer, registers itself for all five of its callbacks, and turns them
 * into the state numbers its listeners receive. A typical order is addListener, setSurface, an
 * optional seekTo, prepare, then setPlayWhenReady. prepare resets the player, asks the
 * RendererBuilder for the source and prepares asynchronously; onPrepared then seeks to the saved
 * start and plays if playWhenReady is set. playWhenReady, the surface and backgrounding can change
 * at any time: each is stored, then applied at once or when the player is prepared.
 */
package rs.evnorex.daljinac.exo.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the source its RendererBuilder gives through the framework's MediaPlayer, and tells its
 * listeners the playback state (1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended), errors and the
 * video size.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onPlayerError(Exception e);
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);
    }

    /** Gives the player the source to play. */
    public interface RendererBuilder {
        void buildRenderers(MediaPlayer mediaPlayer) throws IOException;
    }

    /**
     * Only BUFFERING and READY count as prepared in isPrepared, which gates start, pause and
     * position queries.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    private final RendererBuilder rendererBuilder;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Built on the constructing thread's Looper, so the player must be created on a thread that
     * has one; prepare posts its source errors there.
     */
    private final Handler handler = new Handler();
    /**
     * Copy-on-write lets a listener be added while callbacks iterate over the list.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    /**
     * While true, applySurface detaches the output but keeps the surface reference.
     */
    private boolean backgrounded;
    private Surface surface;
    /**
     * Read only by onPrepared and, before preparation, by getCurrentPosition; 0 starts from the
     * beginning.
     */
    private long startPosition;

    public VideoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** The position playback starts from once prepared. */
    public void seekTo(long positionMs) {
        // Does not seek a player that is already playing; the value applies only at the next
        // onPrepared.
        startPosition = positionMs;
    }

    /** Starts preparing the source; after an error it starts over. */
    public void prepare() {
        // reset returns MediaPlayer to its idle state, which setDataSource requires, so prepare
        // can run again after an error or the end of playback.
        mediaPlayer.reset();
        try {
            rendererBuilder.buildRenderers(mediaPlayer);
        } catch (IOException e) {
            // reported after prepare() returns, as MediaPlayer reports its own errors
            handler.post(() -> onError(e.toString()));
            // The state stays as it was until the posted onError sets it to IDLE.
            return;
        }
        // Applied after the data source is set, because reset dropped the previous surface.
        applySurface();
        // Set before prepareAsync, so listeners see PREPARING before any callback can report READY
        // or an error.
        setState(STATE_PREPARING);
        mediaPlayer.prepareAsync();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        applySurface();
    }

    public void clearSurface() {
        setSurface(null);
    }

    /** In the background the video is not drawn. */
    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
        applySurface();
    }

    public boolean isBackgrounded() {
        return backgrounded;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Before preparation the flag is only stored, and onPrepared starts playback from it.
        if (isPrepared()) {
            if (playWhenReady)
                mediaPlayer.start();
            else
                mediaPlayer.pause();
        }
        // Sends the current state again so listeners learn the new playWhenReady even when the
        // state itself did not change.
        setState(playbackState);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        // For example, after seekTo(30000) and before preparation finishes, this gives 30000.
        return isPrepared() ? mediaPlayer.getCurrentPosition() : startPosition;
    }

    public void release() {
        // Listeners are cleared first so nothing is reported during release; the player cannot be
        // used afterwards.
        listeners.clear();
        mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The int cast keeps positions only up to Integer.MAX_VALUE ms, about 24.8 days.
        if (startPosition > 0)
            mp.seekTo((int) startPosition);
        // Reported even when playWhenReady is false, so the player waits in READY until
        // setPlayWhenReady(true).
        setState(STATE_READY);
        if (playWhenReady)
            mp.start();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start and end move between BUFFERING and READY; other info codes are ignored.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
            setState(STATE_BUFFERING);
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
            setState(STATE_READY);
        // false tells MediaPlayer the info was not handled.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onError("MediaPlayer error " + what + " (" + extra + ")");
        // true marks the error as handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (Listener listener : listeners)
            listener.onVideoSizeChanged(width, height, 0, 1f);
    }

    private boolean isPrepared() {
        // After ENDED this is false, so setPlayWhenReady only stores the flag until the next
        // prepare.
        return playbackState == STATE_BUFFERING || playbackState == STATE_READY;
    }

    private void applySurface() {
        // null detaches the output while backgrounded; the stored surface is reattached when
        // backgrounded is cleared.
        mediaPlayer.setSurface(backgrounded ? null : surface);
    }

    private void onError(String message) {
        for (Listener listener : listeners)
            listener.onPlayerError(new ExoPlaybackException(message));
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        playbackState = state;
        for (Listener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, state);
    }
}

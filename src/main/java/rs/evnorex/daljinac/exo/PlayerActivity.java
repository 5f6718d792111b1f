/*
 * Plays one channel's stream, full-width in portrait or full-screen in landscape, with a grid of
 * the other channels below or over it; the VideoPlayer is fed by a renderer builder chosen from
 * the intent's content type. The player is created in onResume (or after a storage-permission
 * grant) and released in onPause, onNewIntent, onDestroy and on audio-capability changes, with
 * playbackPosition and needsPrepare carrying state from one player to the next. Choosing a
 * channel, by grid selection or channel key, starts PlayerActivity with that channel's URL. A
 * channel lacking a name or URL instead triggers an identify request followed by a login request,
 * whose key is hashed into AppConfig.sessionToken. A delayed Handler message hides the controls
 * and grid 4 seconds after the last key, focus or channel change, and when the mobileNet
 * preference is on, playback over mobile data waits behind a warning dialog.
 */
package rs.evnorex.daljinac.exo;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer.DecoderInitializationException;
import com.google.android.exoplayer.MediaCodecUtil.DecoderQueryException;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import rs.evnorex.daljinac.R;
import rs.evnorex.daljinac.adapters.ChannelAdapter;
import rs.evnorex.daljinac.api.ServerApi;
import rs.evnorex.daljinac.app.DaljinacApp;
import rs.evnorex.daljinac.config.AppConfig;
import rs.evnorex.daljinac.exo.player.StreamRendererBuilder;
import rs.evnorex.daljinac.exo.player.UriRendererBuilder;
import rs.evnorex.daljinac.exo.player.VideoPlayer;
import rs.evnorex.daljinac.fragments.MobileWarningDialogFragment;
import rs.evnorex.daljinac.listeners.ViewEventListener;
import rs.evnorex.daljinac.model.Credentials;
import rs.evnorex.daljinac.model.IdentifyResponse;

public class PlayerActivity extends AppCompatActivity
    implements SurfaceHolder.Callback, AudioCapabilitiesReceiver.Listener, ViewEventListener,
        VideoPlayer.Listener, MediaControllerView.MediaPlayerControl {

    /**
     * Static, so it outlives one instance; filled from the application in onCreate and cleared in
     * onDestroy.
     */
    private static Tracker tracker;

    /**
     * Both codes end in onHideTimeout. Only MSG_HIDE_TIMEOUT_LONGER is posted here, each time with
     * a 4000 ms delay and after removing any pending copy, so every new event restarts the
     * countdown rather than stacking timeouts.
     */
    private static final int MSG_HIDE_TIMEOUT = 1;
    static final int MSG_HIDE_TIMEOUT_LONGER = 2;

    /**
     * Null whenever no playback is set up: releasePlayer nulls it and preparePlayer builds a fresh
     * one.
     */
    VideoPlayer player;

    private Uri contentUri;
    /**
     * One of ExoPlayer's Util.TYPE_* values, read in onResume from the "content_type" extra or
     * inferred from the URI.
     */
    private int contentType;
    /**
     * Set when a player is built or after an error, so the next preparePlayer call runs prepare()
     * once and then clears it.
     */
    private boolean needsPrepare;
    /**
     * Saved by releasePlayer and used as the seek target when preparePlayer builds the next
     * player; onNewIntent puts it back to 0 so a new channel starts from its beginning.
     */
    private long playbackPosition;
    /**
     * From the "mobileNet" preference; while false, isMobileNetworkActive returns false and the
     * mobile-data warning never appears.
     */
    private boolean mobileNetEnabled;

    MediaControllerView controller;

    Handler hideHandler;
    private FrameLayout rootLayout;
    private RecyclerView videoGrid;
    private ImageView resetButton;
    private ChannelAdapter channelAdapter;

    private GridLayoutManager gridLayoutManager;

    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    Toast toast;
    /**
     * Overwritten in onCreate with the real configuration and not updated afterwards; the layout,
     * grid and system-bar choices all branch on it.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT; // Set the default orientation.
    /**
     * True when the instance was rebuilt from saved state; onResume then skips the screen-view
     * hit, so a rebuild is not counted as a new view.
     */
    private boolean recreated = false;
    private View shutter;
    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;

    private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    /**
     * Position in AppConfig.channelList of the current channel; starts from the "itemClicked"
     * extra and moves with grid selection and channel keys.
     */
    private int channelIndex = 0;
    boolean paused;

    /**
     * While set, a repeated playChannel on a channel with no URL shows a session-timeout toast
     * instead of starting another identify/login chain.
     */
    private boolean fetchingSession = false;
    /**
     * Set by the channel up/down keys, which schedule their own hide timeout; the next onResume
     * consumes the flag and skips scheduling a second one.
     */
    private boolean suppressHide;
    /**
     * Stays 0 in landscape, so the grid's top margin there is only 8 px.
     */
    private int videoHeight = 0;
    private int screenWidth = 0;

    Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    boolean playListMode;
    /**
     * Keeps showNetWarning from stacking dialogs; cleared by dismissNetWarning.
     */
    private boolean netWarningShown;

    // Gives other classes of this package access to preparePlayer.
    static void startPlayer(PlayerActivity activity, boolean playWhenReady) {
        activity.preparePlayer(playWhenReady);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Runs before setContentView so the layout is inflated with font scale 1.0.
        resetFontScale();

        // playListMode changes the controller and, in landscape, turns the channel list into a
        // single horizontal row.
        playListMode = prefs.getBoolean("playListType",false);
        mobileNetEnabled = prefs.getBoolean("mobileNet",false);
        setContentView(R.layout.player_activity);

        context = this;
        tracker = ((DaljinacApp) getApplication()).getTracker();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // paused starts true; only onResume's mobile-warning branch sets it false, and onPause
        // sets it true again.
        paused = true;
        registerReceiver(connectivityReceiver, filter);
        // One Toast is reused for every message, so a new text replaces the one on screen instead
        // of queuing.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        orientation = getResources().getConfiguration().orientation;

        // A missing key yields 0, the first channel.
        channelIndex = getIntent().getExtras().getInt("itemClicked");

        // Any earlier loader setup is torn down and rebuilt, so this screen runs with the
        // weak-reference memory cache and MD5-named disk files configured below.
        imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
            imageLoader.destroy();
        }

        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCache(new WeakMemoryCache())
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .build();
            imageLoader.init(config);
        }


        // ALPHA_8 keeps one byte per pixel, a quarter of ARGB_8888; the placeholder drawable is
        // shown both while loading and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .showImageOnLoading(R.drawable.dicon)
                .showImageOnFail(R.drawable.dicon)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        rootLayout = (FrameLayout) findViewById(R.id.root);
        videoGrid = (RecyclerView) findViewById(R.id.videoGrid);

        resetButton = (ImageView) rootLayout.findViewById(R.id.resetplayer);
        resetButton.setOnClickListener(new ResetClickListener(this));
        shutter = findViewById(R.id.shutter);
        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);

        // Portrait forces a 16:9 frame across the full width: a 1080 px wide screen gives 1080 * 9
        // / 16 = 607 px (integer division drops the .5), and setupChannelGrid places the grid 8 px
        // below that.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            videoHeight = screenWidth * 9 / 16;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
            layoutParams.height = videoHeight;
            videoFrame.setLayoutParams(layoutParams);
        }

        // Must exist before any listener or onResume posts a hide timeout.
        hideHandler = new PlaybackHandler();
        videoFrame.setFullAspectRatio(true);
        videoGrid.setOnTouchListener(new TimeoutTouchListener(this));
        rootLayout.setOnTouchListener(new PlayerTouchListener(this));
        rootLayout.setOnKeyListener(new PlayerKeyListener(this));

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        controller = new MediaControllerView(this, playListMode);
        // In landscape the controls overlay the whole screen; in portrait they sit over the video
        // frame only.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            controller.setAnchorView(rootLayout);
        } else {
            controller.setAnchorView(videoFrame);
        }
        controller.setOnTouchListener(new ControlsTouchListener(this));
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(this, this);
        audioCapabilitiesReceiver.register();

        // Landscape starts with the grid hidden and the system bars flipped to full screen.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoGrid.setVisibility(View.INVISIBLE);
            toggleFullscreenUi();
        }

        // Without a loaded channel list the grid gets no adapter or layout manager.
        if (AppConfig.channelList != null) {
            setupChannelGrid();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onRestoreInstanceState to mark the new instance as rebuilt.
        Bundle orientationBundle = new Bundle();
        orientationBundle.putBoolean("recreated", true);
        outState.putBundle("orientationBundle", orientationBundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        recreated = savedInstanceState.getBundle("orientationBundle").getBoolean("recreated");
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The old channel's player is released and its position discarded before the new intent
        // becomes current, so the following onResume builds a player for the new URI from position
        // 0.
        releasePlayer();
        playbackPosition = 0;
        setIntent(intent);

        if (context != null && tracker != null) {
            try {
                // startChannel sets "content_id" to the channel name lower-cased with whitespace
                // removed; analytics failures are swallowed so they cannot stop the switch.
                String name = intent.getStringExtra("content_id");
                tracker.setScreenName("daljinac/player/" + name);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        contentUri = intent.getData();
        // An explicit "content_type" extra wins; otherwise the type is inferred from the "type"
        // extra or the URI's last path segment.
        contentType = intent.getIntExtra("content_type",
                getContentType(contentUri, intent.getStringExtra("type")));

        if (player == null) {
            // A true result means a permission request is pending, and preparation waits for
            // onRequestPermissionsResult.
            if (!ensureStoragePermission()) {
                if (!isMobileNetworkActive()) {
                    preparePlayer(true);
                } else {
                    // On mobile data with the preference on, playback is held and the warning
                    // dialog is shown instead.
                    paused = false;
                    showNetWarning();
                }
            }
        } else {
            // An existing player is only told it is back in the foreground; no rebuild happens.
            player.setBackgrounded(false);
        }
        // Visible controls in landscape get a fresh 4-second hide countdown, unless a channel key
        // has just scheduled one.
        if (controller != null && controller.isShowing()) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (suppressHide) {
                    suppressHide = false;
                } else {
                    if (hideHandler != null) {
                        Message message = hideHandler.obtainMessage(MSG_HIDE_TIMEOUT_LONGER);
                        hideHandler.removeMessages(MSG_HIDE_TIMEOUT_LONGER);
                        hideHandler.sendMessageDelayed(message, 4000);
                    }
                }
            }
            controller.updatePlayPauseImage();
        }


        // Skipped for rebuilt instances; a failed channel lookup or send is ignored.
        if (!recreated && context != null && tracker != null) {
            try {
                tracker.setScreenName("daljinac/player/" + AppConfig.channelList.getChannel(channelIndex).getName());
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // A visible mobile-data warning is removed and its flag cleared, so the next onResume can
        // show it again if still on mobile data.
        if (netWarningShown) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            DialogFragment prev = (DialogFragment) getSupportFragmentManager().findFragmentByTag("netWarning");
            if (prev != null) {
                ft.remove(prev);
                prev.dismiss();
                dismissNetWarning();
            }
            ft.addToBackStack(null);
        }
        // Releasing stores the position; the shutter covers the surface until onVideoSizeChanged
        // reports the next stream's size.
        releasePlayer();
        shutter.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations made in onCreate.
        if (connectivityReceiver != null) {
            this.unregisterReceiver(this.connectivityReceiver);
        }
        if (audioCapabilitiesReceiver != null) {
            audioCapabilitiesReceiver.unregister();
            audioCapabilitiesReceiver = null;
        }
        // The fields nulled after this make late callbacks inert: IdentifyTask and LoginTask test
        // context in onPostExecute, and onHideTimeout tests controller and videoGrid.
        releasePlayer();
        if (tracker != null) {
            tracker = null;
        }
        if (imageOptions != null) {
            imageOptions = null;
        }
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader = null;
        }
        if (toast != null) {
            toast = null;
        }
        if (resetButton != null) {
            resetButton = null;
        }
        if (controller != null) {
            controller = null;
        }

        if (shutter != null) {
            shutter = null;
        }

        if (videoFrame != null) {
            videoFrame = null;
        }

        if (surfaceView != null) {
            surfaceView = null;
        }

        if (videoGrid != null) {
            videoGrid = null;
        }

        if (gridLayoutManager != null) {
            gridLayoutManager = null;

        }

        if (channelAdapter != null) {
            channelAdapter = null;
        }

        if (hideHandler != null) {
            hideHandler = null;
        }

        if (context != null) {
            context = null;
        }

    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Rebuilds the player: releasePlayer saves the position and preparePlayer seeks back to
        // it, while playWhenReady and the backgrounded state are carried across by hand. Nothing
        // happens when no player exists.
        if (player != null) {
            boolean backgrounded = player.isBackgrounded();
            boolean playWhenReady = player.getPlayWhenReady();
            releasePlayer();
            if (!isMobileNetworkActive()) {
                preparePlayer(playWhenReady);
                player.setBackgrounded(backgrounded);
            } else {
                showNetWarning();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first result is checked, matching the single permission asked for in
        // ensureStoragePermission; a refusal shows a toast and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!isMobileNetworkActive()) {
                preparePlayer(true);
            } else {
                showNetWarning();
            }
        } else {
            if (toast != null) {
                toast.setText(context.getString(R.string.storage_permission_denied));
                toast.show();
            }
            finish();
        }
    }

    @TargetApi(23)
    private boolean ensureStoragePermission() {
        // Returns true only when a request was just issued, which tells onResume to wait for the
        // result callback.
        if (!needsStoragePermission(contentUri)) {
            return false;
        }
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

        return true;
    }

    @TargetApi(23)
    private boolean needsStoragePermission(Uri uri) {
        // True only on API 23 and above, for a local file URI, while READ_EXTERNAL_STORAGE is not
        // granted; network stream URIs never need it.
        return Util.SDK_INT >= 23 && Util.isLocalFileUri(uri)
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }


    // Internal methods
    private VideoPlayer.RendererBuilder buildMediaSource() {
        String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        // Only HLS and other types are playable; any other type throws from preparePlayer.
        // startChannel always sends TYPE_HLS.
        switch (contentType) {
            case Util.TYPE_HLS:
                return new StreamRendererBuilder(this, userAgent,
                        contentUri.toString());
            case Util.TYPE_OTHER:
                return new UriRendererBuilder(this, userAgent, contentUri);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }

    /**
     * A player is built only if none exists, and is seeked to playbackPosition before prepare, so
     * a rebuilt player resumes where the last one stopped. The surface and playWhenReady are
     * applied on every call, so calling this on a live player just resumes or pauses it.
     */
    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            player = new VideoPlayer(buildMediaSource());
            player.addListener(this);
            player.seekTo(playbackPosition);
            needsPrepare = true;
            // Connects the controller to this activity's MediaPlayerControl methods.
            controller.setMediaPlayer(this);
            controller.setEnabled(true);
        }
        if (needsPrepare) {
            player.prepare();
            needsPrepare = false;
        }
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);
    }

    private void releasePlayer() {
        if (player != null) {
            // The position must be read before release, since the released player is dropped.
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    // VideoPlayer.Listener implementation

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // When the stream ends, the controls (and in landscape the grid) come back so another
        // channel can be picked.
        if (playbackState == VideoPlayer.STATE_ENDED) {

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoGrid.setVisibility(View.VISIBLE);
            }
            showController();
            updateSystemUi();
        }
        // The reset button is visible exactly while the player is idle.
        if (playbackState == VideoPlayer.STATE_IDLE) {
            if (resetButton.getVisibility() == View.GONE) {
                resetButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (resetButton.getVisibility() == View.VISIBLE) {
                resetButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPlayerError(Exception e) {
        // Only DRM and decoder-initialisation failures get a specific message; any other error
        // shows no toast but still reopens the controls.
        String errorString = null;

        if (e instanceof UnsupportedDrmException) {
            UnsupportedDrmException drmError = (UnsupportedDrmException) e;
            // Below API 18 the DRM message is "not supported" whatever the reason; from 18 up, the
            // reason picks unsupported-scheme or unknown.
            errorString = getString(Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                    : drmError.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
        } else if (e instanceof ExoPlaybackException) {
            ExoPlaybackException playbackError = (ExoPlaybackException) e;
            if (playbackError.getCause() instanceof DecoderInitializationException) {
                DecoderInitializationException decoderInitializationException =
                        (DecoderInitializationException) playbackError.getCause();
                // A null decoderName means no decoder was obtained at all (query failure, or no
                // secure or plain decoder for the mimeType); a non-null name means that named
                // decoder failed to start.
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause()
                            instanceof DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString = getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString = getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.decoderName);
                }
            }
        }

        if (errorString != null) {
            if (toast != null) {
                toast.setText(errorString);
                toast.show();
            }
        }
        // The player is kept; the next preparePlayer call runs prepare on it again.
        needsPrepare = true;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoGrid.setVisibility(View.VISIBLE);
        }
        showController();
        updateSystemUi();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        // First size report hides the shutter. 1920x1080 with pixel ratio 1.0 gives 1.78; a zero
        // height falls back to 1 to avoid dividing by zero.
        shutter.setVisibility(View.GONE);
        videoFrame.setAspectRatio(
                height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    /**
     * Shows the controls only when hidden, but always reveals the grid in landscape; no hide
     * timeout is scheduled here.
     */
    final void handleControllerVisibility() {
        if (!controller.isShowing()) {
            showController();
            updateSystemUi();
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoGrid.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Skipped once onDestroy has nulled the views. toggleFullscreenUi flips the bar flags rather
     * than setting them.
     */
    protected void onHideTimeout() {
        if (controller != null && videoGrid != null) {

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoGrid.setVisibility(View.INVISIBLE);
            }

            controller.hide();
            toggleFullscreenUi();
        }
    }

    /**
     * Always returns false.
     */
    final boolean showChannelGrid() {
        if (videoGrid != null) {
            videoGrid.requestFocus();
            videoGrid.setVisibility(View.VISIBLE);
            refreshChannelGrid();
        }
        return false;
    }

    private void showController() {
        controller.show(0);
    }

    // SurfaceHolder.Callback implementation
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player built before the surface existed gets the surface here; surfaceDestroyed
        // detaches it again.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.clearSurface();
        }
    }

    // Internal methods
    private static int getContentType(Uri uri, String fileExtension) {
        // With an extension, a fixed path string is prefixed to it before inference; otherwise the
        // URI's last segment is used, e.g. "index.m3u8", which inferContentType maps to TYPE_HLS.
        String lastPathSegment = !TextUtils.isEmpty(fileExtension)
                ? "build/intermediates/exploded-aar/com.brightcove.player/exoplayer/4.7.1/res" + fileExtension
                : uri.getLastPathSegment();

        return Util.inferContentType(lastPathSegment);
    }

    // MediaControllerView.MediaPlayerControl implementation
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        // Reports playWhenReady, so a buffering player still counts as playing.
        return player != null ? player.getPlayWhenReady() : false;
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void start() {
        // Resuming passes through the same mobile-data check as onResume.
        if (!isMobileNetworkActive()) {
            player.setPlayWhenReady(true);
        } else {
            showNetWarning();
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Clearing fetchingSession lets a fresh selection start a new identify/login attempt.
        channelIndex = position;
        fetchingSession = false;
        playChannel(channelIndex);
    }

    @Override
    public void onFocusChanged(View view, boolean hasFocus) {
        // Any focus change reported for the grid hides the controls and restarts the 4-second
        // countdown.
        if (videoGrid != null) {
            if (controller != null) {
                controller.hide();
            }
            if (hideHandler != null) {
                Message message = hideHandler.obtainMessage(MSG_HIDE_TIMEOUT_LONGER);
                hideHandler.removeMessages(MSG_HIDE_TIMEOUT_LONGER);
                hideHandler.sendMessageDelayed(message, 4000);
            }
        }
    }


    /**
     * Built with no Looper argument in onCreate, so messages are handled on the UI thread.
     */
    private class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_HIDE_TIMEOUT:
                    onHideTimeout();
                    break;
                case MSG_HIDE_TIMEOUT_LONGER:
                    onHideTimeout();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each XOR flips its flag, so two calls return the bars to their previous state; e.g. with
     * HIDE_NAVIGATION already set, one call clears it. Portrait never changes.
     */
    private void toggleFullscreenUi() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        int currentVisibility = getWindow().getDecorView().getSystemUiVisibility();
        int newVisibility = currentVisibility;
        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= 14) {
            newVisibility ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= 16) {
            newVisibility ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 18) {
            newVisibility ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(newVisibility);
    }

    private void updateSystemUi() {
        // Landscape phones get layout flags that let content extend under the bars; portrait and
        // tablets clear every flag by setting 0.
        if (orientation != Configuration.ORIENTATION_PORTRAIT && !getResources().getBoolean(R.bool.isTablet)) {
            int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(mUIFlag);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * Any exception is swallowed, which can leave the grid partly configured.
     */
    private void setupChannelGrid() {
        try {
            ((ViewGroup.MarginLayoutParams) videoGrid.getLayoutParams())
                    .setMargins(0, videoHeight + 8, 0, 0);
            videoGrid.setHasFixedSize(true);
            videoGrid.addItemDecoration(new SpacingItemDecoration(this));
            // Portrait uses grid_count columns; landscape uses one column, or in playlist mode a
            // single horizontal row spanning the width.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayoutManager = new GridLayoutManager(getApplicationContext(),
                        getResources().getInteger(R.integer.grid_count));
                channelAdapter = new ChannelAdapter(AppConfig.channelList, this, getApplicationContext(), false);
            } else {
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                channelAdapter = new ChannelAdapter(AppConfig.channelList, this,
                        getApplicationContext(), true, playListMode);
            }
            channelAdapter.loadItems();
            videoGrid.setLayoutManager(gridLayoutManager);
            if (playListMode && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                ViewGroup.LayoutParams layoutParams = videoGrid.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoGrid.setLayoutParams(layoutParams);
            }
            videoGrid.setAdapter(channelAdapter);
            // Brings the current channel into view.
            videoGrid.scrollToPosition(channelIndex);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event, down or up, restarts the hide countdown.
        if (hideHandler != null) {
            Message message = hideHandler.obtainMessage(MSG_HIDE_TIMEOUT_LONGER);
            hideHandler.removeMessages(MSG_HIDE_TIMEOUT_LONGER);
            hideHandler.sendMessageDelayed(message, 4000);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            // Media keys go to the controller, hide the grid and return false without reaching
            // super.
            if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY && controller != null) {
                controller.dispatchKeyEvent(event);
                if (videoGrid != null && videoGrid.getVisibility() == View.VISIBLE) {
                    videoGrid.setVisibility(View.INVISIBLE);
                }
                return false;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE && controller != null) {
                controller.dispatchKeyEvent(event);
                if (videoGrid != null && videoGrid.getVisibility() == View.VISIBLE) {
                    videoGrid.setVisibility(View.INVISIBLE);
                }
                return false;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && controller != null) {
                controller.dispatchKeyEvent(event);
                if (videoGrid != null && videoGrid.getVisibility() == View.VISIBLE) {
                    videoGrid.setVisibility(View.INVISIBLE);
                }
                return false;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP) {
                // With 10 channels, index 9 is the last, so CHANNEL_UP there falls through to
                // super; CHANNEL_DOWN does the same at index 0.
                if (channelIndex != AppConfig.channelList.getChannels().size() - 1) {
                    // The old highlight is cleared before the selection moves; onItemSelected then
                    // updates channelIndex and starts the channel.
                    channelAdapter.clearSelection(channelIndex);
                    channelAdapter.moveSelection(gridLayoutManager, 1);
                    onItemSelected(channelIndex + 1);

                    if (hideHandler != null) {
                        if (videoGrid != null) {
                            videoGrid.setVisibility(View.VISIBLE);
                            suppressHide = true;
                        }
                        if (hideHandler != null) {
                            Message message = hideHandler.obtainMessage(MSG_HIDE_TIMEOUT_LONGER);
                            hideHandler.removeMessages(MSG_HIDE_TIMEOUT_LONGER);
                            hideHandler.sendMessageDelayed(message, 4000);
                        }
                    }

                    return false;
                }
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN) {
                if (channelIndex != 0) {
                    channelAdapter.clearSelection(channelIndex);
                    channelAdapter.moveSelection(gridLayoutManager, -1);
                    onItemSelected(channelIndex - 1);

                    if (hideHandler != null) {
                        if (videoGrid != null) {
                            videoGrid.setVisibility(View.VISIBLE);
                            suppressHide = true;
                        }
                        if (hideHandler != null) {
                            Message message = hideHandler.obtainMessage(MSG_HIDE_TIMEOUT_LONGER);
                            hideHandler.removeMessages(MSG_HIDE_TIMEOUT_LONGER);
                            hideHandler.sendMessageDelayed(message, 4000);
                        }
                    }

                    return false;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Three outcomes: a channel with name and URL is started; one without them starts the
     * identify/login chain or, if already fetching, shows a session-timeout toast; a missing
     * channel shows a channels-failed toast.
     */
    private void playChannel(int index) {
        if (AppConfig.channelList.getChannel(index) != null) {
            if (AppConfig.channelList.getChannel(index).getName() != null
                    && AppConfig.channelList.getChannel(index).getUrl() != null) {
                fetchingSession = false;
                startChannel(AppConfig.channelList.getChannel(index).getName(),
                        AppConfig.channelList.getChannel(index).getUrl());
                if (hideHandler != null) {
                    if (videoGrid != null) {
                        videoGrid.setVisibility(View.VISIBLE);
                    }
                    // In portrait the grid simply stays visible; only other orientations schedule
                    // the hide.
                    if (hideHandler != null && orientation != Configuration.ORIENTATION_PORTRAIT) {
                        Message message = hideHandler.obtainMessage(MSG_HIDE_TIMEOUT_LONGER);
                        hideHandler.removeMessages(MSG_HIDE_TIMEOUT_LONGER);
                        hideHandler.sendMessageDelayed(message, 4000);
                    }
                }
            } else if (context != null) {
                if (!fetchingSession) {
                    fetchingSession = true;
                    new IdentifyTask().execute();
                } else {
                    if (toast != null) {
                        toast.setText(context.getString(R.string.session_timeout));
                        toast.show();
                    }
                }
            }
        } else {
            if (toast != null) {
                toast.setText(context.getString(R.string.channels_failed));
                toast.show();
            }
        }
    }

    /**
     * First of two chained requests: doInBackground runs off the UI thread and onPostExecute on
     * it. Any exception leaves identityId as its initial value; only a null session id shows the
     * auth-failed toast, and LoginTask starts in every case while context is set.
     */
    private class IdentifyTask extends AsyncTask<Void, Void, Void> {
        IdentifyResponse identity;
        String identityId = "";

        @Override
        protected Void doInBackground(Void... avoid) {
            try {
                identity = (IdentifyResponse) ServerApi.parseXml(AppConfig.clientApiUrl + "/config/identify",
                        (byte) 100);
                identityId = identity.getSessionId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (context != null) {
                // Stored before LoginTask runs, since its URL is built from AppConfig.sessionId.
                AppConfig.sessionId = identityId;
                if (identityId == null) {
                    if (toast != null) {
                        toast.setText(context.getString(R.string.auth_failed));
                        toast.show();
                    }
                }
                new LoginTask().execute();
            }
        }
    }

    /**
     * A null result means the request failed and shows login_failed; a result without a key shows
     * the server message or the credentials message.
     */
    private class LoginTask extends AsyncTask<Void, Void, Void> {
        Credentials result;
        String sessionToken;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... avoid) {
            try {
                result = (Credentials) ServerApi.parseXml(AppConfig.clientApiUrl + "/user/login/session_id/"
                                + AppConfig.sessionId,
                        (byte) 101);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (context != null) {
                if (this.result != null) {
                    sessionToken = this.result.getKey();
                    if (sessionToken != null) {
                        try {
                            SharedPreferences sharedPref =
                                    PreferenceManager.getDefaultSharedPreferences(context);
                            String uuid = sharedPref.getString("UUID", "");
                            // The token is the SHA-1 hex of the "UUID" preference string followed
                            // by the key, 40 lowercase hex characters.
                            AppConfig.sessionToken = sha1Hex(uuid + sessionToken);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        AppConfig.channelList.getChannel(channelIndex);
                    } else {
                        // With no key, the server's message is shown if
                        // present; otherwise a generic credentials message is shown.
                        if (this.result.getMessage() != null) {
                            if (toast != null) {
                                toast.setText(this.result.getMessage());
                                toast.show();
                            }
                        } else {
                            if (toast != null) {
                                toast.setText(
                                        context.getString(R.string.wrong_credientals));
                                toast.show();
                            }
                        }
                    }
                } else {
                    if (toast != null) {
                        toast.setText(context.getString(R.string.login_failed));
                        toast.show();
                    }
                }
            }
        }
    }

    /**
     * Forces font scale 1.0 and makes scaledDensity equal density, so sp sizes match dp: at
     * density 2.0, 14sp draws 28 px whatever the user's font-size setting.
     */
    private void resetFontScale() {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = 1.0f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    public static String sha1Hex(String str)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // iso-8859-1 maps each char in U+0000..U+00FF to exactly one byte, so for such strings
        // str.length() covers the whole byte array.
        digest.update(str.getBytes("iso-8859-1"), 0, str.length());
        // SHA-1 yields 20 bytes, so the returned string is 40 characters.
        return bytesToHex(digest.digest());
    }

    // Two lowercase hex digits per byte, high nibble first.
    private static String bytesToHex(byte bytes[]) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // b is sign-extended to int before the shift, so the mask is what isolates the nibble:
            // (byte) 0xA5 is -91, which >>> 4 gives 0x0FFFFFFA, and & 0x0F leaves 10.
            int nibbleCount = 0;
            // Runs exactly twice per byte: once for the high nibble, then once for the low. Both
            // are masked to 0..15, so 0xA5 gives 'a' and then '5'.
            for (int halfByte = b >>> 4 & 0x0F; ; halfByte = b & 0x0F) {
                // Values 10..15 become 'a'..'f' and 0..9 become '0'..'9'.
                builder.append(halfByte < 0 || halfByte > 9
                        ? (char) ((halfByte - 10) + 'a')
                        : (char) ('0' + halfByte));
                nibbleCount++;
                if (nibbleCount >= 2)
                    break;
            }
        }
        return builder.toString();
    }

    private void startChannel(String name, String url) {
        // Starts PlayerActivity with the stream URL as data, "content_id" as the name lower-cased
        // with whitespace removed ("Channel One" gives "channelone"), and TYPE_HLS, so onResume
        // takes buildMediaSource's HLS branch.
        Intent videoIntent = new Intent(this, PlayerActivity.class)
                .setData(Uri.parse(url))
                .putExtra("content_id", name.toLowerCase(Locale.US)
                        .replaceAll("\\s", ""))
                .putExtra("content_type", Util.TYPE_HLS);
        startActivity(videoIntent);
    }

    final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is connected.
        boolean isNetworkConnected = networkInfo != null && networkInfo.isConnected();
        if (networkInfo!=null&& networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && mobileNetEnabled) {
        }
        return isNetworkConnected;
    }

    final boolean isMobileNetworkActive() {
        // True only with the preference on and a mobile active network; no active network gives
        // false.
        if (mobileNetEnabled) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        } else {
            return false;
        }
    }

    public void refreshChannelGrid() {
        // Does nothing before setupChannelGrid has built the adapter; otherwise it reloads items,
        // shows the grid and restarts the 4-second countdown.
        if (channelAdapter != null && videoGrid != null) {
            channelAdapter.refreshItems();
            videoGrid.setVisibility(View.VISIBLE);
            if (hideHandler != null) {
                Message message = hideHandler.obtainMessage(MSG_HIDE_TIMEOUT_LONGER);
                hideHandler.removeMessages(MSG_HIDE_TIMEOUT_LONGER);
                hideHandler.sendMessageDelayed(message, 4000);
            }
        }
    }

    final void showNetWarning() {
        // Any fragment tagged "netWarning" is removed in the same transaction that shows the new
        // dialog; the flag blocks repeats until dismissNetWarning clears it.
        if (!netWarningShown) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("netWarning");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            MobileWarningDialogFragment.newInstance().show(ft, "netWarning");
            netWarningShown = true;
        }
    }

    public void dismissNetWarning() {
        // Only resets the flag; the dialog itself is not touched.
        netWarningShown = false;
    }

}

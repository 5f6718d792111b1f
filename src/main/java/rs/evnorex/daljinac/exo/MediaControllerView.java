/*
 * Playback control overlay with a single play/pause button. It is attached to an anchor ViewGroup
 * at the bottom when shown and removed when hidden. setAnchorView must run before show, because it
 * stores the anchor, inflates the layout and wires the pause button. The MediaPlayerControl given
 * to setMediaPlayer is asked isPlaying to pick the button icon, and dispatchKeyEvent turns keys
 * into start, pause, hide or channel-grid navigation. Button clicks go through PauseClickListener,
 * which calls back into togglePlayPause and show.
 */
package rs.evnorex.daljinac.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import rs.evnorex.daljinac.R;

public class MediaControllerView extends FrameLayout {

    private MediaPlayerControl  player;
    private Context             context;
    private ViewGroup           anchor;
    private ImageButton         pauseButton;
    private boolean             shown;
    /**
     * Created once with the view and reused whenever the layout is reinflated, so every pause
     * button gets the same listener.
     */
    private View.OnClickListener clickListener = new PauseClickListener(this);
    /**
     * Assigned only by makeControllerView and null until then, which updatePlayPauseImage and
     * onFinishInflate read as no layout yet.
     */
    private View                root = null;
    /**
     * Picks which D-pad axis leaves the controller for the channel grid: left/right when true,
     * up/down when false. The one-argument constructor passes true; the XML constructor leaves it
     * false.
     */
    private boolean             horizontal;

    public MediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MediaControllerView(Context context) {
        this(context, true);
    }

    public MediaControllerView(Context context, boolean horizontal) {
        super(context);
        this.context = context;
        this.horizontal = horizontal;
    }

    @Override
    public void onFinishInflate() {
        // root is set only in makeControllerView, so this does nothing unless setAnchorView has
        // already run.
        if ( root != null ) {
            initPauseButton(root);
        }
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updatePlayPauseImage();
    }

    /**
     * Set the view that acts as the anchor for the control view.
     *
     * @param view The view to which to anchor the controller when it is visible.
     */
    public void setAnchorView(ViewGroup view) {
        this.anchor = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Any earlier layout is removed first, so repeated calls leave one inflated child.
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    /**
     * Create the view that holds the widgets that control playback.
     * Derived classes can override this to create their own.
     *
     * @return The controller view.
     */
    protected View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout's own root parameters are dropped;
        // setAnchorView supplies MATCH_PARENT parameters when adding it.
        root = inflate.inflate(R.layout.media_controller, null);
        initPauseButton(root);
        return root;
    }

    private void initPauseButton(View root)
    {
        pauseButton = (ImageButton) root.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Only ever disables the button, and only when the player reports it cannot pause; enabling
     * happens in setEnabled.
     */
    private void updatePauseEnabled() {
        if (player == null) {
            return;
        }
        try {
            if (pauseButton != null && !player.canPause()) {
                pauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // An older interface without canPause(); the button stays enabled.
        }
    }

    /**
     * Show the controller at the bottom of the anchor view.
     *
     * @param timeout Not used.
     */
    public void show(int timeout) {
        // The shown guard stops a second call from adding this view to the anchor again, which
        // addView would reject because the view already has a parent. Without an anchor nothing is
        // added, but the icon is still refreshed.
        if (!shown && anchor != null) {
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updatePauseEnabled();

            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            );

            anchor.addView(this, tlp);
            shown = true;
        }
        updatePlayPauseImage();
    }
    public boolean isShowing() {
        return shown;
    }
    public void hide() {
        if (anchor != null) {
            try {
                anchor.removeView(this);
            } catch (IllegalArgumentException ex) {
                // already removed
            }
            // shown is cleared even when the view was not attached, so the next show adds it
            // again.
            shown = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the controller keep it visible and are consumed; trackball events also show
        // it but return false, so other handlers still get them.
        show(4000);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(4000);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Stays true for handled keys, so they are consumed. With no player set, every key returns
        // true without reaching super.
        boolean doDefault = true;

        if (player != null) {
            int keyCode = event.getKeyCode();
            // Only the first ACTION_DOWN of a press acts; repeats from a held key and ACTION_UP
            // are consumed with no effect.
            final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;

            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {

                if (uniqueDown) {
                    togglePlayPause();
                    show(4000);

                    if (pauseButton != null) {
                        pauseButton.requestFocus();
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                // PLAY, and below PAUSE and STOP, act only when they change state, so PLAY while
                // already playing is ignored, unlike PLAY_PAUSE, which always toggles.
                if (uniqueDown && !player.isPlaying()) {
                    player.start();
                    updatePlayPauseImage();
                    show(4000);
                }
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (uniqueDown && player.isPlaying()) {
                    player.pause();
                    updatePlayPauseImage();
                    show(4000);
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                // Let default stuff do it
                doDefault = super.dispatchKeyEvent(event);
            } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
                // Back and menu hide the controller and are consumed here.
                if ( uniqueDown) {
                    hide();
                }

            } else {

                // These branches do not check uniqueDown, so both DOWN and UP hide the controller
                // and refresh the grid before normal dispatch. The cast throws ClassCastException
                // if the context is not a PlayerActivity.
                if ( !horizontal && ( keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP )) {
                    hide();
                    if ( context != null ) {
                        ((PlayerActivity)context).refreshChannelGrid();
                    }

                    return super.dispatchKeyEvent(event);
                } else if ( horizontal && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    hide();
                    if ( context != null ) {
                        ((PlayerActivity)context).refreshChannelGrid();
                    }

                    return super.dispatchKeyEvent(event);

                }
                // Any other key keeps the controller visible and goes through normal dispatch, so
                // focus can still move within the layout.
                show(4000);
                doDefault = super.dispatchKeyEvent(event);
            }
        }

        return doDefault;
    }

    /**
     * Refresh Play/Pause button image on demand.
     */
    public void updatePlayPauseImage() {
        if (root == null || pauseButton == null || player == null) {
            return;
        }
        if (player.isPlaying()) {
            pauseButton.setImageResource(R.drawable.ic_media_pause);
        } else {
            pauseButton.setImageResource(R.drawable.ic_media_play);
        }
    }
    final void togglePlayPause() {
        if (player == null) {
            return;
        }

        // updatePlayPauseImage then reads isPlaying again, so the icon follows what the player
        // reports after start or pause.
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePlayPauseImage();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        // Runs after the button is enabled, so a player that cannot pause turns it back off:
        // setEnabled(true) with canPause false leaves the button disabled.
        updatePauseEnabled();
        super.setEnabled(enabled);
    }

    /**
     * An interface describing media player commands
     *
     */
    public interface MediaPlayerControl {
        /** Command to pause playback.*/
        void pause();
        /** Command to start playback.*/
        void start();
        /**
         * Determines whether play can be paused
         *
         * @return Whether play can be paused
         */
        boolean canPause();
        /**
         * @return Whether media is playing.
         */
        boolean isPlaying();
    }
}

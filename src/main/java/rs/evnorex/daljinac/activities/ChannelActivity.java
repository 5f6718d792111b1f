/*
 * Shows a grid of TV channels fetched from a server and opens the chosen one in a player. onCreate
 * sets up views and image loading, then loadChannels starts a chain of AsyncTasks: without a
 * session, IdentifyTask gets a session id and SessionLoginTask turns the returned key into a SHA-1
 * token; then LoadChannelIdsTask fetches the allowed ids, and LoadChannelsTask (preview mode) or
 * LoadSessionChannelsTask fills the channel list and calls setupAdapter. Session id and token live
 * in static fields and are copied to AppConfig and shared preferences, so they outlive one
 * instance. Every task's onPostExecute returns early once onDestroy has nulled context, and the
 * first D-pad press moves focus from the toolbar into the grid.
 */
package rs.evnorex.daljinac.activities;

import android.annotation.TargetApi;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.util.Util;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import rs.evnorex.daljinac.R;
import rs.evnorex.daljinac.adapters.ChannelAdapter;
import rs.evnorex.daljinac.api.ServerApi;
import rs.evnorex.daljinac.app.DaljinacApp;
import rs.evnorex.daljinac.config.AppConfig;
import rs.evnorex.daljinac.config.PrivacyPreferences;
import rs.evnorex.daljinac.exo.PlayerActivity;
import rs.evnorex.daljinac.fragments.tv.TVLoginFragment;
import rs.evnorex.daljinac.listeners.ViewEventListener;
import rs.evnorex.daljinac.menu.MenuController;
import rs.evnorex.daljinac.model.Channel;
import rs.evnorex.daljinac.model.ChannelList;
import rs.evnorex.daljinac.model.ChannelNames;
import rs.evnorex.daljinac.model.Credentials;
import rs.evnorex.daljinac.model.IdentifyResponse;

/**
 * Passed as the listener to ChannelAdapter, so grid clicks arrive in onItemSelected with the item
 * position.
 */
public class ChannelActivity extends AppCompatActivity
 implements ViewEventListener
{

    public ChannelActivity()
    {
        selectedIndex = 0;
    }

    @Override
    @TargetApi(16)
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.daljinac_view);
        // The privacy dialog is shown first, and only when PrivacyPreferences asks for it; the
        // rest of setup carries on behind it.
        showPrivacyDialogIfNeeded();
        // TVLoginFragment.active is a static flag reset on every creation: true only when the
        // device runs in television UI mode.
        if(((UiModeManager)getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
            TVLoginFragment.active = true;
        else
            TVLoginFragment.active = false;
        context = this;
        tracker = ((DaljinacApp)getApplication()).getTracker();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The "listOfChannels" extra selects preview mode, default false; preview hides the
        // overflow menu, skips the skipLogin write and loads the public list instead of the
        // session list.
        previewMode = getIntent().getBooleanExtra("listOfChannels", false);
        toolbarFocused = true;
        if(!previewMode)
        {
            // A normal opening records skipLogin as true; selectChannel writes it back to false
            // when the session has timed out and the login screen is opened.
            android.content.SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("skipLogin", true);
            editor.apply();
        }
        // Both values default to empty strings, and when both are empty loadChannels begins with
        // IdentifyTask instead of fetching channel ids directly.
        sessionId = getIntent().getExtras().getString("sessionID", "");
        sessionToken = getIntent().getExtras().getString("sessionToken", "");
        imageLoader = ImageLoader.getInstance();
        // The loader is configured below only when isInited() still returns false after this block.
        if(imageLoader.isInited())
        {
            // Tearing down an already initialised loader means the configuration below is applied
            // on every creation rather than one left from an earlier activity.
            imageLoader.clearMemoryCache();
            imageLoader.destroy();
        }
        if(!imageLoader.isInited())
        {
            // Weak memory cache and MD5-named disk cache files.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCache(new WeakMemoryCache()).diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();
            imageLoader.init(config);
        }
        // ALPHA_8 keeps one byte per pixel; the dicon drawable is shown while a logo loads and
        // also when loading fails.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ALPHA_8).showImageOnLoading(R.drawable.dicon).showImageOnFail(R.drawable.dicon).displayer(new SimpleBitmapDisplayer()).build();
        // One toast is kept and reused by changing its text with setText for most messages in this
        // class.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        errorText = (TextView)findViewById(R.id.list_error);
        // The error text doubles as a retry button; it stays hidden until showError makes it
        // visible.
        errorText.setOnClickListener(new RetryClickListener(this));
        progressBar = (ProgressBar)findViewById(R.id.list_progress);
        toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
        // Both branches wire the overflow button the same way; only the toolbar branch also
        // installs it as the action bar, showing the icon as logo and hiding the title.
        if(toolbar != null)
        {
            overflowMenuButton = (ImageView)toolbar.findViewById(R.id.overflow_menu);
            if(previewMode)
            {
                overflowMenuButton.setVisibility(View.GONE);
            } else
            {
                overflowMenu = new MenuController(context, sessionId);
                overflowMenuButton.setOnClickListener(overflowMenu);
            }
            setSupportActionBar(toolbar);
            getSupportActionBar().setIcon(R.drawable.icon);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        } else
        {
            overflowMenuButton = (ImageView)findViewById(R.id.overflow_menu);
            if(previewMode)
            {
                overflowMenuButton.setVisibility(View.GONE);
            } else
            {
                overflowMenu = new MenuController(context, sessionId);
                overflowMenuButton.setOnClickListener(overflowMenu);
            }
        }
        channelRecycler = (RecyclerView)findViewById(R.id.channelList);
        if(channelRecycler != null)
            channelRecycler.setHasFixedSize(true);
        channelRecycler.addItemDecoration(new SpacingItemDecoration(this));
        int spanCount;
        // Any orientation other than portrait uses the landscape span count.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            spanCount = getResources().getInteger(R.integer.grid_count);
        else
            spanCount = getResources().getInteger(R.integer.grid_count_land);
        // The layout manager is built here but attached to the recycler only in setupAdapter, once
        // channels have arrived.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), spanCount);
        loadChannels();

        // Analytics screen names differ by mode, and any exception from the tracker is swallowed
        // so it cannot abort onCreate.
        if(context != null && tracker != null)
            try
            {
                if(!previewMode)
                    tracker.setScreenName("daljinac/ChannelPage");
                else
                    tracker.setScreenName("daljinac/ChannelPreviewPage");
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
            catch(Exception exception) { }
    }

    @Override
    protected void onDestroy()
    {
        // Nulling context is the signal the AsyncTasks check in onPostExecute, so a task finishing
        // after destruction returns without touching views.
        super.onDestroy();
        if(channels != null)
            channels = null;
        if(channelIds != null)
            channelIds = null;
        if(secondaryChannelIds != null)
            secondaryChannelIds = null;
        if(toast != null)
            toast = null;
        if(tracker != null)
            tracker = null;
        if(imageOptions != null)
            imageOptions = null;
        if(imageLoader != null)
        {
            // Only the memory cache is cleared; the shared ImageLoader instance stays initialised
            // until the next onCreate destroys it.
            imageLoader.clearMemoryCache();
            imageLoader = null;
        }
        if(preferences != null)
            preferences = null;
        if(overflowMenu != null)
        {
            // The menu and the adapter are released before their references are dropped.
            overflowMenu.release();
            overflowMenu = null;
        }
        if(overflowMenuButton != null)
        {
            overflowMenuButton.setOnClickListener(null);
            overflowMenuButton = null;
        }
        if(toolbar != null)
            toolbar = null;
        if(adapter != null)
        {
            adapter.release();
            adapter = null;
        }
        if(channelRecycler != null)
            channelRecycler = null;
        if(gridLayoutManager != null)
            gridLayoutManager = null;
        if(context != null)
            context = null;
        if(handler != null)
        {
            // Removing all callbacks drops any RecyclerRefreshRunnable still pending from
            // onConfigurationChanged.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if(!toolbarFocused)
        {
            boolean onEventTrigger = true;
            // A trigger is the first ACTION_DOWN of a press; auto-repeats of a held key and
            // ACTION_UP are not. Example: holding DPAD_DOWN yields one trigger, then repeats with
            // counts 1, 2 and so on, and these are consumed, so focus moves only once per press.
            if(event.getRepeatCount() != 0 || event.getAction() != KeyEvent.ACTION_DOWN)
                onEventTrigger = false;
            // With the toolbar not focused, the event is consumed only when it is not a trigger
            // and its key code is a D-pad direction. Everything else goes to normal dispatch.
            if(onEventTrigger || event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT)
                return super.dispatchKeyEvent(event);
            else
                return true;
        } else
        {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        if(channelRecycler != null)
        {
            int orientation = configuration.orientation;
            int position = 0;
            if(adapter != null)
            {
                // The focused position is saved and focus cleared before the span count changes;
                // scrolling back to that position keeps the same item, say item 12, in view after
                // rotation.
                position = adapter.getFocusedPosition();
                adapter.clearFocus();
            }
            int spanCount;
            if(orientation == Configuration.ORIENTATION_PORTRAIT)
                spanCount = getResources().getInteger(R.integer.grid_count);
            else
                spanCount = getResources().getInteger(R.integer.grid_count_land);
            gridLayoutManager.setSpanCount(spanCount);
            channelRecycler.scrollToPosition(position);
            if(adapter != null)
            {
                if(handler == null)
                    handler = new Handler();
                // The refresh is posted 600 ms later instead of running now; the handler is
                // created lazily here and its callbacks are cleared in onDestroy.
                handler.postDelayed(new RecyclerRefreshRunnable(this), 600L);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Outside preview mode leaving needs two back presses: the first only sets backPressedOnce
        // and shows a hint.
        if(!previewMode)
        {
            if(backPressedOnce)
            {
                // Logout runs on AsyncTask's shared executor and the activity closes without
                // waiting for it to finish.
                AsyncTask.execute(new ChannelLogoutRunnable(this));
                super.onBackPressed();
            } else
            {
                backPressedOnce = true;
                // A duration of 0 equals Toast.LENGTH_SHORT. ResetFlagRunnable is posted on a new
                // Handler, not the handler field, so onDestroy does not cancel it.
                Toast.makeText(this, context.getString(R.string.back_clicked), 0).show();
                (new Handler()).postDelayed(new ResetFlagRunnable(this), 4000L);
            }
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                // A showing overflow menu is dismissed first, then performClick runs the
                // MenuController listener so the menu opens afresh; in preview mode no listener is
                // set and the click has no effect.
                if(overflowMenuButton != null)
                {
                    if(overflowMenu != null)
                       overflowMenu.requestDismiss();
                    overflowMenuButton.performClick();
                }
                break;

            // DPAD_RIGHT, LEFT, DOWN and UP. The first press while the toolbar
            // holds focus moves focus into the grid. Both paths still reach super.onKeyDown.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(toolbarFocused && adapter != null)
                {
                    adapter.requestItemFocus();
                    toolbarFocused = false;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(toolbarFocused && adapter != null)
                {
                    adapter.requestItemFocus();
                    toolbarFocused = false;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(toolbarFocused && adapter != null)
                {
                    adapter.requestItemFocus();
                    toolbarFocused = false;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                if(toolbarFocused && adapter != null)
                {
                    adapter.requestItemFocus();
                    toolbarFocused = false;
                }
                break;

            default:
                // Unhandled keys go straight to super; the D-pad and menu cases also reach super
                // after the switch.
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemSelected(int position)
    {
        // Clearing sessionChecked lets selectChannel re-identify once for this click, and
        // channelRequested makes SessionLoginTask call selectChannel again instead of reloading
        // ids.
        selectedIndex = position;
        sessionChecked = false;
        channelRequested = true;
        selectChannel(selectedIndex);
    }

    @Override
    public void onFocusChanged(View view, boolean hasFocus)
    {
    }

    final void loadChannels()
    {
        if(isNetworkAvailable())
        {
            if(progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            if(!previewMode)
                if(sessionId.equals("") && sessionToken.equals(""))
                    (new IdentifyTask()).execute(new Void[0]);
                else
                    (new LoadChannelIdsTask()).execute(new Void[0]);
            else
                (new LoadChannelIdsTask()).execute(new Void[0]);
        } else
        if(toast != null)
        {
            toast.setText(context.getString(R.string.no_connection));
            toast.show();
        }
    }

    private void setupAdapter()
    {
        try
        {
            adapter = new ChannelAdapter(channels, this, getApplicationContext(), previewMode);
            adapter.prepare();
            channelRecycler.setLayoutManager(gridLayoutManager);
            channelRecycler.setAdapter(adapter);
            android.content.SharedPreferences.Editor editor = preferences.edit();
            editor.putString("sessionAuth", sessionId);
            editor.putString("sessionSha1", sessionToken);
            editor.apply();
        }
        catch(Exception exception) { }
    }

    private void selectChannel(int position)
    {
        // The current session is copied into the AppConfig statics on every call, including calls
        // that end in re-identifying.
        AppConfig.sessionId = sessionId;
        AppConfig.sessionToken = sessionToken;
        if(channels != null)
        {
            // A channel that exists but lacks a URL or a name is ignored with no message.
            if(channels.getChannel(position) != null)
            {
                if(channels.getChannel(position).getUrl() != null &&
                        channels.getChannel(position).getName() != null)
                {
                    playStream(channels.getChannel(position).getName(),
                            channels.getChannel(position).getUrl());
                }
            } else
            {
                // Example: position 7 is missing and sessionChecked is false, so IdentifyTask runs
                // and the toast appears; after login selectChannel runs again with sessionChecked
                // true, finds position 7 still missing and only shows the toast.
                if(!sessionChecked)
                    (new IdentifyTask()).execute(new Void[0]);
                if(toast != null)
                {
                    toast.setText(context.getString(R.string.channel_not_found));
                    toast.show();
                }
            }
        } else
        if(!sessionChecked)
        {
            (new IdentifyTask()).execute(new Void[0]);
        } else
        {
            // Reached when channels is null and a re-identify already ran for this click: after
            // IdentifyTask and SessionLoginTask, the second selectChannel call lands here because
            // that path does not reload channels.
            if(toast != null)
            {
                toast.setText(context.getString(R.string.session_timeout));
                toast.show();
            }
            Intent intent = new Intent(context, LoginActivity.class);
            // Login starts a fresh task, so back cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Clearing skipLogin makes the login screen ask for credentials again.
            android.content.SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("skipLogin", false);
            editor.apply();
            context.startActivity(intent);
        }
        // Set at the end of every path, so within one click only the first call can start
        // IdentifyTask.
        sessionChecked = true;
    }

    private void playStream(String name, String url)
    {
        // The "customPlayer" preference, false by default, switches from the built-in player to
        // any external app.
        if(!preferences.getBoolean("customPlayer", false))
        {
            // The content id is the name in lower case with all whitespace removed, e.g. "Channel
            // One" becomes "channelone"; the stream is declared as HLS.
            Intent intent = (new Intent(this, PlayerActivity.class))
                    .setData(Uri.parse(url))
                    .putExtra("content_id",
                            name.toLowerCase(Locale.US).replaceAll("\\s", ""))
                    .putExtra("content_type", Util.TYPE_HLS).putExtra("provider", "");
            Bundle bundle = new Bundle();
            // The clicked position travels with the intent as "itemClicked".
            bundle.putInt("itemClicked", selectedIndex);
            intent.putExtras(bundle);
            startActivity(intent);
        } else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setDataAndType(Uri.parse(url), "video/*");
            startActivity(intent);
        }
    }

    private void showError()
    {
        // Skipped after onDestroy, when context is null.
        if(context != null && errorText != null)
            errorText.setVisibility(View.VISIBLE);
    }

    // Lowercase hex encoding, two characters per byte.
    private static String toHex(byte bytes[])
    {
        StringBuilder stringbuilder = new StringBuilder();
        int length = bytes.length;
        for(int j = 0; j < length; j++)
        {
            byte b = bytes[j];
            // Example: byte 0x3c gives high nibble 3, written as '3', then low nibble 12, written
            // as 'a' + 2 = 'c', so "3c".
            int nibble = b >>> 4 & 0xf;
            byte nibbleCount = 0;
            do
            {
                // Nibbles 0-9 map to '0'-'9' and 10-15 to 'a'-'f'; a
                // 20-byte SHA-1 digest becomes 40 characters.
                char hexDigit = nibble < 0 || nibble > 9 ? (char)((nibble - 10) + 'a') : (char)(nibble + '0');
                stringbuilder.append(hexDigit);
                nibble = b & 0xf;
                nibbleCount++;
            }
            while(nibbleCount < 2);
        }

        return stringbuilder.toString();
    }

    public static String sha1(String str)
            throws UnsupportedEncodingException, NoSuchAlgorithmException
    {
        // ISO-8859-1 maps each character to one byte, so str.length() equals the number of bytes
        // digested; the result is 40 lowercase hex characters.
        MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
        messagedigest.update(str.getBytes("iso-8859-1"), 0, str.length());
        return toHex(messagedigest.digest());
    }

    private boolean isNetworkAvailable()
    {
        // getActiveNetworkInfo returns null when there is no default network, and a present
        // network must also report connected.
        NetworkInfo connMgr =
                ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
        return connMgr != null && connMgr.isConnected();
    }

    private void showPrivacyDialogIfNeeded()
    {
        if(PrivacyPreferences.shouldShowPrivacyDialog(getApplicationContext()))
        {
            PrivacyDialogFragment privacyDialog = new PrivacyDialogFragment();
            privacyDialog.show(getSupportFragmentManager(), "tag");
            privacyDialog.setCancelable(true);
        }
    }

    /**
     * Static fields are shared by every instance and survive recreation; sessionId is also visible
     * to the package.
     */
    private static Tracker tracker;
    static String sessionId = "";
    private static String sessionToken;
    private static String loginToken = "";
    private static String salt = "";
    private RecyclerView channelRecycler;
    ChannelAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    Toast toast;
    private Context context;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private Handler handler;
    private ImageView overflowMenuButton;
    private MenuController overflowMenu;
    private ImageLoader imageLoader;
    private TextView errorText;
    private DisplayImageOptions imageOptions;
    private ChannelList channels;
    private ChannelNames channelIds;
    private ChannelNames secondaryChannelIds;
    /**
     * Position of the last clicked channel, passed to the player as "itemClicked".
     */
    private int selectedIndex;
    /**
     * True once selectChannel has run for the current click; it limits re-identifying to one
     * attempt.
     */
    private boolean sessionChecked;
    /**
     * Set on the first click and never cleared here, so later logins go to selectChannel instead
     * of LoadChannelIdsTask.
     */
    private boolean channelRequested;
    /**
     * True until the first D-pad press moves focus into the grid; while false dispatchKeyEvent
     * consumes D-pad repeats and key-ups.
     */
    private boolean toolbarFocused;
    private boolean previewMode;
    boolean backPressedOnce;

    /**
     * Raw AsyncTask: the Object bridge methods cast to the Void overloads, which do the work on
     * the worker and UI threads.
     */
    private class LoadChannelsTask extends AsyncTask
    {

        @Override
        protected Object doInBackground(Object[] aobj)
        {
            return doInBackground((Void[])aobj);
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            onPostExecute((Void)obj);
        }

        protected Void doInBackground(Void avoid[])
        {
            try {
                // The public list comes from baseUrl; this task's own channels field, a List,
                // shadows the activity's ChannelList of the same name.
                channels = (List<Channel>)
                        ServerApi.fetchObject(AppConfig.baseUrl + "/api/channels",
                                (byte) 116);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return null;
            }
            return null;
        }

        protected void onPostExecute(Void void1)
        {
            if(context == null)
            {
                return;
            } else
            {
                if(progressBar != null)
                    progressBar.setVisibility(View.GONE);
                // A null list and an empty list both end with the same "list of channels" toast
                // and no retry text.
                if(channels != null)
                {
                    if(channels.size() > 0)
                    {
                        // The list is wrapped in a ChannelList and published to
                        // AppConfig.channelList before the adapter is built.
                        ChannelActivity.this.channels = new ChannelList();
                        ChannelActivity.this.channels.setChannels(channels);
                        AppConfig.channelList = ChannelActivity.this.channels;
                        setupAdapter();
                    } else
                    if(toast != null)
                    {
                        toast.setText(context.getString(R.string.list_of_channels));
                        toast.show();
                    }
                } else
                if(toast != null)
                {
                    toast.setText(context.getString(R.string.list_of_channels));
                    toast.show();
                }
                return;
            }
        }

        List<Channel> channels;

        private LoadChannelsTask()
        {
        }

    }


    private class LoadSessionChannelsTask extends AsyncTask
    {

        @Override
        protected Object doInBackground(Object[] aobj)
        {
            return doInBackground((Void[])aobj);
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            onPostExecute((Void)obj);
        }

        protected Void doInBackground(Void avoid[])
        {
            try
            {
                // The session list is requested with the session id and token as query parameters.
                ChannelList response =
                        (ChannelList)ServerApi.parseXml(AppConfig.clientApiUrl +
                                "/channel/list?session_id=" +
                                sessionId +
                                "&access_token=" +
                                sessionToken, (byte) 103);
                String listName = response.getListName();
                channels = new ChannelList();
                channels.setListName(listName);
                // Keep only the channels whose external id is in the allowed list.
                for(int i = 0; i < response.getChannels().size(); i++)
                {
                    // Matching ignores case and stops at the first hit, so each channel is added
                    // at most once. Example: allowed ids ["RTS1"] and external ids "rts1" and
                    // "xyz" keep only the channel "rts1".
                    for(int j = 0; j < channelIds.getChannels().size(); j++)
                        if(channelIds.getChannels().get(j).equalsIgnoreCase(response.getChannel(i).getExternalId()))
                        {
                            channels.getChannels().add(response.getChannel(i));
                            break;
                        }
                }

            }
            catch(Exception exception)
            {
                // On an exception channels keeps whatever it held: the previous value if parsing
                // failed, or a partly filled list if the loop failed.
                exception.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void void1)
        {
            if(context == null)
            {
                return;
            } else
            {
                if(progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if(channels != null)
                {
                    // An empty filtered list shows the server's list name as the message instead
                    // of opening a grid.
                    if(channels.getChannels().size() > 0)
                    {
                        AppConfig.channelList = channels;
                        setupAdapter();
                    } else
                    if(channels.getListName() != null && toast != null)
                    {
                        toast.setText(channels.getListName());
                        toast.show();
                    }
                } else
                if(toast != null)
                {
                    // Only a null list reveals the tappable error text for a retry.
                    toast.setText(context.getString(R.string.channels_failed));
                    toast.show();
                    showError();
                }
                return;
            }
        }

        private LoadSessionChannelsTask()
        {
        }

    }


    private class LoadChannelIdsTask extends AsyncTask
    {

        @Override
        protected Object doInBackground(Object[] aobj)
        {
            return doInBackground((Void[])aobj);
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            onPostExecute((Void)obj);
        }

        protected Void doInBackground(Void avoid[])
        {
            try
            {
                // The allowed ids are fetched with AppConfig.accessToken as authorisation.
                channelIds =
                        (ChannelNames)ServerApi.fetchAuthorizedObject(AppConfig.channelListUrl,
                                (byte) 118, AppConfig.accessToken);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return null;
            }

            return null;
        }

        protected void onPostExecute(Void void1)
        {
            if(context == null)
                return;
            if(progressBar != null)
                progressBar.setVisibility(View.GONE);
            if(channelIds != null)
            {
                // Preview mode uses the public list, other modes the session list filtered by
                // these ids.
                if(previewMode)
                    (new LoadChannelsTask()).execute(new Void[0]);
                else
                    (new LoadSessionChannelsTask()).execute(new Void[0]);
            } else
            if(toast != null)
            {
                toast.setText(context.getString(R.string.identify_failed));
                toast.show();
            }
        }

        private LoadChannelIdsTask()
        {
        }

    }

    private class SessionLoginTask extends AsyncTask
    {

        @Override
        protected Object doInBackground(Object[] aobj)
        {
            return doInBackground((Void[])aobj);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            onPostExecute((Void)obj);
        }

        protected Void doInBackground(Void avoid[])
        {
            try
            {
                // Logs in with only the session id in the URL path.
                loginResponse =
                        (Credentials)ServerApi.parseXml(AppConfig.clientApiUrl +
                                "/user/login/session_id/" +
                                sessionId, (byte) 101);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return null;
            }
            return null;
        }

        protected void onPostExecute(Void void1)
        {
            if(context == null)
                return;
            if(loginResponse != null)
            {
                // A missing key means the login failed.
                loginToken = loginResponse.getKey();
                // With no key, the server's message is shown if present.
                // Otherwise a generic wrong-credentials message is shown.
                if(loginToken == null)
                {
                    if(loginResponse.getMessage() != null)
                    {
                        if(toast != null)
                        {
                            toast.setText(loginResponse.getMessage());
                            toast.show();
                        }
                    } else
                    if(toast != null)
                    {
                        toast.setText(context.getString(R.string.wrong_credientals));
                        toast.show();
                    }
                } else
                {
                    try
                    {
                        // The token is the SHA-1 hex of salt followed by the key; if hashing
                        // throws, sessionToken keeps its previous value and the flow still
                        // continues.
                        sessionToken = sha1(salt + loginToken);
                    } catch(NoSuchAlgorithmException e)
                    {
                        e.printStackTrace();
                    } catch(UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    } catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    // A login started by a click retries that click; otherwise channel loading
                    // resumes with the id list.
                    if(!channelRequested)
                        (new LoadChannelIdsTask()).execute(new Void[0]);
                    else
                        selectChannel(selectedIndex);
                }
            } else
            if(toast != null)
            {
                // The progress bar is hidden only inside the toast check.
                toast.setText(context.getString(R.string.identify_failed));
                toast.show();
                if(progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        }

        Credentials loginResponse;

        private SessionLoginTask()
        {
        }

    }


    private class IdentifyTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] aobj)
        {
            return doInBackground((Void[])aobj);
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            onPostExecute((Void)obj);
        }

        protected Void doInBackground(Void avoid[])
        {
            try
            {
                // Asks the server for a new session id.
                configResponse =
                        (IdentifyResponse)ServerApi.parseXml(AppConfig.clientApiUrl + "/config/identify",
                                (byte) 100);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                return null;
            }
            return null;
        }

        protected void onPostExecute(Void void1)
        {
            if(context == null)
                return;
            if(configResponse != null)
            {
                // The new id replaces the static sessionId, and SessionLoginTask derives the
                // matching token from it.
                sessionId = configResponse.getSessionId();
                (new SessionLoginTask()).execute(new Void[0]);
            } else
            if(toast != null)
            {
                toast.setText(context.getString(R.string.identify_failed));
                toast.show();
                if(progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        }

        IdentifyResponse configResponse;

        private IdentifyTask()
        {
        }

    }

}

/*
 * Exercises ChannelActivity end to end against a running ProviderServer: the grid for a logged-in
 * user and for the public preview, a failed list load and its retry, channel taps, the overflow
 * menu, the double back press and the privacy dialog. Login intents come from AppTestSupport.logIn
 * and carry the session extras the screen reads. openChannels builds the activity and then settles
 * queued work so the grid is filled before any assertion. Started activities are read one at a
 * time through nextStarted, and preferences written in one activity persist to the next in the
 * same test, which the privacy test depends on.
 */
package rs.evnorex.daljinac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rs.evnorex.daljinac.AppTestSupport.PASSWORD;
import static rs.evnorex.daljinac.AppTestSupport.PHONE;
import static rs.evnorex.daljinac.AppTestSupport.logIn;
import static rs.evnorex.daljinac.AppTestSupport.nextStarted;
import static rs.evnorex.daljinac.AppTestSupport.prefs;
import static rs.evnorex.daljinac.AppTestSupport.runQueued;
import static rs.evnorex.daljinac.AppTestSupport.settle;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import rs.evnorex.daljinac.activities.ChannelActivity;
import rs.evnorex.daljinac.activities.LoginActivity;
import rs.evnorex.daljinac.activities.MyProfileActivity;
import rs.evnorex.daljinac.activities.SettingsDaljinac;
import rs.evnorex.daljinac.exo.PlayerActivity;
import standin.ProviderServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelScreenTest {

    /**
     * Kept so a test can ask whether a session still exists after logout.
     */
    private ProviderServer provider;

    @Before
    public void startProvider() {
        provider = ProviderServer.start();
    }

    /**
     * settle runs after setup because the channel list arrives through background work; without it
     * the grid would still be empty.
     */
    private ActivityController<ChannelActivity> openChannels(Intent intent) throws Exception {
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class, intent).setup();
        settle();
        return controller;
    }

    /**
     * Builds each item through the adapter rather than reading laid-out children, so every entry
     * is seen even when the grid has not been measured.
     */
    private static List<String> shownNames(ChannelActivity activity) {
        GridView grid = activity.findViewById(R.id.channelList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) item.findViewById(R.id.channel_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void loggedInGridShowsTheUsersPackageAndFollowsRotation() throws Exception {
        ActivityController<ChannelActivity> controller = openChannels(logIn(PHONE, PASSWORD));
        ChannelActivity activity = controller.get();

        // The logged-in user's package holds three channels in provider order, and portrait gives
        // three columns.
        assertEquals(List.of("RTS 1", "RTS 2", "Pink"), shownNames(activity));
        GridView grid = activity.findViewById(R.id.channelList);
        assertEquals(3, grid.getNumColumns());

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The main looper is idled after the change so any work queued by it has run before the
        // column count is read as 5.
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, grid.getNumColumns());
    }

    @Test
    public void previewShowsThePublicListWithoutMenu() throws Exception {
        // The listOfChannels extra with no session opens the public list of six channels, with the
        // overflow menu hidden.
        Intent preview = new Intent().putExtra("listOfChannels", true);
        ChannelActivity activity = openChannels(preview).get();

        assertEquals(List.of("RTS 1", "RTS 2", "Pink", "N1", "Arena Sport 1", "Prva"), shownNames(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.overflow_menu).getVisibility());
        // Preview must leave skipLogin off, so a later LoginActivity start still shows the form
        // instead of logging in by itself.
        assertFalse(prefs().getBoolean("skipLogin", false));
    }

    @Test
    public void aFailedListLoadShowsTheErrorTextWhoseTapLoadsAgain() throws Exception {
        Intent channels = logIn(PHONE, PASSWORD);
        // Background tasks go to a paused executor so the test decides when each step runs: first
        // the channel ids, then, with the provider cut off, the list request.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, channels).setup().get();
        // the channel ids arrive; then the provider can't be reached for the list
        background.runAll();
        AppTestSupport.cutOffProvider();
        // runQueued runs the list request and delivers its failure, which shows the toast and the
        // error text.
        runQueued(background);

        assertEquals(activity.getString(R.string.channels_failed), ShadowToast.getTextOfLatestToast());
        TextView error = activity.findViewById(R.id.list_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Restarting the provider before the tap lets the retried request succeed; the tap hides
        // the error text at once, before that request has run.
        ProviderServer.start();
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        runQueued(background);
        assertEquals(List.of("RTS 1", "RTS 2", "Pink"), shownNames(activity));
    }

    @Test
    public void tappingAChannelOpensThePlayerOrTheExternalOne() throws Exception {
        ChannelActivity activity = openChannels(logIn(PHONE, PASSWORD)).get();
        GridView grid = activity.findViewById(R.id.channelList);

        // Position 1 is the second channel; its stream URL, its external id and the grid position
        // all go into the player intent.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent play = nextStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://stream.provider.example/live/rts2.m3u8", play.getDataString());
        assertEquals("rts2", play.getStringExtra("content_id"));
        assertEquals(1, play.getIntExtra("itemClicked", -1));

        // With customPlayer set, a tap hands the stream to any app that views video instead of
        // opening PlayerActivity.
        prefs().edit().putBoolean("customPlayer", true).commit();
        grid.getAdapter().getView(2, null, grid).performClick();
        Intent external = nextStarted();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("video/*", external.getType());
    }

    @Test
    public void overflowMenuOpensEachScreenAndLogsOut() throws Exception {
        Intent channels = logIn(PHONE, PASSWORD);
        // The session id is kept to check afterwards that logout ended it on the provider.
        String sessionId = channels.getStringExtra("sessionID");
        ChannelActivity activity = openChannels(channels).get();

        // the menu key as the window delivers it
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // The menu key opens a popup of five items: profile, settings, about, terms and logout.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        assertEquals(5, menu.getMenu().size());

        menu.getMenu().performIdentifierAction(R.id.action_profile, 0);
        assertEquals(MyProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
        menu.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(SettingsDaljinac.class.getName(), nextStarted().getComponent().getClassName());
        menu.getMenu().performIdentifierAction(R.id.action_about, 0);
        // The dialog is shown through queued work, so the looper is idled before the latest
        // dialog's title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.about_us), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        menu.getMenu().performIdentifierAction(R.id.action_terms, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.toc), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        // Logout starts LoginActivity with NEW_TASK and CLEAR_TASK, so no earlier screen stays in
        // the back stack; it also clears skipLogin and ends the session, and settle lets the
        // logout request finish.
        menu.getMenu().performIdentifierAction(R.id.action_logout, 0);
        settle();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertFalse(prefs().getBoolean("skipLogin", true));
        assertFalse(provider.hasSession(sessionId));
    }

    @Test
    public void backTwiceLogsOutAndLeaves() throws Exception {
        Intent channels = logIn(PHONE, PASSWORD);
        String sessionId = channels.getStringExtra("sessionID");
        ChannelActivity activity = openChannels(channels).get();

        // The first back press only shows a toast and leaves the activity open; the second logs
        // out and finishes it, with settle letting the logout request reach the provider.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_clicked), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        settle();

        assertTrue(activity.isFinishing());
        assertFalse(provider.hasSession(sessionId));
    }

    @Test
    public void privacyDialogStaysAwayOnceItsBoxIsTicked() throws Exception {
        Intent channels = logIn(PHONE, PASSWORD);
        ChannelActivity first = openChannels(channels).get();
        // The privacy dialog opens by itself on the first start; its root view is taken from the
        // OK button so the link, the box and the button can all be found.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).getRootView();
        // The dialog fragment is registered under the literal tag "tag".
        assertNotNull(first.getFragmentManager().findFragmentByTag("tag"));
        dialog.findViewById(R.id.link).performClick();
        assertEquals("http://remote-tv.example/uslovi-koriscenja", nextStarted().getStringExtra("url"));

        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        dialog.findViewById(R.id.buttonOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reopening with the same intent shows whether the ticked box was stored: no dialog
        // fragment this time.
        ChannelActivity second = openChannels(channels).get();
        assertNull(second.getFragmentManager().findFragmentByTag("tag"));
    }
}

/*
 * Covers LoginActivity against a ProviderServer that is reset before each test: the form on first
 * start, a good login and what it stores, each kind of refused login, the layout after the intro,
 * automatic login on the next start, and the links and dialogs. Most tests go through
 * AppTestSupport.logIn, which fills the form and returns the intent the screen started; the rest
 * read started intents with nextStarted. Preferences such as skipLogin and the saved credentials
 * carry from one activity to the next within a test, which is how nextStartLogsInByItself reaches
 * the splash path.
 */
package rs.evnorex.daljinac;

import static org.junit.Assert.assertArrayEquals;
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
import static rs.evnorex.daljinac.AppTestSupport.settle;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rs.evnorex.daljinac.activities.ChannelActivity;
import rs.evnorex.daljinac.activities.LoginActivity;
import rs.evnorex.daljinac.activities.WebViewActivity;
import standin.ProviderServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ProviderServer provider;

    @Before
    public void startProvider() {
        provider = ProviderServer.start();
        // reset runs every time so that each test sees the provider in the same state, whatever an
        // earlier test left behind.
        provider.reset();
    }

    private LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void startShowsTheLoginForm() {
        LoginActivity activity = start();

        // With no saved login the splash is hidden and the form is shown at once.
        assertEquals(View.GONE, activity.findViewById(R.id.splash_frame).getVisibility());
        assertTrue(activity.findViewById(R.id.login_user).isShown());
        assertTrue(activity.findViewById(R.id.list_of_channels).hasOnClickListeners());
        // the country code shows once a number is typed
        ((EditText) activity.findViewById(R.id.login_user)).setText("641");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.country_code).getVisibility());
    }

    @Test
    public void loginOpensTheChannelScreenWithTheSessionAndSavesTheCredentials() throws Exception {
        Intent channels = logIn(PHONE, PASSWORD);

        assertEquals(ChannelActivity.class.getName(), channels.getComponent().getClassName());
        String sessionId = channels.getStringExtra("sessionID");
        assertTrue(provider.hasSession(sessionId));
        assertEquals(PHONE, provider.sessionUser(sessionId));
        // The session token extra is checked only by its length, 40 characters.
        assertEquals(40, channels.getStringExtra("sessionToken").length());
        assertEquals(PHONE, prefs().getString("username", null));
        assertEquals(PASSWORD, prefs().getString("password", null));
        // deviceRegistrated is set as part of a successful login, alongside the saved phone and
        // password.
        assertTrue(prefs().getBoolean("deviceRegistrated", false));
    }

    @Test
    public void loginErrorsAreShownAndNoScreenOpens() throws Exception {
        LoginActivity activity = start();

        // Three failures in order: an empty password is caught on the device, a wrong one returns
        // the provider's message, and no network gives the no_connection toast; after all three no
        // screen has been started.
        logIn(activity, PHONE, "");
        assertEquals(activity.getString(R.string.login_validate), ShadowToast.getTextOfLatestToast());

        logIn(activity, PHONE, "pogresna");
        assertEquals("Pogrešan broj telefona ili lozinka", ShadowToast.getTextOfLatestToast());

        // setNetwork(-1) leaves the device without a connection, as the no_connection toast that
        // follows shows.
        AppTestSupport.setNetwork(-1);
        logIn(activity, PHONE, PASSWORD);
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void aFailedLoginLeavesTheFormWhereTheIntroPutIt() throws Exception {
        LoginActivity activity = start();
        int[] before = formOnScreen(activity);

        logIn(activity, PHONE, "pogresna");

        // The form must stay where the intro left it, starting at or below the top of the screen,
        // with the password field ending above the login button.
        assertArrayEquals(before, formOnScreen(activity));
        assertTrue(before[0] >= 0);
        assertTrue(before[1] + activity.findViewById(R.id.login_pass).getHeight() <= before[2]);
    }

    @Test
    public void eachFailedLoginStepLetsTheUserTryAgain() throws Exception {
        AppTestSupport.eachFailedLoginStepLetsTheUserTryAgain(this::start);
    }

    /** Lets the intro run, then gives the top of the phone and password fields and the login button. */
    private static int[] formOnScreen(LoginActivity activity) {
        // Three seconds lets the intro finish before any position is read, so both calls measure
        // the settled layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int[] tops = new int[3];
        int[] location = new int[2];
        int[] ids = {R.id.login_user, R.id.login_pass, R.id.btn_login};
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).getLocationOnScreen(location);
            // Only the y coordinate is kept, giving the top of each view.
            tops[i] = location[1];
        }
        return tops;
    }

    @Test
    public void nextStartLogsInByItself() throws Exception {
        Intent channels = logIn(PHONE, PASSWORD);
        Robolectric.buildActivity(ChannelActivity.class, channels).setup();
        assertTrue(prefs().getBoolean("skipLogin", false));

        // With skipLogin set and the credentials saved, a new LoginActivity shows the splash and,
        // once settled, starts ChannelActivity without any input.
        LoginActivity again = start();
        settle();

        assertEquals(View.VISIBLE, again.findViewById(R.id.splash_frame).getVisibility());
        assertEquals(ChannelActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theIntroLinkLogsInAndKeepsTheLoginScreen() throws Exception {
        LoginActivity activity = start();
        ((EditText) activity.findViewById(R.id.login_user)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.login_pass)).setText(PASSWORD);

        // The intro link logs in with the typed credentials and starts the next screen with free
        // set to true, while the login screen stays open.
        activity.findViewById(R.id.login_intro_link).performClick();
        settle();

        assertTrue(nextStarted().getBooleanExtra("free", false));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void linksOpenTheirPagesAndDialogs() {
        LoginActivity activity = start();

        activity.findViewById(R.id.btn_register).performClick();
        assertEquals("http://remote.tvapp.example/registracija", nextStarted().getStringExtra("url"));
        activity.findViewById(R.id.login_support).performClick();
        assertEquals("http://remote.tvapp.example/podrska", nextStarted().getStringExtra("url"));
        ((EditText) activity.findViewById(R.id.login_user)).setText("");
        // With the phone field emptied, the forgot-password page still opens; the URL is checked
        // only up to its phone parameter, so that value is not fixed here.
        activity.findViewById(R.id.btn_forget).performClick();
        Intent forgot = nextStarted();
        assertEquals(WebViewActivity.class.getName(), forgot.getComponent().getClassName());
        assertTrue(forgot.getStringExtra("url").startsWith("http://remote.tvapp.example/zaboravljena-lozinka?phone="));

        activity.findViewById(R.id.about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.about_us), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        activity.findViewById(R.id.terms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.toc), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        // The terms dialog is shown as a fragment tagged "tac".
        assertNotNull(activity.getFragmentManager().findFragmentByTag("tac"));
    }

    @Test
    public void webViewActivityLoadsTheGivenPage() {
        Intent intent = new Intent().putExtra("url", "http://remote.tvapp.example/podrska");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        android.webkit.WebView webView = activity.findViewById(R.id.webView);
        // The WebView shadow records the last URL handed to loadUrl, which is what is compared
        // here.
        assertEquals("http://remote.tvapp.example/podrska", shadowOf(webView).getLastLoadedUrl());
    }
}

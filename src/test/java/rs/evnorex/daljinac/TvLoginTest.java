/*
 * Robolectric tests of signing in on a television. startOnTv makes the device read as a TV, starts
 * LoginActivity, and builds TVLoginActivity from the intent that LoginActivity hands over. The
 * tests log in through AppTestSupport, run its shared routine for failed login steps with TV
 * screens, and open the registration dialog.
 */
package rs.evnorex.daljinac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rs.evnorex.daljinac.AppTestSupport.PASSWORD;
import static rs.evnorex.daljinac.AppTestSupport.PHONE;
import static rs.evnorex.daljinac.AppTestSupport.logIn;
import static rs.evnorex.daljinac.AppTestSupport.nextStarted;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rs.evnorex.daljinac.activities.ChannelActivity;
import rs.evnorex.daljinac.activities.LoginActivity;
import rs.evnorex.daljinac.activities.TVLoginActivity;
import rs.evnorex.daljinac.fragments.tv.TvRegistrationDialogFragment;
import standin.ProviderServer;

@RunWith(RobolectricTestRunner.class)
public class TvLoginTest {

    private TVLoginActivity startOnTv() {
        // The leading + adds to the current qualifiers. The UiModeManager mode is also set, so the
        // device reads as a TV both through resources and through the mode service.
        RuntimeEnvironment.setQualifiers("+w960dp-h540dp-land-television");
        UiModeManager uiMode = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // LoginActivity must hand over to TVLoginActivity as soon as it is set up. The started
        // intent is reused so the TV screen gets whatever extras it was given.
        Intent handOver = nextStarted();
        assertEquals(TVLoginActivity.class.getName(), handOver.getComponent().getClassName());
        return Robolectric.buildActivity(TVLoginActivity.class, handOver).setup().get();
    }

    @Test
    public void tvLoginOpensTheChannelScreen() throws Exception {
        ProviderServer provider = ProviderServer.start();
        TVLoginActivity activity = startOnTv();
        // On TV these views are GONE, which frees their space, whereas the profile's links on TV
        // only become INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_forget).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_support).getVisibility());

        logIn(activity, PHONE, PASSWORD);

        Intent channels = nextStarted();
        assertEquals(ChannelActivity.class.getName(), channels.getComponent().getClassName());
        assertTrue(provider.hasSession(channels.getStringExtra("sessionID")));
        // A successful login starts the channel screen with a session the provider knows, and it
        // finishes the login screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachFailedTvLoginStepLetsTheUserTryAgain() throws Exception {
        // reset() runs before the shared routine, which gets each of its login screens from
        // startOnTv.
        ProviderServer.start().reset();
        AppTestSupport.eachFailedLoginStepLetsTheUserTryAgain(this::startOnTv);
    }

    @Test
    public void registerOpensTheTvRegistrationDialog() {
        TVLoginActivity activity = startOnTv();

        activity.findViewById(R.id.btn_register).performClick();
        // The dialog fragment is shown through a fragment transaction that runs on the main
        // looper, so idling the looper lets the fragment and its dialog exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment is looked up under the tag "reg" in the framework fragment manager, which
        // the support manager used by the app wraps.
        assertTrue(activity.getFragmentManager().findFragmentByTag("reg") instanceof TvRegistrationDialogFragment);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.about_us), shadowOf(dialog).getTitle());
    }
}

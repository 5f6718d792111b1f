/*
 * Gives the app tests the steps for driving login by hand: typing credentials and clicking,
 * draining the AsyncTask executor and main looper until the app's chains of background steps end,
 * and reading the started activity and saved preferences. Failures come from pointing the HTTP
 * proxy at a closed port or changing the active network, and ProviderServer.start undoes the proxy
 * cut. The failed-login scenario takes a Supplier, so phone and TV login screens run the same
 * steps.
 */
package rs.evnorex.daljinac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import rs.evnorex.daljinac.activities.ChannelActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.ProviderServer;

/** What the tests share: the provider stand-in's users, and running the app's background work. */
final class AppTestSupport {

    /** A user of the stand-in's data file, with the package Osnovni: rts1, rts2, pink. */
    static final String PHONE = "381641234567";
    static final String PASSWORD = "lozinka123";

    private AppTestSupport() {
    }

    /** Runs the queued AsyncTasks and their onPostExecute steps until the chain they start ends. */
    static void settle() throws InterruptedException {
        // A fixed eight rounds, so a chain of more than eight background-then-main hops is left
        // unfinished.
        for (int round = 0; round < 8; round++) {
            CountDownLatch done = new CountDownLatch(1);
            // The marker task runs after every task queued before it on the serial executor, so
            // the latch opens only once they finish.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            // The result of await is ignored: after 20 seconds the round goes on even if tasks are
            // still running.
            done.await(20, TimeUnit.SECONDS);
            // Runs the onPostExecute steps posted to the main looper, which may queue the next
            // task for the following round.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types the credentials into the login screen shown by activity and presses login. */
    static void logIn(Activity activity, String phone, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.login_user)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_pass)).setText(password);
        // performClick runs the login handler synchronously; its background work waits for settle.
        activity.findViewById(R.id.btn_login).performClick();
        settle();
    }

    /** Logs the user in from a freshly started phone login screen; gives the channel screen's intent. */
    static Intent logIn(String phone, String password) throws InterruptedException {
        Activity login = Robolectric.buildActivity(rs.evnorex.daljinac.activities.LoginActivity.class).setup().get();
        logIn(login, phone, password);
        // null if the login started no activity.
        return nextStarted();
    }

    /** Points the plain HTTP proxy at a closed port, so requests fail until ProviderServer.start(). */
    static void cutOffProvider() throws IOException {
        // Port 0 picks a free port, which is closed when the try block ends, so connections to it
        // are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Runs the queued background work and what it posts, until no more is queued. */
    static void runQueued(PausedExecutorService background) {
        // Idles the looper before each runAll, so work the main thread posts is queued too; the
        // loop ends when runAll finds nothing to run.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    /**
     * A login whose auth request, device registration or identify step fails shows a message and
     * the form, and a later try goes through; start gives a freshly started login screen.
     */
    static void eachFailedLoginStepLetsTheUserTryAgain(Supplier<Activity> start) throws IOException {
        PausedExecutorService background = new PausedExecutorService();
        // Background tasks now wait in this executor until runAll, which lets the test cut the
        // provider between steps.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Activity activity = start.get();
        ((EditText) activity.findViewById(R.id.login_user)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.login_pass)).setText(PASSWORD);

        // Cut before the first click, so the auth request itself fails.
        cutOffProvider();
        activity.findViewById(R.id.btn_login).performClick();
        runQueued(background);
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());

        // auth goes through, then the new device can't be registered
        ProviderServer.start();
        activity.findViewById(R.id.btn_login).performClick();
        // Only the auth request runs, and its result posts the next request before the cut, so the
        // device registration is the request that fails.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        cutOffProvider();
        runQueued(background);
        assertEquals(activity.getString(R.string.identify_failed), ShadowToast.getTextOfLatestToast());
        // A failed registration must leave no deviceRegistrated preference behind.
        assertFalse(prefs().contains("deviceRegistrated"));

        ProviderServer.start();
        // With the provider back, the same form logs in without retyping.
        activity.findViewById(R.id.btn_login).performClick();
        runQueued(background);
        assertEquals(ChannelActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the provider no longer knows the saved device: the automatic login can't identify it
        prefs().edit().putBoolean("skipLogin", true).putString("UUID", "nepoznat-uredjaj").commit();
        // A fresh login screen with skipLogin set tries the automatic login at once.
        activity = start.get();
        runQueued(background);
        assertEquals(activity.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        // The splash is hidden again so the form can be used.
        assertEquals(View.GONE, activity.findViewById(R.id.splash_frame).getVisibility());
        assertNull(nextStarted());
    }

    static Intent nextStarted() {
        // Each call removes the intent it returns, so the next call gives the following start, or
        // null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Makes the active network Wi-Fi, mobile data, or none (type -1). */
    static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types are ConnectivityManager's, such as TYPE_WIFI 1 or TYPE_MOBILE 0, given subtype 0
        // as available and connected; a negative type leaves no active network.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}

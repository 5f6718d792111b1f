package rs.evnorex.daljinac;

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
import android.widget.EditText;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests share: the provider stand-in's users, and running the app's background work. */
final class AppTestSupport {

    /** A user of the stand-in's data file, with the package Osnovni: rts1, rts2, pink. */
    static final String PHONE = "381641234567";
    static final String PASSWORD = "lozinka123";

    private AppTestSupport() {
    }

    /** Runs the queued AsyncTasks and their onPostExecute steps until the chain they start ends. */
    static void settle() throws InterruptedException {
        for (int round = 0; round < 8; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types the credentials into the login screen shown by activity and presses login. */
    static void logIn(Activity activity, String phone, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.login_user)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_pass)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        settle();
    }

    /** Logs the user in from a freshly started phone login screen; gives the channel screen's intent. */
    static Intent logIn(String phone, String password) throws InterruptedException {
        Activity login = Robolectric.buildActivity(rs.evnorex.daljinac.activities.LoginActivity.class).setup().get();
        logIn(login, phone, password);
        return nextStarted();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Makes the active network Wi-Fi, mobile data, or none (type -1). */
    static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}

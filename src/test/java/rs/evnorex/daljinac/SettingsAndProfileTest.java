/*
 * Robolectric tests of the settings list and the profile screen, run against a ProviderServer
 * whose stored users and sessions the tests read back. The settings test clicks each list row
 * twice and reads the result from SharedPreferences through prefs(), then scrolls a list in a
 * window one row high. The profile tests log in, either with logIn or by writing username and
 * password to prefs. They open MyProfileActivity through openProfile, submit the form with fill,
 * and check the provider's stored user, the latest toast and the next started activity.
 * TVLoginFragment.active is a static flag that outlives a test, so startProvider clears it.
 */
package rs.evnorex.daljinac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rs.evnorex.daljinac.AppTestSupport.logIn;
import static rs.evnorex.daljinac.AppTestSupport.nextStarted;
import static rs.evnorex.daljinac.AppTestSupport.prefs;
import static rs.evnorex.daljinac.AppTestSupport.settle;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rs.evnorex.daljinac.activities.ChannelActivity;
import rs.evnorex.daljinac.activities.LoginActivity;
import rs.evnorex.daljinac.activities.MyProfileActivity;
import rs.evnorex.daljinac.activities.SettingsDaljinac;
import rs.evnorex.daljinac.fragments.tv.TVLoginFragment;
import standin.ProviderServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndProfileTest {

    /** A user whose profile the tests change; the stand-in's data is reloaded before each test. */
    private static final String PHONE = "381603456789";
    private static final String PASSWORD = "sifra789";

    private ProviderServer provider;

    @Before
    public void startProvider() {
        // start() is called for every test, and reset() then restores the stored users, because
        // profileLoadsSavesAndLogsOut changes this user's names and password.
        provider = ProviderServer.start();
        provider.reset();
        // The last test sets this static flag to true, which hides the profile's links, and tests
        // may run in any order.
        TVLoginFragment.active = false;
    }

    @Test
    public void eachSettingSwitchesItsPreferenceOnAndOff() {
        SettingsDaljinac activity = Robolectric.buildActivity(SettingsDaljinac.class).setup().get();
        ListView list = activity.findViewById(R.id.listview_settings);
        // Row order in the list is assumed: position 0 is customPlayer, 1 is playListType and 2 is
        // mobileNet, so the loop uses the position as the index into keys.
        String[] keys = {"customPlayer", "playListType", "mobileNet"};

        for (int position = 0; position < keys.length; position++) {
            // The row view is built straight from the adapter with no convertView and handed to
            // performItemClick, with the position also passed as the id.
            View row = list.getAdapter().getView(position, null, list);
            list.performItemClick(row, position, position);
            // Each check reads the key with the opposite default, so a key that was never stored
            // fails. After the first click it must be stored as true, and after the second as
            // false.
            assertTrue(keys[position], prefs().getBoolean(keys[position], false));
            list.performItemClick(row, position, position);
            assertFalse(keys[position], prefs().getBoolean(keys[position], true));
        }
        // The preference is written directly rather than by a click, so this checks that a rebuilt
        // row reads its text from the stored value: with playListType true, row 1 shows
        // "Horizontalni".
        prefs().edit().putBoolean("playListType", true).commit();
        TextView value = list.getAdapter().getView(1, null, list).findViewById(R.id.settings_font);
        assertEquals("Horizontalni", value.getText().toString());

        // a window one row high (split screen): scrolling reuses a row's view only for a row like it
        RuntimeEnvironment.setQualifiers("w640dp-h100dp");
        ListView oneRow = Robolectric.buildActivity(SettingsDaljinac.class).setup().get().findViewById(R.id.listview_settings);
        // Scrolling down and then back to the top makes each row the single visible one in turn.
        // With one row on screen, the first visible position must equal the selected position.
        for (int position : new int[] {1, 2, 0}) {
            oneRow.setSelection(position);
            // setSelection only requests a layout, which runs on the main looper, so the looper is
            // idled before the first visible position is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(position, oneRow.getFirstVisiblePosition());
        }
    }

    /**
     * settle() lets the activity's requests to the provider finish before the activity is
     * returned, so callers can read the loaded fields or the toast that followed.
     */
    private MyProfileActivity openProfile() throws Exception {
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Fills all four fields and presses save. Callers that check the provider afterwards call
     * settle() themselves, while the validation checks read the toast at once.
     */
    private static void fill(MyProfileActivity activity, String first, String last, String password, String again) {
        ((EditText) activity.findViewById(R.id.login_new_name)).setText(first);
        ((EditText) activity.findViewById(R.id.login_new_lastname)).setText(last);
        ((EditText) activity.findViewById(R.id.login_pass)).setText(password);
        ((EditText) activity.findViewById(R.id.login_pass_check)).setText(again);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void profileLoadsSavesAndLogsOut() throws Exception {
        // The returned intent opens the channel screen and carries the session id as the sessionID
        // extra, which is checked at the end once the user has been logged out.
        Intent channels = logIn(PHONE, PASSWORD);
        Robolectric.buildActivity(ChannelActivity.class, channels).setup();
        MyProfileActivity activity = openProfile();

        // The user line shows the phone with a leading +, and the form is filled from the
        // provider's stored first and last name.
        assertEquals("Korisnik: +" + PHONE, ((TextView) activity.findViewById(R.id.user_info)).getText().toString());
        assertEquals("Nikola", ((EditText) activity.findViewById(R.id.login_new_name)).getText().toString());
        assertEquals("Nikolić", ((EditText) activity.findViewById(R.id.login_new_lastname)).getText().toString());
        assertEquals("Osnovni", ((TextView) activity.findViewById(R.id.profile_info)).getText().toString());

        // The two passwords match and are long enough, so the form passes validation and is sent;
        // settle() waits for the save.
        fill(activity, "Nikolina", "Novaković", "novasifra", "novasifra");
        settle();

        assertEquals("Nikolina", provider.user(PHONE).get("first_name"));
        assertEquals("Novaković", provider.user(PHONE).get("last_name"));
        assertEquals("novasifra", provider.user(PHONE).get("password"));
        assertEquals("Profil je sačuvan", ShadowToast.getTextOfLatestToast());
        // Saving logs the user out: LoginActivity is started next, skipLogin is stored false (read
        // with default true, so a missing key fails), and the provider drops the session made by
        // the login.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(prefs().getBoolean("skipLogin", true));
        assertFalse(provider.hasSession(channels.getStringExtra("sessionID")));

        // the saved password is now the old one: the profile loads nothing and can't be saved
        MyProfileActivity stale = openProfile();
        assertEquals(stale.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // With no token from a successful load, saving is refused before anything is sent: the
        // profile_no_token toast appears at once, and the provider keeps the new password.
        fill(stale, "Nikola", "Nikolić", "trecasifra", "trecasifra");
        assertEquals(stale.getString(R.string.profile_no_token), ShadowToast.getTextOfLatestToast());
        assertEquals("novasifra", provider.user(PHONE).get("password"));
    }

    @Test
    public void profileInputIsCheckedBeforeSaving() throws Exception {
        // The credentials are written straight into prefs, so the profile loads without going
        // through the login screen.
        prefs().edit().putString("username", PHONE).putString("password", PASSWORD).commit();
        MyProfileActivity activity = openProfile();

        // Each attempt fails one check. An empty first name gives wrong_pass_empty, the
        // 5-character "kratk" gives wrong_min_char while the 9-character "novasifra" passes (so
        // the minimum is 6 to 9), and passwords that differ give wrong_same_passwords.
        fill(activity, "", "Nikolić", "novasifra", "novasifra");
        assertEquals(activity.getString(R.string.wrong_pass_empty), ShadowToast.getTextOfLatestToast());
        fill(activity, "Nikola", "Nikolić", "kratk", "kratk");
        assertEquals(activity.getString(R.string.wrong_min_char), ShadowToast.getTextOfLatestToast());
        fill(activity, "Nikola", "Nikolić", "novasifra", "drugasifra");
        assertEquals(activity.getString(R.string.wrong_same_passwords), ShadowToast.getTextOfLatestToast());
        // Once pending work has finished, nothing has been started and the stored password is
        // unchanged, so none of the three attempts reached the provider.
        settle();
        assertNull(nextStarted());
        assertEquals(PASSWORD, provider.user(PHONE).get("password"));
    }

    @Test
    public void profileLinksOpenPagesAndAreHiddenOnTv() throws Exception {
        prefs().edit().putString("username", PHONE).putString("password", PASSWORD).commit();
        MyProfileActivity activity = openProfile();

        // Each button starts an activity with the page in its url extra. The forgotten-password
        // page also gets the user's phone as a query parameter.
        activity.findViewById(R.id.btn_pay).performClick();
        assertEquals("http://remote-tv.example/placanje", nextStarted().getStringExtra("url"));
        activity.findViewById(R.id.btn_bills).performClick();
        assertEquals("http://remote-tv.example/racuni", nextStarted().getStringExtra("url"));
        activity.findViewById(R.id.btn_forget).performClick();
        assertEquals("http://remote.tvapp.example/zaboravljena-lozinka?phone=" + PHONE, nextStarted().getStringExtra("url"));

        // The flag is set before the second profile is built, because the buttons' visibility is
        // checked only after setup. They become INVISIBLE, which keeps their space, rather than
        // GONE.
        TVLoginFragment.active = true;
        MyProfileActivity onTv = openProfile();
        assertEquals(View.INVISIBLE, onTv.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.INVISIBLE, onTv.findViewById(R.id.btn_bills).getVisibility());
        assertEquals(View.INVISIBLE, onTv.findViewById(R.id.btn_forget).getVisibility());
    }
}

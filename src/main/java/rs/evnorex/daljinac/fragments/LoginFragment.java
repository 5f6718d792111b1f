/*
 * Runs the login screen. On create it measures the screen, reports the sizes to
 * DeviceInfoCollector and loads the stored device id and flags. The view then either plays the
 * intro animation or, when skipLogin is stored, logs in at once with the saved credentials. A
 * login is a chain of AsyncTasks, each started from the previous one's onPostExecute on the UI
 * thread: AuthTask, then UuidTask only for an unregistered device, then IdentifyTask, then
 * LoginTask, which opens ChannelActivity. The loginInProgress flag guards the whole chain, the
 * tasks share the uuid, sessionId, sessionKey and savedPassword fields, and every failure branch
 * clears the flag and calls showIntro so the form can be used again.
 */
package rs.evnorex.daljinac.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rs.evnorex.daljinac.R;
import rs.evnorex.daljinac.activities.ChannelActivity;
import rs.evnorex.daljinac.api.ServerApi;
import rs.evnorex.daljinac.app.DaljinacApp;
import rs.evnorex.daljinac.config.AppConfig;
import rs.evnorex.daljinac.device.DeviceIdHelper;
import rs.evnorex.daljinac.device.DeviceInfoCollector;
import rs.evnorex.daljinac.model.AuthResult;
import rs.evnorex.daljinac.model.Credentials;
import rs.evnorex.daljinac.model.IdentifyResponse;

public class LoginFragment extends Fragment {

    /**
     * Read from preferences in onCreate; when true, onCreateView calls attemptLogin instead of
     * showIntro, so the splash frame stays visible until a failure brings the form back.
     */
    private boolean skipLogin;
    /**
     * Set by attemptLogin and cleared at every end of the task chain, success or failure, so a tap
     * while a chain is running is ignored.
     */
    private boolean loginInProgress;
    /**
     * True once UuidTask has stored a server-issued UUID; it decides whether AuthTask continues
     * through UuidTask or goes straight to IdentifyTask.
     */
    private boolean deviceRegistered;
    /**
     * Sent to ChannelActivity as the free extra; when set, the host activity is kept open after
     * the launch.
     */
    boolean freeMode;
    /**
     * Vertical shift in pixels applied by showIntro to the logo, intro texts and form container;
     * onCreate makes it a negative third of a screen side, so the views move up.
     */
    private float offset = 0;
    private String uuid = "";
    /**
     * Session id copied in by IdentifyTask, used in the LoginTask URL and passed on to
     * ChannelActivity.
     */
    private String sessionId = "";
    private String sessionKey = "";
    /**
     * SHA-1 hex of uuid followed by sessionKey, built in LoginTask and passed to ChannelActivity.
     */
    private String sessionToken = "";
    private EditText passwordField;
    EditText usernameField;
    private FrameLayout splashFrame;
    private ImageView logoView;
    private ViewGroup linearContainer;
    private TextView loginButton, registerButton, forgetButton, channelsButton,
            introLinkView, introTextView, aboutView, termsView, supportView;
    TextView countryCodeView;
    private ProgressBar progressBar;
    private Tracker tracker;
    String savedUsername;
    /**
     * Starts as the stored password text; AuthTask replaces it with sha1 of the username plus the
     * sha256 hex of the typed password, which becomes the value handed to ServerApi.
     */
    private String savedPassword;
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        DaljinacApp application = (DaljinacApp) getActivity().getApplication();
        tracker = application.getTracker();
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Method mGetRawH = null, mGetRawW = null;

        int screenHeight = 0, screenWidth = 0;
        float density  = metrics.density;
        float dpHeight = 0, dpWidth = 0;

        // API 17 and above give the full physical size through getRealSize; older versions are
        // asked for the raw size by reflection.
        if (Build.VERSION.SDK_INT > 16) {

            Point realSize = new Point();
            display.getRealSize(realSize);
            screenWidth = realSize.x;
            screenHeight = realSize.y;

            // Pixels divided by density give dp; for example 1080 px at density 2.625 is about
            // 411.4, which is rounded to 411 for the collector.
            dpWidth  = screenWidth / density;
            dpHeight = screenHeight / density;

        } else {

            try {

                mGetRawH = Display.class.getMethod("getRawHeight");
                mGetRawW = Display.class.getMethod("getRawWidth");

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            try {

                screenWidth  = (Integer) mGetRawW.invoke(display);
                screenHeight = (Integer) mGetRawH.invoke(display);

                dpWidth  = screenWidth / density;
                dpHeight = screenHeight / density;

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Portrait moves the views up by a third of the longer side, landscape by a third of the
        // shorter one; for 1080 x 1920 in portrait the offset is -1920 / 3 = -640. The division is
        // on ints, so any fraction is dropped before the value becomes a float.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            offset = screenHeight > screenWidth ? -screenHeight / 3 : -screenWidth / 3;
        } else {
            offset = screenHeight > screenWidth ? -screenWidth / 3 : -screenHeight / 3;
        }

        DeviceInfoCollector.getInstance(getContext()).collect(screenWidth, screenHeight,
                Math.round(dpWidth),
                Math.round(dpHeight));

        // This key spelling must match the one UuidTask writes, or a registered device would be
        // registered again on every login.
        deviceRegistered = prefs.getBoolean("deviceRegistrated", false);

        uuid = prefs.getString("UUID", "");

        // Without a stored UUID a locally derived id is used until UuidTask stores one from the
        // server.
        if (uuid.equals("")) uuid = DeviceIdHelper.getDeviceId(getContext());

        // ServerApi gets the id before any request of the chain can run.
        ServerApi.setUuid(uuid);

        skipLogin = prefs.getBoolean("skipLogin", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.login_fragment_layout, null, false);

        splashFrame = (FrameLayout) view.findViewById(R.id.splash_frame);

        logoView = (ImageView) view.findViewById(R.id.img_logo);
        linearContainer = (ViewGroup) view.findViewById(R.id.linear_container);
        countryCodeView = (TextView) view.findViewById(R.id.country_code);
        aboutView = (TextView) view.findViewById(R.id.about);
        termsView = (TextView) view.findViewById(R.id.terms);
        channelsButton = (TextView) view.findViewById(R.id.list_of_channels);
        supportView = (TextView) view.findViewById(R.id.login_support);
        usernameField = (EditText) view.findViewById(R.id.login_user);
        progressBar = (ProgressBar) view.findViewById(R.id.login_progress);
        usernameField.addTextChangedListener(new UsernameWatcher(this));
        passwordField = (EditText) view.findViewById(R.id.login_pass);

        // Refills the form with the texts of the last successful login, which an automatic login
        // then sends unchanged.
        savedUsername = prefs.getString("username", "");
        savedPassword = prefs.getString("password", "");

        usernameField.setText(savedUsername);
        passwordField.setText(savedPassword);

        loginButton = (TextView) view.findViewById(R.id.btn_login);
        registerButton = (TextView) view.findViewById(R.id.btn_register);
        forgetButton = (TextView) view.findViewById(R.id.btn_forget);
        introLinkView = (TextView) view.findViewById(R.id.login_intro_link);
        introTextView = (TextView) view.findViewById(R.id.login_intro_text);

        if (!skipLogin) {

            showIntro();

        } else {

            attemptLogin();
        }

        return view;
    }

    /**
     * Puts the screen back into its usable state and is the common fallback of every failed step,
     * so it can run several times in one session. Storing skipLogin as false makes the next launch
     * show the form instead of logging in directly. translationY and the other animation targets
     * are absolute, so repeated runs do not push the views further up.
     */
    private void showIntro() {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("skipLogin", false);
        editor.apply();

        splashFrame.setVisibility(View.GONE);

        aboutView.setOnClickListener(new AboutLinkClickListener(this));

        termsView.setOnClickListener(new TermsLinkClickListener(this));

        supportView.setOnClickListener(new SupportClickListener(this));

        introLinkView.setOnClickListener(new IntroLinkClickListener(this));

        channelsButton.setOnClickListener(new ChannelListClickListener(this));

        ViewCompat.animate(logoView)
                .translationY(offset)
                .setStartDelay(300L)
                .setDuration(1000L)
                .setInterpolator(new DecelerateInterpolator(1.2f)).start();

        ViewCompat.animate(introTextView)
                .translationY(offset)
                .setStartDelay(300L)
                .setDuration(1000L)
                .setInterpolator(new DecelerateInterpolator(1.2f)).start();

        ViewCompat.animate(introLinkView)
                .translationY(offset)
                .setStartDelay(300L)
                .setDuration(1000L)
                .setInterpolator(new DecelerateInterpolator(1.2f)).start();

        ViewCompat.animate(linearContainer)
                .translationY(offset)
                .setStartDelay(300L)
                .setDuration(1000L)
                .setInterpolator(new DecelerateInterpolator(1.2f)).start();

        // Each form child starts at 500 ms plus 300 ms per index, with child 1 sharing child 0's
        // slot; four children start at 500, 500, 1100 and 1400 ms.
        for (int i=0;i<linearContainer.getChildCount();i++) {

            // the second child starts together with the first one
            int delayIndex = i == 1 ? 0 : i;

            View view = linearContainer.getChildAt(i);

            (view instanceof Button ?
                    ViewCompat.animate(view).scaleX(1f).scaleY(1f)
                            .setStartDelay(500+delayIndex*300)
                            .setDuration(500L) :
                    ViewCompat.animate(view).translationY(50f).alpha(1f)
                            .setStartDelay(500+delayIndex*300)
                            .setDuration(1000L)).setInterpolator(new DecelerateInterpolator()).start();
        }

        loginButton.setOnClickListener(new LoginResetClickListener(this));

        forgetButton.setOnClickListener(new ForgotPasswordClickListener(this));

        registerButton.setOnClickListener(new RegisterClickListener(this));

        // tracker is null after onDestroyView, and any analytics exception is swallowed so it
        // cannot stop the form from appearing.
        if (getContext() != null && tracker != null) {

            try {

                tracker.setScreenName("daljinac/LoginPage");
                tracker.send(new HitBuilders.ScreenViewBuilder().build());

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroyView() {

        // Drops the references to the views and the tracker so the destroyed view tree is not kept
        // alive; LoginTask checks progressBar for null because of this.
        if (tracker != null) tracker = null;
        if (usernameField != null) usernameField = null;
        if (passwordField != null) passwordField = null;
        if (splashFrame != null) splashFrame = null;
        if (logoView != null) logoView = null;
        if (linearContainer != null) linearContainer = null;
        if (countryCodeView != null) countryCodeView = null;
        if (aboutView != null) aboutView = null;
        if (termsView != null) termsView = null;
        if (supportView != null) supportView = null;
        if (loginButton != null) loginButton = null;
        if (introTextView != null) introTextView = null;
        if (introLinkView != null) introLinkView = null;
        if (registerButton != null) registerButton = null;
        if (forgetButton != null) forgetButton = null;
        if (channelsButton != null) channelsButton = null;
        if (progressBar != null) progressBar = null;

        super.onDestroyView();
    }

    /**
     * Entry point of the task chain, for both a tapped and an automatic login. It checks that both
     * fields are filled and that a network is connected before giving the typed credentials to
     * ServerApi and starting AuthTask. On the early exits it clears loginInProgress itself, since
     * no task will run to do it.
     */
    final void attemptLogin() {

        if (loginInProgress) return;

        loginInProgress = true;

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        if (username.equalsIgnoreCase("") || password.equalsIgnoreCase("")) {

            Toast.makeText(getContext(), getContext().getString(R.string.login_validate), Toast.LENGTH_SHORT).show();

            loginInProgress = false;

        } else if (isNetworkAvailable()) {

            ServerApi.setCredentials(username, password);

            new AuthTask().execute();

        } else {

            showIntro();
            Toast.makeText(getContext(), getContext().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();

            loginInProgress = false;
        }
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first. The inner loop runs twice
     * per byte: the first pass writes the high nibble and loads the low one, and the second writes
     * that and breaks. For 0xA3, (b >>> 4) & 0x0f is 10, written as 'a', then 3 is written as '3';
     * the mask removes the sign bits b picks up when it is widened to int.
     */
    private static String toHex(byte[] bytes) {

        StringBuilder buffer = new StringBuilder();
        int n;

        for (byte b : bytes) {
            n = (b >>> 4) & 0x0f;
            for (int i = 0; ; ) {
                buffer.append((char) (n + (n > 9 ? 'a' - 10 : '0')));
                n = b & 0x0f;
                if (i++ == 1) break;
            }
        }

        return buffer.toString();
    }

    /**
     * Hashes the ISO-8859-1 bytes of data with SHA-1 and returns 40 lowercase hex characters
     * through toHex; it derives both the credential sent after AuthTask and the session token.
     */
    public static String sha1(String data) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance("SHA-1");

        md.update(data.getBytes("iso-8859-1"), 0, data.length());

        return toHex(md.digest());
    }

    /**
     * Returns the 64-character lowercase hex SHA-256 of the UTF-8 bytes of base. toHexString gives
     * a single digit for values below 16, so a '0' is put in front: 0x0f becomes 0f. Checked
     * exceptions are rethrown unchecked and end up in AuthTask's catch-all.
     */
    private static String sha256(String base) {

        try {

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(base.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < hash.length; i++) {

                String hex = Integer.toHexString(0xff & hash[i]);

                if (hex.length() == 1) hexString.append('0');

                hexString.append(hex);
            }

            return hexString.toString();

        } catch (Exception ex) {

            throw new RuntimeException(ex);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * counts as offline.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shows the about dialog for 0 and the terms dialog for 1, under the tags about and tac; any
     * other number shows nothing. An existing dialog with the same tag is removed in the same
     * transaction, so only one copy is ever on screen, and the back-stack entry lets back undo it.
     */
    void showInfoFragment(int tabNumber) {

        FragmentManager fragmentManager = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        switch(tabNumber) {

            case 0:

                Fragment aboutFragment = fragmentManager.findFragmentByTag("about");

                if (aboutFragment != null) ft.remove(aboutFragment);

                ft.addToBackStack(null);

                AboutDialogFragment.newInstance().show(ft, "about");

                break;

            case 1:

                Fragment termsFragment = fragmentManager.findFragmentByTag("tac");

                if (termsFragment != null) ft.remove(termsFragment);

                ft.addToBackStack(null);

                TermsDialogFragment.newInstance().show(ft, "tac");

                break;
        }
    }

    /**
     * First step: calls both auth endpoints in the background. The first result decides success
     * and gives the numeric username, and the second gives the token stored in AppConfig. Both
     * fields stay null if the first call throws.
     */
    private class AuthTask extends AsyncTask<Void, Void, Void> {

        AuthResult authResult, authResultV1;

        @Override
        protected Void doInBackground(Void... params) {

            try {

                authResult = (AuthResult) ServerApi.fetchObject(AppConfig.baseUrl + "/api/auth",
                        (byte) 115);

                authResultV1 = (AuthResult) ServerApi.fetchObject(AppConfig.baseUrl + "/api/v1/auth",
                        (byte) 115);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (getContext() == null) return;

            // A missing first result ends the chain here, before any credential is derived.
            if (authResult == null) {

                Toast.makeText(getContext(), getContext().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();

                loginInProgress = false;

                showIntro();

                return;
            }

            try {

                // The credential sent from now on is sha1(username + sha256hex(password)); for
                // user u1 the SHA-1 input is u1 followed by 64 hex characters. An exception skips
                // the rest of this block, and the chain continues anyway.
                String p = sha256(passwordField.getText().toString());
                String s = usernameField.getText().toString() + p;
                savedPassword = sha1(s);
                AppConfig.accessToken = authResultV1.token;

            } catch (NoSuchAlgorithmException e) {

                e.printStackTrace();

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();

            } catch (Exception e) {

            }

            // The server's username replaces the typed one, sent as the decimal string of the int.
            ServerApi.setCredentials(String.valueOf(authResult.getUsername()),
                    savedPassword);

            if (deviceRegistered) {

                ServerApi.setUuid(uuid);

                new IdentifyTask().execute();

            } else {

                new UuidTask().execute();
            }
        }
    }

    /**
     * Runs only for a device without a stored server UUID. It asks the identify endpoint for one,
     * stores it with the registered flag so later logins skip this step, and then hands over to
     * IdentifyTask.
     */
    private class UuidTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // If the call throws, uuid keeps its previous value, so onPostExecute fails the
                // step only when the result itself was null or empty.
                uuid = (String) ServerApi.parseXml(AppConfig.clientApiUrl + "/config/identify", (byte) 104);

            } catch (Exception e) {

                e.printStackTrace();

                loginInProgress = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (getContext() == null) return;

            if (uuid == null || uuid.equals("")) {

                Toast.makeText(getContext(), getContext().getString(R.string.identify_failed), Toast.LENGTH_SHORT).show();

                loginInProgress = false;

                showIntro();

                return;
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UUID", uuid);
            editor.putBoolean("deviceRegistrated", true);
            editor.apply();

            ServerApi.setUuid(uuid);

            new IdentifyTask().execute();
        }
    }

    /**
     * Gets a session id for the current UUID and, if one comes back, starts LoginTask.
     */
    private class IdentifyTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shadows the fragment's sessionId until onPostExecute copies it over; it stays empty when
         * the request fails, and that is reported as an auth failure.
         */
        String sessionId = "";

        IdentifyResponse identity;

        @Override
        protected Void doInBackground(Void... params) {

            try {

                identity = (IdentifyResponse) ServerApi.parseXml(AppConfig.clientApiUrl + "/config/identify",
                        (byte) 100);

                sessionId = identity.getSessionId();

            } catch (Exception e) {

                e.printStackTrace();

                loginInProgress = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (getContext() == null) return;

            // LoginTask reads the fragment's field, so the copy must happen before it starts.
            LoginFragment.this.sessionId = sessionId;

            if (LoginFragment.this.sessionId == null) {

                Toast.makeText(getContext(), getContext().getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();

                loginInProgress = false;

                showIntro();

            } else if (LoginFragment.this.sessionId.equalsIgnoreCase("")) {

                Toast.makeText(getContext(), getContext().getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();

                loginInProgress = false;

                showIntro();

            } else {

                new LoginTask().execute();
            }
        }
    }

    /**
     * Last step: logs in with the session id, turns the returned key into the session token,
     * stores the typed credentials and opens ChannelActivity.
     */
    private class LoginTask extends AsyncTask<Void, Void, Void> {

        Credentials response;

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // sessionId here is the fragment's field, which IdentifyTask has just set.
                response = (Credentials) ServerApi.parseXml(AppConfig.clientApiUrl + "/user/" +
                        "login/session_id/" + sessionId, (byte) 101);

            } catch (Exception e) {

                // the failure toast is shown in onPostExecute, on the UI thread
                loginInProgress = false;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (getContext() == null) return;

            if (progressBar != null) progressBar.setVisibility(View.GONE);

            if (response != null) {

                sessionKey = response.getKey();

                // A response without a key is a rejection; the server's message is shown when
                // there is one, and a generic wrong-credentials text otherwise.
                if (sessionKey == null) {

                    showIntro();

                    if (response.getMessage() != null) {

                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(getContext(), getContext().getString(R.string.wrong_credientals),
                                Toast.LENGTH_SHORT).show();
                    }

                    loginInProgress = false;

                } else {

                    try {

                        // The token is the SHA-1 hex of the UUID followed by the key; uuid abc and
                        // key k1 hash the string abck1.
                        sessionToken = sha1(uuid + sessionKey);

                    } catch (NoSuchAlgorithmException e) {

                        loginInProgress = false;

                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {

                        loginInProgress = false;

                        e.printStackTrace();
                    }

                    // uuid and sessionId are fragment fields shared with the earlier tasks, so
                    // they are checked again before the launch.
                    if (uuid == null || sessionKey == null || sessionId == null) {

                        Toast.makeText(getContext(), getContext().getString(R.string.login_failed),
                                Toast.LENGTH_SHORT).show();

                        loginInProgress = false;

                    } else {

                        // Stores the typed field texts rather than the hashed savedPassword, so
                        // the next onCreateView refills the form with what the user entered.
                        if (prefs != null && (savedUsername != null && savedPassword != null)) {

                            SharedPreferences.Editor editor = prefs.edit();

                            savedUsername = usernameField.getText().toString();
                            String password = passwordField.getText().toString();

                            editor.putString("username", savedUsername);
                            editor.putString("password", password);
                            editor.apply();
                        }

                        Intent channelIntent = new Intent(getContext(), ChannelActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("sessionID", sessionId);
                        bundle.putString("sessionToken", sessionToken);

                        // The free extra always equals freeMode.
                        if (!freeMode) {

                            bundle.putBoolean("free", false);
                        } else {

                            bundle.putBoolean("free", true);
                        }

                        bundle.putBoolean("listOfChannels", false);
                        channelIntent.putExtras(bundle);
                        startActivity(channelIntent);

                        loginInProgress = false;

                        // In free mode the host activity stays beneath ChannelActivity, so back
                        // returns to it.
                        if (!freeMode) getActivity().finish();
                    }
                }

            } else {

                Toast.makeText(getContext(), getContext().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();

                loginInProgress = false;

                showIntro();
            }
        }
    }
}

/*
 * Login screen fragment that measures the display, restores or derives a device id, and then
 * either shows an animated login form or logs in at once when the skipLogin preference is set. A
 * login is a chain of AsyncTasks started by attemptLogin: AuthTask fetches two auth results,
 * RegisterDeviceTask obtains and stores a device id when none is registered yet, IdentifyTask gets
 * a session id, and SessionTask exchanges it for a key and opens ChannelActivity. The tasks pass
 * results through the fragment's fields rather than return values, and share the loginInProgress
 * flag that blocks a second chain until a failure path or the success path clears it. The click
 * listener classes reach the package-private showDialog, attemptLogin, freeMode and savedUsername.
 */
package rs.evnorex.daljinac.fragments.tv;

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
import android.support.v4.app.DialogFragment;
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
import rs.evnorex.daljinac.fragments.AboutDialogFragment;
import rs.evnorex.daljinac.fragments.TermsDialogFragment;
import rs.evnorex.daljinac.model.AuthResult;
import rs.evnorex.daljinac.model.Credentials;
import rs.evnorex.daljinac.model.IdentifyResponse;

public class TVLoginFragment extends Fragment {

    private EditText usernameField;
    private EditText passwordField;

    private FrameLayout splashFrame;
    private ImageView logoView;
    private ViewGroup containerLayout;
    private TextView aboutView;
    private TextView termsView;
    private TextView registerButton;
    private TextView forgetButton;
    private TextView channelListButton;
    private TextView introLinkView;
    private TextView introTextView;

    /**
     * Set at the start of attemptLogin and cleared on the failure branches and after
     * ChannelActivity starts; while true, further attemptLogin calls return immediately.
     */
    private boolean loginInProgress;

    /**
     * Read from preferences in onCreate; when true, onCreateView calls attemptLogin instead of
     * showing the form, and showIntroScreen always writes the preference back as false.
     */
    private boolean skipLogin;
    private ProgressBar progressBar;
    private Tracker analyticsTracker;

    /**
     * Default shared preferences holding the username, password, UUID, deviceRegistrated and
     * skipLogin keys.
     */
    SharedPreferences prefs;
    /**
     * Loaded from preferences in onCreateView and replaced with the typed username after a
     * successful session; ForgetPasswordClickListener reads it.
     */
    String savedUsername;
    private String sessionId = "";
    /**
     * Starts as the stored password, then AuthTask replaces it with the SHA-1 hex of the typed
     * username followed by the SHA-256 hex of the typed password.
     */
    private String savedPassword;
    private String authCode = "";
    /**
     * Chooses in AuthTask between going straight to IdentifyTask and running RegisterDeviceTask
     * first.
     */
    private boolean deviceRegistered;
    TextView countryCodeView;
    /**
     * Negative pixel distance, minus a third of one display dimension, by which showIntroScreen
     * slides the logo and form upward.
     */
    private float slideOffset = 0;
    private String deviceUuid = "";

    private TextView loginButton;

    private TextView supportView;

    /**
     * Decides the free extra passed to ChannelActivity and whether SessionTask finishes the host
     * activity.
     */
    boolean freeMode;
    /**
     * SHA-1 hex of deviceUuid followed by authCode, computed by SessionTask and passed to
     * ChannelActivity.
     */
    private String sessionToken;
    public static boolean active = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaljinacApp application = (DaljinacApp) getActivity().getApplication();
        analyticsTracker = application.getTracker();

        active = true;

        // Preferences must be loaded here because onCreateView and every task read them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics= getResources().getDisplayMetrics();
        float dpWidth  = 0;
        float dpHeight = 0;
        int realWidth = 0;
        int realHeight = 0;
        float density = displayMetrics.density;
        // API 17 and newer report the full screen size in pixels through getRealSize; older
        // versions call getRawWidth and getRawHeight by reflection. Dp values are pixels divided
        // by density, e.g. 1080 px at density 3.0 gives 360 dp.
        if (Build.VERSION.SDK_INT > 16) {
            Point size = new Point();
            display.getRealSize(size);
            realWidth = size.x;
            realHeight = size.y;
            dpWidth  = realWidth / density;
            dpHeight = realHeight / density;
        }
        else {
            Method mGetRawH = null, mGetRawW = null;
            try {
                mGetRawH = Display.class.getMethod("getRawHeight");
                mGetRawW = Display.class.getMethod("getRawWidth");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // If either reflective call throws IllegalAccessException or
            // InvocationTargetException, the sizes stay 0, which also leaves slideOffset at 0.
            try {

                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
                dpWidth  = realWidth / density;
                dpHeight = realHeight / density;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // Portrait uses the longer side and landscape the shorter one, integer-divided by 3 and
        // negated. Example: portrait 1080x1920 gives -(1920/3) = -640 px; landscape 1920x1080
        // gives -(1080/3) = -360 px.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(realHeight > realWidth) {
                slideOffset = -(realHeight/3);
            }
            else {
                slideOffset = -(realWidth/3);
            }
        }
        else {
            if(realHeight > realWidth) {
                slideOffset = -(realWidth/3);
            }
            else {
                slideOffset = -(realHeight/3);

            }
        }


        // Receives both the pixel size and the dp size rounded to whole numbers.
        DeviceInfoCollector.getInstance(getContext()).collect(realWidth, realHeight, Math.round(dpWidth), Math.round(dpHeight));

        // The key spelling must match the one RegisterDeviceTask writes, or a registered device
        // would register again.
        deviceRegistered = prefs.getBoolean("deviceRegistrated", false);
        deviceUuid = prefs.getString("UUID", "");

        // An empty stored UUID falls back to DeviceIdHelper; that value is not saved here, as only
        // RegisterDeviceTask writes the UUID key.
        if(deviceUuid.equals("")) {
            deviceUuid = DeviceIdHelper.getDeviceId(getContext());
        }



        // ServerApi gets the id before any request, including one started by the skipLogin path in
        // onCreateView.
        ServerApi.setUuid(deviceUuid);
        skipLogin = prefs.getBoolean("skipLogin", false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root and no attach returns the layout's own root, which the
        // fragment framework then adds to the container.
        View rootView = inflater.inflate(R.layout.login_fragment_layout, null,false);
        splashFrame = (FrameLayout) rootView.findViewById(R.id.splash_frame);
        logoView = (ImageView) rootView.findViewById(R.id.img_logo);
        containerLayout = (ViewGroup) rootView.findViewById(R.id.linear_container);
        countryCodeView = (TextView) rootView.findViewById(R.id.country_code);

        aboutView = (TextView) rootView.findViewById(R.id.about); //About txt
        termsView = (TextView) rootView.findViewById(R.id.terms); //Tac txt
        channelListButton= (TextView) rootView.findViewById(R.id.list_of_channels);
        supportView = (TextView) rootView.findViewById(R.id.login_support);

        usernameField = (EditText) rootView.findViewById(R.id.login_user); //username
        progressBar = (ProgressBar) rootView.findViewById(R.id.login_progress);
        usernameField.addTextChangedListener(new UsernameWatcher(this));
        passwordField = (EditText) rootView.findViewById(R.id.login_pass); //pass

        // Pre-fills the form with what SessionTask saved after the last successful login, or empty
        // text on first use.
        savedUsername = prefs.getString("username", "");
        savedPassword = prefs.getString("password", "");
        usernameField.setText(savedUsername);
        passwordField.setText(savedPassword);

        loginButton = (TextView) rootView.findViewById(R.id.btn_login); //login btn
        registerButton = (TextView) rootView.findViewById(R.id.btn_register);
        forgetButton = (TextView) rootView.findViewById(R.id.btn_forget);
        introLinkView = (TextView) rootView.findViewById(R.id.login_intro_link);
        introTextView = (TextView) rootView.findViewById(R.id.login_intro_text);

        // These start hidden, and showIntroScreen attaches their listeners without changing their
        // visibility.
        forgetButton.setVisibility(View.GONE);
        supportView.setVisibility(View.GONE);
        introLinkView.setClickable(false);
        introLinkView.setVisibility(View.INVISIBLE);

        // In the skip path no click listeners are attached and the splash stays visible until a
        // failure calls showIntroScreen; the views are already bound, so attemptLogin can read the
        // fields.
        if(!skipLogin) {
            showIntroScreen();
        }
        else {
            attemptLogin();
        }

        return rootView;
    }

    /**
     * Runs on first display and again from each failure path, so listeners are replaced and
     * animations replayed; translationY is absolute, so repeats don't push views further up.
     */
    private void showIntroScreen() {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("skipLogin", false);
        ed.apply();

        splashFrame.setVisibility(View.GONE);

        aboutView.setOnClickListener(new AboutClickListener(this));
        termsView.setOnClickListener(new TacClickListener(this));
        supportView.setOnClickListener(new SupportClickListener(this));
        introLinkView.setOnClickListener(new IntroLinkClickListener(this));
        channelListButton.setOnClickListener(new ChannelListClickListener(this));

        // Logo, intro text, intro link and form container move up together by slideOffset after
        // 300 ms, over 1000 ms.
        ViewCompat.animate(logoView).translationY(slideOffset).setStartDelay(300).setDuration(1000).setInterpolator(new DecelerateInterpolator(1.2f)).start();
        ViewCompat.animate(introTextView).translationY(slideOffset).setStartDelay(300).setDuration(1000).setInterpolator(new DecelerateInterpolator(1.2f)).start();
        ViewCompat.animate(introLinkView).translationY(slideOffset).setStartDelay(300).setDuration(1000).setInterpolator(new DecelerateInterpolator(1.2f)).start();
        ViewCompat.animate(containerLayout).translationY(slideOffset).setStartDelay(300).setDuration(1000).setInterpolator(new DecelerateInterpolator(1.2f)).start();

        // Children get staggered delays of idx*300+500 ms, with children 0 and 1 sharing 500 ms,
        // so child 2 starts at 1100 ms and child 3 at 1400 ms. Non-Button children slide to 50 px
        // and fade to full alpha, while Buttons scale to full size over 500 ms.
        for (int i = 0; i < containerLayout.getChildCount(); i++) {

            int idx = i;

            if (i == 1) idx = 0;

            View view = containerLayout.getChildAt(i);

            if(!(view instanceof Button)) {
                ViewCompat.animate(view).translationY(50).alpha(1f).setStartDelay((idx*300) + 500).setDuration(1000).setInterpolator(new DecelerateInterpolator()).start();
            }

            else {
                ViewCompat.animate(view).scaleX(1).scaleY(1).setStartDelay((idx*300) + 500).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
            }

        }
        loginButton.setOnClickListener(new LoginClickListener(this));
        forgetButton.setOnClickListener(new ForgetPasswordClickListener(this));
        registerButton.setOnClickListener(new RegisterClickListener(this));

        // A failure to send the screen view is ignored so the form still works.
        if(getContext() != null && analyticsTracker != null) {
            try {
                analyticsTracker.setScreenName("daljinac/LoginPage");
                analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {}
        }
    }

    /**
     * Drops the tracker and every bound view so the fragment holds nothing from the destroyed
     * hierarchy. onCreateView rebinds the views, but analyticsTracker is set only in onCreate, so
     * after view recreation showIntroScreen skips the screen hit.
     */
    @Override
    public void onDestroyView() {
        if(analyticsTracker != null) {
            analyticsTracker = null;
        }
        if(usernameField != null) {
            usernameField = null;
        }
        if(passwordField != null) {
            passwordField = null;
        }
        if(splashFrame != null) {
            splashFrame = null;
        }
        if(logoView != null) {
            logoView = null;
        }
        if(containerLayout != null) {
            containerLayout = null;
        }
        if(countryCodeView != null) {
            countryCodeView = null;
        }
        if(aboutView != null) {
           aboutView= null;
        }
        if(termsView != null) {
            termsView= null;
        }
        if(supportView != null) {
            supportView = null;
        }
        if(loginButton != null) {
            loginButton = null;
        }
        if(introTextView != null) {
            introTextView = null;
        }
        if(introLinkView != null) {
            introLinkView = null;
        }
        if(registerButton != null) {
            registerButton = null;
        }
        if(forgetButton != null) {
            forgetButton = null;
        }
        if(channelListButton != null) {
            channelListButton = null;
        }
        if(progressBar != null) {
            progressBar = null;
        }
        super.onDestroyView();
    }

    /**
     * Validates user input and attempts login presenting
     * accurate error messages to user if validation fails
     */
    final void attemptLogin() {
        // Re-entry guard, because a login chain may already be running from skipLogin or an
        // earlier click.
        if (loginInProgress) return;

        loginInProgress = true;
        final String userName = usernameField.getText().toString();
        final String pass = passwordField.getText().toString();

        // Either field empty stops here with the validation toast, before any network check.
        if(userName.equalsIgnoreCase("") || pass.equalsIgnoreCase("")) {
            Toast.makeText(getContext(), getContext().getString(R.string.login_validate), Toast.LENGTH_SHORT).show();
            loginInProgress = false;
            return;
        }

        // Without a connection the form is shown again and the flag cleared so the user can retry.
        if (!isNetworkConnected()){
            showIntroScreen();
            Toast.makeText(getContext(), getContext().getString(R.string.no_connection),
                    Toast.LENGTH_SHORT).show();
            loginInProgress = false;
        }
        else {

            // The plain values are set first; AuthTask later replaces them with the
            // server-reported username and the derived hash.
            ServerApi.setCredentials(userName, pass);

            AuthTask verifyTask = new AuthTask();
            verifyTask.execute();
        }
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first, running the inner loop
     * twice per byte. Example: 0x3F gives nibble 3, so '3', then low nibble 15, so 'f', making
     * "3f". A negative byte such as -1 is masked after the shift and gives "ff". A 20-byte SHA-1
     * digest becomes 40 characters.
     */
    private static String toHexString(byte bytes[]) {
        StringBuilder stringbuilder = new StringBuilder();
        int nibble, lowNibble;
        char hexDigit;
        int i = 0, nibbleIndex, length = bytes.length;
        while(i < length){
            byte b = bytes[i];

            nibble = (b >>> 4) & 0x0F;
            nibbleIndex = 0;
            for (;;) {
                if ((nibble >= 0) && (nibble <= 9))
                    hexDigit = (char) ('0' + nibble); // 0-9
                else
                    hexDigit = (char) ('a' + (nibble - 10)); // a-f
                stringbuilder.append(hexDigit);
                lowNibble = b & 0x0F;
                if (nibbleIndex >= 1) break;
                nibble = lowNibble;
                nibbleIndex++;
            }

            i++;
        }
        return stringbuilder.toString();
    }

    /**
     * Hashes the ISO-8859-1 bytes of input with SHA-1 and returns the digest through toHexString.
     */
    public static String sha1Hex(String input) throws UnsupportedEncodingException, NoSuchAlgorithmException{
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(input.getBytes("iso-8859-1"), 0,	input.length());
        return toHexString(digest.digest());
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and returns 64 lowercase hex characters, padding
     * single-digit values so 0x0A becomes "0a". Checked exceptions are rethrown unchecked, which
     * AuthTask's general catch absorbs.
     */
    private static String sha256Hex(String password) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            try {
                byte[] encodePassword = md.digest(password.getBytes("UTF-8"));

                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < encodePassword.length; i++) {
                    String hex = Integer.toHexString(0xff & encodePassword[i]);
                    if(hex.length() == 1) hexString.append('0');
                    hexString.append(hex);
                }

                return hexString.toString();
            }
            catch(Exception e) {
                throw new RuntimeException(e);
            }

        }
        catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Check if network is connected
     * @return boolean
     */
    private boolean isNetworkConnected() {
        // Needs an attached activity to reach the connectivity service; a null active network
        // counts as offline.
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Ids 0, 1 and 2 show the about, terms and registration dialogs under the tags about, tac and
     * reg. An earlier dialog with the same tag is removed in the same transaction, and the
     * transaction goes on the back stack so Back dismisses the dialog. Any other id leaves the
     * transaction uncommitted.
     */
    void showDialog(int id) {
        FragmentManager fragmentManager = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        switch (id) {
            case 0:

                Fragment prev = fragmentManager.findFragmentByTag("about");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);


                DialogFragment aboutDialog = AboutDialogFragment.newInstance();
                aboutDialog.show(ft, "about");

                break;

            case 1:

                Fragment tacPrev = fragmentManager.findFragmentByTag("tac");
                if (tacPrev != null) {
                    ft.remove(tacPrev);
                }
                ft.addToBackStack(null);


                DialogFragment termsDialog = TermsDialogFragment.newInstance();
                termsDialog.show(ft, "tac");
                break;
            case 2:

                Fragment regPrev = fragmentManager.findFragmentByTag("reg");
                if (regPrev != null) {
                    ft.remove(regPrev);
                }
                ft.addToBackStack(null);


                TvRegistrationDialogFragment registrationDialog = TvRegistrationDialogFragment.newInstance();
                registrationDialog.setWebEnabled(true);
                registrationDialog.show(ft, "reg");
                break;

        }
    }

    /**
     * First step of the chain; only authResponse decides whether login continues.
     */
    private class AuthTask extends AsyncTask<Void, Void, Void> {

        AuthResult authResponse;
        AuthResult authV1Response;



        //This method will be executed in background and method result will be passed to onPostExecute method
        @Override
        protected Void doInBackground(Void... params) {

            try {
                String url = AppConfig.baseUrl +
                        "/api/auth";

                // The two fetches run in sequence with the same type byte, so an exception in the
                // first leaves both results null.
                authResponse = (AuthResult) ServerApi.fetchObject(url, (byte) 115);

                url = AppConfig.baseUrl + "/api/v1/auth";

                authV1Response = (AuthResult) ServerApi.fetchObject(url, (byte) 115);

            } catch (Exception e) {
                e.printStackTrace();
            };
            return null;
        }

        //this method will be executed after doInBackground method finishes it execution and
        //from this method we will start IdentifyTask or RegisterDeviceTask
        @Override
        protected void onPostExecute(Void result) {
        // If the fragment is no longer attached, the chain ends here.
        if(getContext() == null) return;


            if(authResponse != null) {

                try {
                    // Example: username u and password p give sha1Hex(u + sha256Hex(p)), which is
                    // the username followed by 64 hex characters, hashed down to 40.
                    String newHashedPass = sha256Hex(passwordField.getText().toString());
                    savedPassword = sha1Hex(usernameField.getText().toString() + newHashedPass);
                    AppConfig.accessToken = authV1Response.token;
                }
                catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                catch(Exception e) {}

                // The server-reported username replaces the typed one for all later requests.
                ServerApi.setCredentials(String.valueOf(authResponse.getUsername()), savedPassword);

                // A registered device reuses its stored id; otherwise RegisterDeviceTask fetches
                // one first.
                if(deviceRegistered) {
                    ServerApi.setUuid(deviceUuid);
                    IdentifyTask identifyTask = new IdentifyTask();
                    identifyTask.execute();
                }
                else {
                    RegisterDeviceTask regDeviceTask = new RegisterDeviceTask();
                    regDeviceTask.execute();
                }
            }
            else {
                Toast.makeText(getContext(), getContext().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                loginInProgress = false;
                showIntroScreen();
            }

        }

    }

    /**
     * Asks the identify endpoint for a device id, persists it with the registered flag, then
     * continues with IdentifyTask.
     */
    private class RegisterDeviceTask extends AsyncTask<Void, Void, Void> {

        //This method will be executed in background and method result will be passed to onPostExecute method
        @Override
        protected Void doInBackground(Void... params) {

            try {

                // If the request throws, deviceUuid keeps its earlier value from preferences or
                // DeviceIdHelper.
                deviceUuid = (String) ServerApi.parseXml(AppConfig.clientApiUrl + "/config/identify", (byte) 104);
            } catch (Exception e) {
                e.printStackTrace();
                loginInProgress = false;
            };
            return null;
        }

        //this method will be executed after doInBackground method finishes it execution and
        //from this method we will start IdentifyTask
        @Override
        protected void onPostExecute(Void result) {
        if(getContext() == null) return;
            if(deviceUuid == null || deviceUuid.equals("")) {
                Toast.makeText(getContext(), getContext().getString(R.string.identify_failed), Toast.LENGTH_SHORT).show();
                loginInProgress = false;
                showIntroScreen();
                return;
            }
            // Persisting both keys makes the next onCreate load this id and AuthTask skip
            // registration.
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("UUID", deviceUuid);
            ed.putBoolean("deviceRegistrated", true);
            ed.apply();
            ServerApi.setUuid(deviceUuid);

            IdentifyTask identifyTask = new IdentifyTask();
            identifyTask.execute();
        }

    }

    /**
     * Calls the same identify address as RegisterDeviceTask with a different type byte and reads a
     * session id from the response.
     */
    private class IdentifyTask extends AsyncTask<Void, Void, Void> {

        IdentifyResponse identifyResponse;
        /**
         * Starting empty means an exception before assignment ends up in the empty-id failure
         * branch.
         */
        String identifiedId = "";

        //This method will be executed in background and method result will be passed to onPostExecute method
        @Override
        protected Void doInBackground(Void... params) {

            try {
                identifyResponse = (IdentifyResponse) ServerApi.parseXml(AppConfig.clientApiUrl + "/config/identify", (byte) 100);
                identifiedId = identifyResponse.getSessionId();
            } catch (Exception e) {
                e.printStackTrace();
                loginInProgress = false;
            };
            return null;
        }

        //this method will be executed after doInBackground method finishes it execution and
        //from this method we will start SessionTask
        @Override
        protected void onPostExecute(Void result) {
        if(getContext() == null) return;

            // Null and empty ids get the same handling: an auth_failed toast, a cleared flag and
            // the form shown again.
            sessionId = identifiedId;

            if(sessionId == null) {
                Toast.makeText(getContext(), getContext().getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();
                loginInProgress = false;
                showIntroScreen();
            }
            else if(sessionId.equalsIgnoreCase("")) {
                Toast.makeText(getContext(), getContext().getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();
                loginInProgress = false;
                showIntroScreen();
            }
            else {

                SessionTask sessionTask = new SessionTask();
                sessionTask.execute();
            }

        }

    }

    private class SessionTask extends AsyncTask<Void, Void, Void> {

        Credentials sessionResponse;

        @Override
        protected void onPreExecute()  {
            super.onPreExecute();
            //Before doInBackground start execution we will show a progress bar to a user
            if(progressBar != null) progressBar.setVisibility(View.VISIBLE);

        }

        //This method will be executed in background and method result will be passed to onPostExecute method
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // sessionId from IdentifyTask is appended to the path as a segment; a thrown
                // exception leaves sessionResponse null.
                sessionResponse = (Credentials) ServerApi.parseXml(AppConfig.clientApiUrl + "/user/login/session_id/" + sessionId,
                        (byte) 101);
            } catch (Exception e) {
                // the failure is reported on the UI thread in onPostExecute
                loginInProgress = false;
            };
            return null;
        }

        //this method will be executed after doInBackground method finishes it execution and
        //from this method we will start ChannelActivity on success
        @Override
        protected void onPostExecute(Void result) {

            if(getContext() != null) {

                // The bar is hidden on every attached outcome, success or failure.
                if(progressBar != null) progressBar.setVisibility(View.GONE);

                if(sessionResponse != null) {

                    // A null key means the server refused the session, and its own message is
                    // preferred over the generic wrong_credientals text.
                    authCode = sessionResponse.getKey();

                    if(authCode == null) {
                        showIntroScreen();
                        if(sessionResponse.getMessage()!= null) {
                            Toast.makeText(getContext(), sessionResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(getContext(), getContext().getString(R.string.wrong_credientals), Toast.LENGTH_SHORT).show();
                        }
                        loginInProgress = false;

                    }
                    else {

                        try {
                            // Gives 40 hex characters from the device id followed by the key.
                            sessionToken = sha1Hex(deviceUuid + authCode);

                        }
                        catch (NoSuchAlgorithmException e) {
                            loginInProgress = false;
                            e.printStackTrace();
                        }

                        catch (UnsupportedEncodingException e) {
                            loginInProgress = false;
                            e.printStackTrace();
                        }

                        if(deviceUuid == null || authCode == null || sessionId == null) {
                            Toast.makeText(getContext(), getContext().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                            loginInProgress = false;
                        }
                        else {
                            // Saves the typed username and password so the next onCreateView
                            // pre-fills them, and refreshes savedUsername for
                            // ForgetPasswordClickListener.
                            if(prefs != null && savedUsername != null && savedPassword != null) {

                                SharedPreferences.Editor ed = prefs.edit();
                                savedUsername = usernameField.getText().toString();
                                String password = passwordField.getText().toString();
                                ed.putString("username", savedUsername);
                                ed.putString("password", password);
                                ed.apply();

                            }

                            // ChannelActivity receives the session id, the derived token, the free
                            // flag and listOfChannels false, unlike the browse-only launch from
                            // ChannelListClickListener.
                            Intent intent = new Intent(getContext(), ChannelActivity.class);
                            Bundle bundle = new Bundle();

                            bundle.putString("sessionID", sessionId);
                            bundle.putString("sessionToken", sessionToken);

                            if(!freeMode) {

                                bundle.putBoolean("free", false);
                            }
                            else {
                                bundle.putBoolean("free", true);
                            }
                            bundle.putBoolean("listOfChannels", false);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            loginInProgress = false;

                            // In normal mode the host activity is finished so Back from
                            // ChannelActivity doesn't return here; in free mode the login screen
                            // stays underneath.
                            if(!freeMode) {
                                getActivity().finish();
                            }

                        }

                    }
                }
                else {
                    // A null response covers both a thrown request and a null parse result.
                    Toast.makeText(getContext(), getContext().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                    loginInProgress = false;
                    showIntroScreen();
                }
            }

        }

    }



}

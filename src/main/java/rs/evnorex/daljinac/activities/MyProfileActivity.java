/*
 * Shows and edits the signed-in user's profile. On create it reads the stored username and
 * password from default preferences and runs LoadProfileTask, which logs in again to get a session
 * whose user fills the name fields and package text. The save button hands off to
 * ProfileSaveClickListener, which validates input and runs SaveProfileTask; that task writes the
 * new names into the session, sends them with the new password, and on an answer logs out and
 * reopens the login screen. The destroyed flag, set in onDestroy, keeps late task callbacks from
 * touching views that onDestroy has cleared.
 */
package rs.evnorex.daljinac.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;

import rs.evnorex.daljinac.R;
import rs.evnorex.daljinac.api.ServerApi;
import rs.evnorex.daljinac.app.DaljinacApp;
import rs.evnorex.daljinac.fragments.tv.TVLoginFragment;
import rs.evnorex.daljinac.model.LoginResponse;
import rs.evnorex.daljinac.model.SuccessResponse;
import rs.evnorex.daljinac.model.User;

public class MyProfileActivity extends AppCompatActivity
{

   private Tracker tracker;


   /**
    * One toast reused for every message on this screen; package-visible so the save listener can
    * show through it, and null after onDestroy, hence the null checks before each use.
    */
   Toast toast;
   private boolean destroyed = false;
   String username;

   private String password;
   private SharedPreferences prefs;

   private TextView userInfoText;
   private TextView payButton;

   private TextView loginButton;
   private EditText firstNameField;
   private EditText lastNameField;
   private EditText passwordField;
   private EditText passwordCheckField;

   private TextView forgetButton;
   private TextView billsButton;
   private TextView infoText;

   private ProgressBar progressBar;

   /**
    * Login answer from LoadProfileTask; null until it succeeds or when the server returned no
    * user, and ProfileSaveClickListener refuses to save while it is null. SaveProfileTask puts the
    * edited user into this same object.
    */
   LoginResponse session;

   @Override
   protected void onCreate(Bundle paramBundle)
   {
      super.onCreate(paramBundle);
      setContentView(R.layout.my_profile_view);

      tracker = ((DaljinacApp)getApplication()).getTracker();


      prefs = PreferenceManager.getDefaultSharedPreferences(this);
      // Both credentials default to empty strings when nothing was stored, and LoadProfileTask
      // sends them as they are.
      username = prefs.getString("username", "");
      password = prefs.getString("password", "");


      toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);



      this.userInfoText = ((TextView)findViewById(R.id.user_info));
      this.payButton = ((TextView)findViewById(R.id.btn_pay));
      this.loginButton = ((TextView)findViewById(R.id.btn_login));
      this.firstNameField = ((EditText)findViewById(R.id.login_new_name));
      this.lastNameField = ((EditText)findViewById(R.id.login_new_lastname));
      this.passwordField = ((EditText)findViewById(R.id.login_pass));
      this.passwordCheckField = ((EditText)findViewById(R.id.login_pass_check));
      this.progressBar = ((ProgressBar)findViewById(R.id.profile_progress));
      this.forgetButton = ((TextView)findViewById(R.id.btn_forget));
      this.billsButton = ((TextView)findViewById(R.id.btn_bills));
      this.infoText = ((TextView)findViewById(R.id.profile_info));


      userInfoText.setText("Korisnik: +" + username);
      new LoadProfileTask().execute(new Void[0]);


      bindButtons();


      // Analytics failures are swallowed so they cannot stop the screen from opening.
      if (tracker != null) {
         try {
            tracker.setScreenName("daljinac/MyProfile");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
         } catch (Exception e) {  }
      }

      // In TV login mode the forget-password, bills and pay buttons are hidden; INVISIBLE keeps
      // their space in the layout.
      if (TVLoginFragment.active)
      {
         forgetButton.setVisibility(View.INVISIBLE);
         billsButton.setVisibility(View.INVISIBLE);
         payButton.setVisibility(View.INVISIBLE);
      }
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();

      // Set before the fields are cleared; both tasks check it in onPostExecute, so they return
      // instead of using nulled views or the nulled toast.
      destroyed = true;

      if (prefs != null) {
         prefs = null;
      }
      if (session != null) {
         session = null;
      }
      if (username != null) {
         username = null;
      }
      if (password != null) {
         password = null;
      }
      if (userInfoText != null) {
         userInfoText = null;
      }
      if (payButton != null) {
         payButton = null;
      }
      if (loginButton != null) {
         loginButton = null;
      }
      if (firstNameField != null) {
         firstNameField = null;
      }
      if (lastNameField != null) {
         lastNameField = null;
      }
      if (passwordField != null) {
         passwordField = null;
      }
      if (passwordCheckField != null) {
         this.passwordCheckField = null;
      }
      if (progressBar != null) {
         this.progressBar = null;
      }
      if (forgetButton != null) {
         this.forgetButton = null;
      }
      if (billsButton != null) {
         this.billsButton = null;
      }
      if (infoText != null) {
         infoText = null;
      }
      if (tracker != null) {
         tracker = null;
      }
      if (toast != null)
         toast = null;
   }

   private void bindButtons()
   {

      this.payButton.setOnClickListener(new PayClickListener(this));


      this.loginButton.setOnClickListener(new ProfileSaveClickListener(this));
      this.forgetButton.setOnClickListener(new ForgetPasswordClickListener(this));
      this.billsButton.setOnClickListener(new BillsClickListener(this));
   }

   /**
    * Checks run in order and stop at the first failure, each with its own toast: any of the four
    * fields empty, then either password shorter than 6 characters, then a mismatch. Example:
    * "abc12" fails the length check; "abcdef" against "abcdeF" passes it but fails the
    * case-sensitive equals.
    */
   final boolean validateInput()
   {
      String firstName = this.firstNameField.getText().toString();
      String lastName = this.lastNameField.getText().toString();
      String newPassword = this.passwordField.getText().toString();
      String passwordCheck = this.passwordCheckField.getText().toString();
      if ((newPassword.equalsIgnoreCase("")) || (passwordCheck.equalsIgnoreCase("")) || (firstName.equalsIgnoreCase("")) || (lastName.equalsIgnoreCase("")))
      {
         if (this.toast != null) {
            this.toast.setText(getString(R.string.wrong_pass_empty));
            this.toast.show();
         }
         return false;
      }
      if ((newPassword.length() < 6) || (this.passwordCheckField.length() < 6))
      {
         if (this.toast != null) {
            this.toast.setText(getString(R.string.wrong_min_char));
            this.toast.show();
         }
         return false;
      }
      if (!newPassword.equals(passwordCheck))
      {
         if (this.toast != null) {
            this.toast.setText(getString(R.string.wrong_same_passwords));
            this.toast.show();
         }
         return false;
      }
      return true;
   }

   /**
    * Static so listeners can call it with the activity. When nothing has focus, a new unattached
    * View is used so there is always a view to ask for a window token.
    */
   public static void hideKeyboard(Activity activity)
   {
      InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      View focusedView = activity.getCurrentFocus();
      if (focusedView == null) {
         focusedView = new View(activity);
      }
      inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
   }

   /**
    * Runs after a profile save: picks the TV or phone login activity by TVLoginFragment.active,
    * clears the task so back cannot return here, stores skipLogin as false, and fires the logout
    * ping on AsyncTask's background executor before starting the new activity.
    */
   private void logoutAndOpenLogin()
   {
      Intent intent;
      if (TVLoginFragment.active)
         intent = new Intent(this, TVLoginActivity.class);
      else
         intent = new Intent(this, LoginActivity.class);

      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("skipLogin", false);
      // commit writes synchronously, so the flag is stored before the new task starts.
      editor.commit();


      AsyncTask.execute(new ProfileLogoutRunnable(this));

      startActivity(intent);
   }

   /**
    * Package-visible so ProfileSaveClickListener can start it with activity.new; it needs session
    * to be non-null, which that listener checks first.
    */
   class SaveProfileTask extends AsyncTask<Void, Void, Void>
   {
      String password = "";
      SuccessResponse result;

      SaveProfileTask()
      {
      }

      @Override
      protected void onPreExecute()
      {
         // Runs on the main thread, so the EditTexts are read here and not in doInBackground. The
         // new User carries only the two names and replaces the session's user.
         User user = new User();
         user.setFirstName(firstNameField.getText().toString());
         user.setLastName(lastNameField.getText().toString());
         session.setUser(user);
         this.password = passwordField.getText().toString();
      }

      @Override
      protected Void doInBackground(Void... paramArrayOfVoid)
      {
         try
         {
            // An empty password skips the request and leaves result null, so onPostExecute shows
            // nothing; validateInput already rejects an empty password on the normal path.
            if (!this.password.equals(""))
               this.result = ServerApi.updateProfile("https://remote-tv.example/api/v1/profile/update", session, this.password);
         }
         catch (IOException localIOException)
         {
            // Any failure leaves result null, which onPostExecute treats as no answer.
            localIOException.printStackTrace();
            return null;
         }
         catch (Exception localException)
         {
         }
         return null;
      }

      @Override
      protected void onPostExecute(Void paramVoid)
      {
         // Nothing is shown on a failed save or once the activity is gone; on an answer its
         // success text is shown and the user is sent back to login.
         if ((this.result == null) || (destroyed))
            return;

         if (toast != null)
         {
            toast.setText(result.getSuccess());
            toast.show();
         }
         logoutAndOpenLogin();
      }
   }

   /**
    * Logs in with the stored credentials to get a fresh session and fills the form from it, with
    * the progress bar shown while the request runs.
    */
   private class LoadProfileTask extends AsyncTask<Void, Void, Void>
   {
      @Override
      protected void onPreExecute()
      {
         progressBar.setVisibility(View.VISIBLE);
      }

      @Override
      protected Void doInBackground(Void... paramArrayOfVoid)
      {
         try
         {
            // session is written on the background thread and read in onPostExecute; AsyncTask
            // makes that write visible on the main thread.
            session = ServerApi.login("https://remote-tv.example/api/v1/auth", username, password);
         }
         catch (IOException localIOException)
         {
            localIOException.printStackTrace();
            return null;
         }
         catch (Exception localException)
         {
         }
         return null;
      }

      @Override
      protected void onPostExecute(Void paramVoid)
      {
         // progressBar is null once onDestroy has run, so either check ends the callback before
         // any view is touched.
         if ((destroyed) || (progressBar == null))
         {
            return;
         }
         progressBar.setVisibility(View.GONE);

         // an answer without a user (a refused password) loads nothing, like a failed request
         if ((session != null) && (session.getUser() == null))
            session = null;

         // The package text is only shown when present; otherwise infoText keeps its layout
         // visibility. A null session, after a failed request or a refused password, takes the
         // else branch and shows login_failed.
         if ((session != null) && (infoText != null) && (firstNameField != null) && (lastNameField != null))
         {
            firstNameField.setText(session.getUser().getFirstName());
            lastNameField.setText(session.getUser().getLastName());
            if (session.getUser().getUserPackage() != null)
            {
               infoText.setText(session.getUser().getUserPackage());
               infoText.setVisibility(View.VISIBLE);
            }
         }
         else if (toast != null)
         {
            toast.setText(getString(R.string.login_failed));
            toast.show();
         }
      }
   }
}

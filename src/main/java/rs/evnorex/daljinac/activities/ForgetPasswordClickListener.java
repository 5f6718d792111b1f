/*
 * Opens the password-recovery page in the web view, built from the configured base address with
 * the profile's username as the phone query parameter.
 */
package rs.evnorex.daljinac.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import rs.evnorex.daljinac.config.AppConfig;

class ForgetPasswordClickListener implements View.OnClickListener
{
   final MyProfileActivity activity;

   ForgetPasswordClickListener(MyProfileActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onClick(View paramView)
   {
      Intent localIntent = new Intent(activity, WebViewActivity.class);
      // Uri.encode escapes the username so characters such as + or spaces cannot break the query
      // string.
      localIntent.putExtra("url", AppConfig.baseUrl + "/zaboravljena-lozinka?phone=" + Uri.encode(activity.username));
      activity.startActivity(localIntent);
   }
}

/*
 * Sends the logout ping for ChannelActivity's static session id on MyProfileActivity's logout
 * path, run on AsyncTask's executor; a failed request is ignored.
 */
package rs.evnorex.daljinac.activities;

import java.io.IOException;

import rs.evnorex.daljinac.api.ServerApi;
import rs.evnorex.daljinac.config.AppConfig;

class ProfileLogoutRunnable implements Runnable
{
   final MyProfileActivity activity;

   ProfileLogoutRunnable(MyProfileActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void run()
   {
      try
      {
         ServerApi.sendPing(AppConfig.clientApiUrl + "/user/logout/session_id/" + ChannelActivity.sessionId);
         return;
      }
      catch (IOException localIOException)
      {
      }
   }
}

/*
 * Opens the TV login screen after a half-second pause on the calling thread; the theme is set
 * before super.onCreate and setContentView so the inflated layout uses LoginTheme.
 */
package rs.evnorex.daljinac.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import rs.evnorex.daljinac.R;

public class TVLoginActivity extends AppCompatActivity
{

   @Override
   protected void onCreate(Bundle paramBundle)
   {
      try
      {
         Thread.sleep(500L);
      }
      catch (InterruptedException localInterruptedException)
      {
         localInterruptedException.printStackTrace();
      }
      setTheme(R.style.LoginTheme);
      super.onCreate(paramBundle);
      setContentView(R.layout.login_tv_view);
   }
}

package rs.evnorex.daljinac.activities;

import android.os.Bundle;

import rs.evnorex.daljinac.R;

public class TVLoginActivity extends android.support.v7.app.l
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

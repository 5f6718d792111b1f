package rs.evnorex.daljinac.activities;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import rs.evnorex.daljinac.R;

public class LoginActivity extends AppCompatActivity
{

    public LoginActivity()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // On a TV the TV login is started and this one finished. finish() does not end onCreate,
        // so the rest of it still runs.
        if(((UiModeManager)getSystemService(Context.UI_MODE_SERVICE))
                        .getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
        {
            startActivity(new Intent(getApplicationContext(), TVLoginActivity.class));
            finish();
        }
        try
        {
            Thread.sleep(500L);
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
        // Set before super.onCreate and setContentView so the layout uses LoginTheme.
        setTheme(R.style.LoginTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_view);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

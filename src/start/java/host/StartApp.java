// The start on the Robolectric host: with the provider stand-in running on this machine, it starts
// the app as Android does, the application and then the launcher activity (with -Dtv=true as on a
// TV, following LoginActivity's hand-over to TVLoginActivity), prints the texts the screen shows
// and leaves a screenshot in target/. Run by the README's start command, not by the test suite.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rs.evnorex.daljinac.activities.LoginActivity;
import rs.evnorex.daljinac.activities.TVLoginActivity;
import standin.ProviderServer;

/**
 * Runs as a JUnit test so the runner can build the Android environment; native graphics mode lets
 * screen.draw render real pixels for the screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started first so requests the app makes during startup find the server running.
        ProviderServer.start();
        // Any value other than true, or no property at all, gives the phone start.
        boolean tv = Boolean.getBoolean("tv");
        if (tv) {
            // The qualifiers give resources a landscape television configuration of 960 by 540 dp;
            // the UI mode set below is what the app can query at run time.
            RuntimeEnvironment.setQualifiers("+w960dp-h540dp-land-television");
            UiModeManager uiMode = (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
            shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup drives create, start, post-create, resume and making the window visible, as a real
        // launch would.
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        if (tv) {
            // Starting an activity is only recorded, not carried out, so the hand-over intent is
            // built into a second activity by hand.
            Intent handOver = shadowOf(activity).getNextStartedActivity();
            if (handOver == null)
                throw new AssertionError("LoginActivity did not hand over to TVLoginActivity");
            activity = Robolectric.buildActivity(TVLoginActivity.class, handOver).setup().get();
        }
        // lets the intro animation finish
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The decor view spans the whole window, including any bars the app draws.
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(screen);
        // Sized from the laid-out decor view; a width or height of 0 would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // target/ must already exist, because FileOutputStream does not create directories.
        String file = "target/start-" + (tv ? "tv" : "phone") + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    /**
     * Walks the view tree depth first, printing an empty EditText's hint in brackets and otherwise
     * any non-empty text. A view that is not shown is skipped with its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown())
            return;
        // EditText extends TextView, so this check must come first; a filled EditText falls
        // through to the TextView branch.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0)
            System.out.println("  [" + ((EditText) view).getHint() + "]");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}

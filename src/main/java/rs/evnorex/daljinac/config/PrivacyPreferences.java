/*
 * Stores whether the privacy dialog still needs to be shown, in a private SharedPreferences file.
 * A lazily created single instance holds the application context. The "dialog_privacy" flag reads
 * as true until dismissPrivacyDialog writes false, so the dialog keeps appearing on every check
 * until the user dismisses it once.
 */
package rs.evnorex.daljinac.config;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyPreferences {

    private static PrivacyPreferences instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PrivacyPreferences(Context context) {
        this.preferences = context.getSharedPreferences("daljinac_preference", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    /**
     * Wraps the application context rather than the caller's, so a short-lived activity is not
     * held by the static instance.
     */
    private static PrivacyPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyPreferences(context.getApplicationContext());
        }

        return instance;
    }

    public static boolean shouldShowPrivacyDialog(Context context) {
        return getInstance(context).preferences.getBoolean("dialog_privacy", true);
    }

    public static void dismissPrivacyDialog(Context context) {
        // A fresh editor is used and apply() saves in the background, so an immediate
        // shouldShowPrivacyDialog call already sees false from memory.
        getInstance(context).preferences.edit().putBoolean("dialog_privacy", false).apply();
    }
}

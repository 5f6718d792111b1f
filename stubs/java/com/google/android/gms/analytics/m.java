// Plain stand-in for a Google Analytics tracker under the short name the app uses: it only logs the
// screen names it is given. Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class m {

    private String screenName;

    m() {
    }

    public void a(boolean exceptionReporting) {
    }

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Log.i("Analytics", "screen view: " + screenName);
    }
}

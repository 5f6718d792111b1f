// Plain stand-in for a Google Analytics tracker: it only logs the screen names it is given. Nothing
// is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {

    private String screenName;

    Tracker() {
    }

    public void enableExceptionReporting(boolean exceptionReporting) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // Ignores the hit and only logs here, while the real tracker sends it to Google Analytics.
        Log.i("Analytics", "screen view: " + screenName);
    }
}

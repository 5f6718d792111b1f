// Plain stand-in for Google Analytics (an outside service) under the short name the app uses.
// Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public final class j {

    private static j instance;

    public static synchronized j a(Context context) {
        if (instance == null)
            instance = new j();
        return instance;
    }

    public m a(String trackingId) {
        return new m();
    }
}

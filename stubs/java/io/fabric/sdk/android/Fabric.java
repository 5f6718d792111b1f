// Plain stand-in for the crash-reporting service's entry point (Fabric). Nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class Fabric {

    /**
     * Does nothing here, while the real Fabric.with initializes the given kit.
     */
    public static void with(Context context, Crashlytics kit) {
    }
}

/*
 * Starts Crashlytics through Fabric when the application process is created, and lazily builds one
 * analytics Tracker the first time one is requested.
 */
package rs.evnorex.daljinac.app;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

public class DaljinacApp extends Application {

    private Tracker tracker;

    /**
     * synchronized, so concurrent first calls create only one Tracker. Exception reporting is
     * turned off, so crashes are not sent through analytics.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
            tracker.enableExceptionReporting(false);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}

package rs.evnorex.daljinac.app;

import a.a.a.a.d;

import android.app.Application;

import com.a.a.a_2;
import com.google.android.gms.analytics.j;
import com.google.android.gms.analytics.m;

public class DaljinacApp extends Application {

    private m tracker;

    /**
     * Synchronized so concurrent callers build the tracker only once; every later call returns
     * that same instance.
     */
    public synchronized m getTracker() {
        if (tracker == null) {
            tracker = j.a(this).a("UA-00000000-0");
            tracker.a(false);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        d.a(this, new a_2());
    }
}

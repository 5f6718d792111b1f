// Plain stand-in for Google Analytics' hit builders under the short names the app uses.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class k {

    public static class b_2 {

        public Map<String, String> a() {
            return new HashMap<>();
        }
    }
}

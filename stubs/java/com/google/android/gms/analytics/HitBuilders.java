// Plain stand-in for Google Analytics' hit builders.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            // Gives an empty map here, while the real builder fills in the screenview hit type.
            return new HashMap<>();
        }
    }
}

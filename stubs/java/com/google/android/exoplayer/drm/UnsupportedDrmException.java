// Plain stand-in for the video engine's unsupported-DRM exception.
package com.google.android.exoplayer.drm;

public class UnsupportedDrmException extends Exception {

    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public int reason;
}

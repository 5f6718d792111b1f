// Plain stand-in for the video engine's unsupported-DRM exception under the short name the app uses.
package com.google.android.exoplayer.c;

public class c_2 extends Exception {

    /** The reason: 1 for an unsupported scheme. */
    public int a;
}

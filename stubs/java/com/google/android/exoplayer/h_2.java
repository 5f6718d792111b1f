// Plain stand-in for the video engine's playback exception under the short name the app uses.
package com.google.android.exoplayer;

public class h_2 extends Exception {

    public h_2(String message) {
        super(message);
    }
}

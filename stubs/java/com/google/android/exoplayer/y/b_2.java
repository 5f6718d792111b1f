// Plain stand-in for the video engine's decoder query exception under the short name the app uses.
package com.google.android.exoplayer.y;

public class b_2 extends Exception {
}

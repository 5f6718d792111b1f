// Plain stand-in for the video engine's decoder renderer under the short name the app uses: only the
// decoder-initialisation exception whose fields the player screen reads.
package com.google.android.exoplayer;

public final class u {

    public static class a_2 extends Exception {

        /** The mime type with no decoder. */
        public String a;
        /** Whether a secure decoder was required. */
        public boolean b;
        /** The decoder that failed to start, or null. */
        public String c;
    }
}

// Plain stand-in for the video engine's decoder renderer: only the decoder-initialisation exception
// whose fields the player screen reads.
package com.google.android.exoplayer;

public final class MediaCodecTrackRenderer {

    /**
     * Its fields stay null and false unless assigned, whereas the engine's constructors fill them.
     */
    public static class DecoderInitializationException extends Exception {

        /** The mime type with no decoder. */
        public String mimeType;
        /** Whether a secure decoder was required. */
        public boolean secureDecoderRequired;
        /** The decoder that failed to start, or null. */
        public String decoderName;
    }
}

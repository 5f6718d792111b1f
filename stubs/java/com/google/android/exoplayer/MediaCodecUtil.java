// Plain stand-in for the video engine's decoder utilities: only the decoder query exception.
package com.google.android.exoplayer;

public final class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {
    }
}

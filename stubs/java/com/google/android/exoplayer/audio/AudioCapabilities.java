// Plain stand-in for the video engine's audio capabilities.
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
}

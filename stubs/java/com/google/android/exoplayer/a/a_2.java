// Plain stand-in for the video engine's audio capabilities under the short name the app uses.
package com.google.android.exoplayer.a;

public final class a_2 {
}

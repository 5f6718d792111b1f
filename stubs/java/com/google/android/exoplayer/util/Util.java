// Plain stand-in for the video engine's utilities.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public final class Util {

    /** Content types: an HLS stream, and anything else. */
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /** The device's SDK level. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** Whether the uri names a local file. */
    public static boolean isLocalFileUri(Uri uri) {
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || scheme.equals("file");
    }

    /** The user agent: application name and version, then the Android release. */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // Omits the library tag that the engine's Util appends.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /** The content type of a file name: TYPE_HLS for an HLS stream (.m3u8), TYPE_OTHER for anything else. */
    public static int inferContentType(String fileName) {
        // DASH (.mpd) and SmoothStreaming names also give TYPE_OTHER here, unlike the engine's
        // Util.
        return fileName != null && fileName.toLowerCase(Locale.US).endsWith(".m3u8") ? TYPE_HLS : TYPE_OTHER;
    }
}

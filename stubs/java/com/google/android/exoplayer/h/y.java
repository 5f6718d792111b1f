// Plain stand-in for the video engine's utilities under the short name the app uses.
package com.google.android.exoplayer.h;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public final class y {

    /** The device's SDK level. */
    public static final int a = Build.VERSION.SDK_INT;

    /** Whether the uri names a local file. */
    public static boolean a(Uri uri) {
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || scheme.equals("file");
    }

    /** The user agent: application name and version, then the Android release. */
    public static String a(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /** The content type of a file name: 2 for an HLS stream (.m3u8), 3 for anything else. */
    public static int d(String fileName) {
        return fileName != null && fileName.toLowerCase(Locale.US).endsWith(".m3u8") ? 2 : 3;
    }
}

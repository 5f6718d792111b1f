// Plain stand-in for the crash-reporting service's entry point under the short name the app uses.
// Nothing is reported anywhere.
package a.a.a.a;

import android.content.Context;

public final class d {

    public static void a(Context context, com.a.a.a_2 kit) {
    }
}

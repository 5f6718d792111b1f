// Stand-in for the support library's view helpers under the short name the app uses.
package android.support.v4.view;

import android.view.View;

public final class ai {

    public static ViewPropertyAnimatorCompat o(View view) {
        return new ViewPropertyAnimatorCompat(view.animate());
    }
}

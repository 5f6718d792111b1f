// Stand-in for the support library's view helpers.
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {

    public static ViewPropertyAnimatorCompat animate(View view) {
        return new ViewPropertyAnimatorCompat(view.animate());
    }
}

// Stand-in for the support library's popup menu on the framework's. Its dismiss listener is handed
// this popup.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {

    public interface OnDismissListener {
        void onDismiss(PopupMenu menu);
    }

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(menu -> listener.onDismiss(this));
    }
}

/*
 * Callback for a selected item position and for a view's focus changes.
 */
package rs.evnorex.daljinac.listeners;

import android.view.View;

public interface ViewEventListener {

    void onItemSelected(int position);
    void onFocusChanged(View view, boolean hasFocus);

}

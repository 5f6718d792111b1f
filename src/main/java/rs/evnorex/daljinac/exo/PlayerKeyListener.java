/*
 * Decides, for keys on the player view, whether to open the channel grid, leave the key to the
 * activity, or pass it to the media controller.
 */
package rs.evnorex.daljinac.exo;

import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

// Routes D-pad keys to the channel grid in landscape, other keys to the media controller
class PlayerKeyListener implements View.OnKeyListener {
    final PlayerActivity activity;

    PlayerKeyListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

         // In playlist mode left/right opens the grid, otherwise up/down; both need landscape
         // orientation, and showChannelGrid's result decides whether the key is consumed.
         if ( activity.playListMode ) {
             if (( keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && activity.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                 Log.d("DALJINAC", "HORIZONTALNO");
                 return activity.showChannelGrid();
             }
         } else {
             if (( keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && activity.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                 Log.d("DALJINAC", "VERTIKALNO");
                 return activity.showChannelGrid();
             }
         }


        // Returning false lets back, escape and menu reach the activity, because the controller
        // would consume them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_MENU) {
            return false;
        }

        return activity.controller.dispatchKeyEvent(event);
    }
}

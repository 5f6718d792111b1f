/*
 * Touches on the player surface show the controller through the activity and restart its
 * four-second auto-hide timer.
 */
package rs.evnorex.daljinac.exo;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener  implements View.OnTouchListener {
    final PlayerActivity activity;

    PlayerTouchListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN shows the controller through the activity. UP calls performClick, so click
        // listeners and accessibility still register a click.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.handleControllerVisibility();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        // Pending timeout messages are removed before a new one is queued, so the controller hides
        // 4000 ms after the last touch event, not the first.
        if (activity.hideHandler != null) {
            Message hideMsg = activity.hideHandler.obtainMessage(PlayerActivity.MSG_HIDE_TIMEOUT_LONGER);
            activity.hideHandler.removeMessages(PlayerActivity.MSG_HIDE_TIMEOUT_LONGER);
            activity.hideHandler.sendMessageDelayed(hideMsg, 4000L);
        }
        // Consuming every event, DOWN included, keeps MOVE and UP coming to this listener.
        return true;
    }
}

package rs.evnorex.daljinac.exo;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class TimeoutTouchListener implements View.OnTouchListener {
    final PlayerActivity activity;

    TimeoutTouchListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.hideHandler != null) {
            // Restarts the 4-second countdown for MSG_HIDE_TIMEOUT_LONGER. Pending copies are removed and one
            // new delayed copy is sent.
            Message hideMsg = activity.hideHandler.obtainMessage(PlayerActivity.MSG_HIDE_TIMEOUT_LONGER);
            activity.hideHandler.removeMessages(PlayerActivity.MSG_HIDE_TIMEOUT_LONGER);
            activity.hideHandler.sendMessageDelayed(hideMsg, 4000L);
        }
        // Returning false leaves the touch to the view's own handling.
        return false;
    }
}

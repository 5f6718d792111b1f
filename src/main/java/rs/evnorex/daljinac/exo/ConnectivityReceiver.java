/*
 * Clears the player activity's paused flag when it is set; otherwise it routes by network state to
 * a toast, the mobile-data warning or a player start, the same three outcomes the reset control
 * uses.
 */
package rs.evnorex.daljinac.exo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import rs.evnorex.daljinac.R;

/**
 * Follows connectivity changes while the player screen is up: no network shows a toast, mobile data
 * shows the warning when the mobileNet setting asks for it, and any other network starts the player.
 * While paused is set, the next broadcast, such as the one sent on registering, only clears it.
 */
class ConnectivityReceiver extends BroadcastReceiver {

    final PlayerActivity activity;

    ConnectivityReceiver(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A set flag swallows exactly one broadcast, whatever the network state; the next
        // broadcast is routed normally.
        if (activity.paused) {
            activity.paused = false;
        } else if (!activity.isNetworkConnected()) {
            // The toast is optional; with none, losing the network shows nothing.
            if (activity.toast != null) {
                activity.toast.setText(activity.getString(R.string.internet_problem));
                activity.toast.show();
            }
        } else if (activity.isMobileNetworkActive()) {
            activity.showNetWarning();
        } else {
            PlayerActivity.startPlayer(activity, true);
        }
    }
}

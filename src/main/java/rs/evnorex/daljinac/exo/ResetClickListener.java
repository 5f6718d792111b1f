/*
 * Retries playback when the player's reset control is tapped, choosing by network state between
 * starting the player, the mobile-data warning and a no-connection toast.
 */
package rs.evnorex.daljinac.exo;

import android.view.View;

import rs.evnorex.daljinac.R;

class ResetClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    ResetClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Playback starts only on a connection that is not mobile. Mobile data shows a warning
        // instead. With no connection, a toast is shown only if one exists.
        if(activity.isNetworkConnected()) {
            if ( !activity.isMobileNetworkActive() ) {
                // Start player
                PlayerActivity.startPlayer(activity, true);
            } else {
                activity.showNetWarning();
            }
        } else if (null != activity.toast) {
            // Unlike ConnectivityReceiver, this looks up the message through the activity's
            // context field.
            activity.toast.setText(activity.context.getString(R.string.internet_problem));
            activity.toast.show();
        }

    }
}

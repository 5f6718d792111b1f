/*
 * Pause-button click handler that toggles playback, then shows the controller again so its icon
 * and visibility match the new state.
 */
package rs.evnorex.daljinac.exo;

import android.view.View;

class PauseClickListener implements  View.OnClickListener {
    final MediaControllerView controller;

    PauseClickListener(MediaControllerView controllerView) {
        this.controller = controllerView;
    }

    @Override
    public void onClick(View v) {
        controller.togglePlayPause();
        controller.show(4000);
    }
}

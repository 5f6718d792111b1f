/*
 * Positive-button handler for the About dialog; its onClick is empty, so pressing OK only triggers
 * the AlertDialog's own dismissal.
 */
package rs.evnorex.daljinac.fragments;

import android.content.DialogInterface;

class AboutDialogOkListener implements DialogInterface.OnClickListener {

    final AboutDialogFragment fragment;

    AboutDialogOkListener(AboutDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
    }
}

/*
 * Handles the registration dialog's OK button by taking no action; the alert dialog closes itself
 * after a button click.
 */
package rs.evnorex.daljinac.fragments.tv;

import android.content.DialogInterface;

/**
 * This listener is called when user clicks OK button on the dialog
 * */
class RegistrationDialogDismissListener implements DialogInterface.OnClickListener {
    final TvRegistrationDialogFragment fragment;

    RegistrationDialogDismissListener(TvRegistrationDialogFragment f) { this.fragment = f; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}

/*
 * Positive-button handler for the terms dialog; onClick is empty, so OK just lets the AlertDialog
 * dismiss itself.
 */
package rs.evnorex.daljinac.fragments;

import android.content.DialogInterface;

class TermsOkListener implements DialogInterface.OnClickListener {

    final TermsDialogFragment fragment;

    TermsOkListener(TermsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
    }
}

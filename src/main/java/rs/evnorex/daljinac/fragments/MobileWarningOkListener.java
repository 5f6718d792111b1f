/*
 * OK handler for the mobile warning dialog; it casts the fragment's activity to PlayerActivity, so
 * the dialog must be shown from a PlayerActivity or the click throws ClassCastException.
 */
package rs.evnorex.daljinac.fragments;

import android.content.DialogInterface;

import rs.evnorex.daljinac.exo.PlayerActivity;

class MobileWarningOkListener implements DialogInterface.OnClickListener {

    final MobileWarningDialogFragment fragment;

    MobileWarningOkListener(MobileWarningDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        ((PlayerActivity) fragment.getActivity()).dismissNetWarning();
    }
}

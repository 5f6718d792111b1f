/*
 * Shows a warning AlertDialog with a fixed title, a message string and an OK button; pressing OK
 * goes through MobileWarningOkListener to the hosting PlayerActivity's dismissNetWarning.
 */
package rs.evnorex.daljinac.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import rs.evnorex.daljinac.R;

public class MobileWarningDialogFragment extends DialogFragment {

    // konstruktor
    public MobileWarningDialogFragment() {
    }

    public static MobileWarningDialogFragment newInstance() {
        return new MobileWarningDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String ok = "OK";
        // Unlike the About and Terms dialogs, the body is a plain text message, so no custom view
        // and no analytics call are involved.
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getResources().getString(R.string.mobile_warning))
                .setMessage(getResources().getString(R.string.mobile_warning_text))
                .setPositiveButton(ok, new MobileWarningOkListener(this))
                .create();
    }
}

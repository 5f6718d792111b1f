package rs.evnorex.daljinac.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import rs.evnorex.daljinac.R;

/**
 * Warning dialog whose listener calls back into the hosting PlayerActivity. Keep the empty
 * constructor for fragment recreation.
 */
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
        return new android.support.v7.app.k.a_2(getActivity())
                .a(R.mipmap.ic_launcher)
                .a(getResources().getString(R.string.mobile_warning))
                .b(getResources().getString(R.string.mobile_warning_text))
                .a(ok, new MobileWarningOkListener(this))
                .b();
    }
}

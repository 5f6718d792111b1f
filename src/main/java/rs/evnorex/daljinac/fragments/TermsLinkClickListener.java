package rs.evnorex.daljinac.fragments;

import android.view.View;

/**
 * Opens the terms dialog (LoginFragment.showInfoFragment with index 1) on click.
 */
class TermsLinkClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    TermsLinkClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showInfoFragment(1);
    }
}

/*
 * Holds the login fragment so the link's tap can call back into it; the tapped view is not used.
 */
package rs.evnorex.daljinac.fragments;

import android.view.View;

/**
 * Opens the about dialog (LoginFragment.showInfoFragment with index 0) on click.
 */
class AboutLinkClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    AboutLinkClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showInfoFragment(0);
    }
}

package rs.evnorex.daljinac.fragments;

import android.view.View;

/**
 * Passes index 1 to LoginFragment.showInfoFragment on click.
 */
class LoginTabOneListener implements View.OnClickListener {

    final LoginFragment fragment;

    LoginTabOneListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showInfoFragment(1);
    }
}

package rs.evnorex.daljinac.fragments;

import android.view.View;

/**
 * Passes index 0 to LoginFragment.showInfoFragment on click.
 */
class LoginTabZeroListener implements View.OnClickListener {

    final LoginFragment fragment;

    LoginTabZeroListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showInfoFragment(0);
    }
}

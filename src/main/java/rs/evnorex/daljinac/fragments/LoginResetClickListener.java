/*
 * Click handler that turns off the login fragment's freeMode and then calls attemptLogin, so that
 * call runs with freeMode false.
 */
package rs.evnorex.daljinac.fragments;

import android.view.View;

class LoginResetClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    LoginResetClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.freeMode = false;
        fragment.attemptLogin();
    }
}

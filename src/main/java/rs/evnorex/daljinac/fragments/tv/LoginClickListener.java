/*
 * Login button handler that clears the fragment's freeMode, which SessionTask later reads, then
 * starts the attemptLogin chain.
 */
package rs.evnorex.daljinac.fragments.tv;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

    final TVLoginFragment fragment;

    LoginClickListener(TVLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.freeMode = false;
        fragment.attemptLogin();
    }
}

/*
 * Sets the TV login fragment's freeMode flag before calling attemptLogin, so that attempt runs
 * with the flag on; nothing here resets it.
 */
package rs.evnorex.daljinac.fragments.tv;

import android.view.View;

/**
 * Logs in with freeMode set, so the login screen stays open behind the channel screen.
 */
class IntroLinkClickListener implements View.OnClickListener {

    final TVLoginFragment fragment;

    IntroLinkClickListener(TVLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.freeMode = true;
        fragment.attemptLogin();
    }
}

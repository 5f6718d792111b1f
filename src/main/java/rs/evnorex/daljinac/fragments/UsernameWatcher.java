/*
 * Watches the phone login's username field and, after every edit, toggles the login fragment's
 * country-code view by whether the text is empty.
 */
package rs.evnorex.daljinac.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the country code in front of the phone number once something is typed, and hides it while
 * the field is empty.
 */
class UsernameWatcher implements TextWatcher {

    final LoginFragment fragment;

    UsernameWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null country-code view skips the update.
        if (fragment.countryCodeView != null)
            fragment.countryCodeView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}

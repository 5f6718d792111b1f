/*
 * Click handler that opens WebViewActivity on the forgot-password page under AppConfig.baseUrl,
 * prefilling the phone query parameter from the login fragment's savedUsername.
 */
package rs.evnorex.daljinac.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import rs.evnorex.daljinac.activities.WebViewActivity;
import rs.evnorex.daljinac.config.AppConfig;

class ForgotPasswordClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    ForgotPasswordClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        // Uri.encode escapes the saved username so spaces and plus signs survive in the query,
        // e.g. "a b+c" becomes "a%20b%2Bc".
        intent.putExtra("url", AppConfig.baseUrl + "/zaboravljena-lozinka?phone=" + Uri.encode(fragment.savedUsername));
        fragment.startActivity(intent);
    }
}

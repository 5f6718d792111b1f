/*
 * Click handler that opens WebViewActivity on the registration page, whose address is a fixed path
 * appended to AppConfig.baseUrl and passed as the "url" extra.
 */
package rs.evnorex.daljinac.fragments;

import android.content.Intent;
import android.view.View;

import rs.evnorex.daljinac.activities.WebViewActivity;
import rs.evnorex.daljinac.config.AppConfig;

class RegisterClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    RegisterClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        intent.putExtra("url", AppConfig.baseUrl + "/registracija");
        fragment.startActivity(intent);
    }
}

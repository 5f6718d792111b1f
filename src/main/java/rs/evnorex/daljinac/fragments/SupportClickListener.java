/*
 * Click handler that opens WebViewActivity on the support page: the "url" extra is
 * AppConfig.baseUrl followed by a fixed path, and the login fragment supplies only its activity.
 */
package rs.evnorex.daljinac.fragments;

import android.content.Intent;
import android.view.View;

import rs.evnorex.daljinac.activities.WebViewActivity;
import rs.evnorex.daljinac.config.AppConfig;

class SupportClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    SupportClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        intent.putExtra("url", AppConfig.baseUrl + "/podrska");
        fragment.startActivity(intent);
    }
}

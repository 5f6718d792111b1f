/*
 * Click handler that opens the /podrska page under AppConfig.baseUrl in WebViewActivity, handing
 * the address over through the url extra and using the fragment's activity as context.
 */
package rs.evnorex.daljinac.fragments.tv;

import android.content.Intent;
import android.view.View;

import rs.evnorex.daljinac.activities.WebViewActivity;
import rs.evnorex.daljinac.config.AppConfig;

class SupportClickListener implements View.OnClickListener {

    final TVLoginFragment fragment;

    SupportClickListener(TVLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        intent.putExtra("url", AppConfig.baseUrl + "/podrska");
        fragment.startActivity(intent);
    }
}

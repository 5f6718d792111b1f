/*
 * Click handler that opens a page on the configured server inside WebViewActivity, passing the
 * saved username as the phone query parameter.
 */
package rs.evnorex.daljinac.fragments.tv;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import rs.evnorex.daljinac.activities.WebViewActivity;
import rs.evnorex.daljinac.config.AppConfig;

class ForgetPasswordClickListener implements View.OnClickListener {

    final TVLoginFragment fragment;

    ForgetPasswordClickListener(TVLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        // Uri.encode keeps characters such as spaces or plus signs in savedUsername from breaking
        // the query string.
        intent.putExtra("url", AppConfig.baseUrl + "/zaboravljena-lozinka?phone=" + Uri.encode(fragment.savedUsername));
        fragment.startActivity(intent);
    }
}

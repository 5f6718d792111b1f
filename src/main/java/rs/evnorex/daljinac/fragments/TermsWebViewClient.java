package rs.evnorex.daljinac.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tied to the terms dialog; installed only while TVLoginFragment.active is true.
 */
class TermsWebViewClient extends WebViewClient {

    final TermsDialogFragment fragment;

    TermsWebViewClient(TermsDialogFragment fragment) {
        this.fragment = fragment;
    }

    // keeps the web view on the loaded page by blocking every navigation
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}

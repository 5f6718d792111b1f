/*
 * Keeps the registration web view on its loaded content: every link the user follows is reported
 * as handled and is never loaded.
 */
package rs.evnorex.daljinac.fragments.tv;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * this webview client makes sure that no URLs (other than default) are opened
 */
class RegistrationWebViewClient extends WebViewClient{

    final TvRegistrationDialogFragment fragment;

    RegistrationWebViewClient(TvRegistrationDialogFragment f){
        super();
        this.fragment = f;
    }

    /**
     * Returning true tells the WebView the navigation is dealt with, so the requested page is not
     * opened anywhere.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}

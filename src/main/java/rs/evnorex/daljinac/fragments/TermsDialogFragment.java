/*
 * Builds the terms-of-use dialog, an AlertDialog whose body is a WebView loading a fixed portal
 * page, with an OK button handled by TermsOkListener. Creating the dialog also reports a screen
 * view to the app's analytics tracker.
 */
package rs.evnorex.daljinac.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import rs.evnorex.daljinac.R;
import rs.evnorex.daljinac.app.DaljinacApp;
import rs.evnorex.daljinac.fragments.tv.TVLoginFragment;

public class TermsDialogFragment extends DialogFragment {

    // konstruktor
    public TermsDialogFragment() {
    }

    public static TermsDialogFragment newInstance() {
        return new TermsDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout webviewLayout = (FrameLayout) inflater.inflate(R.layout.dialog_webview, null);
        // The WebView is created in code and placed inside the inflated FrameLayout, which the
        // builder then sets as the dialog's view.
        WebView wv = new WebView(getContext());
        webviewLayout.addView(wv);
        // Only while TVLoginFragment.active is set does the page get TermsWebViewClient, which
        // cancels every navigation; unlike the About dialog, no WebChromeClient is set.
        if (TVLoginFragment.active) {
            wv.setWebViewClient(new TermsWebViewClient(this));
        }
        wv.loadUrl("http://portal.example/mobile/uslovi-koriscenja");

        Tracker tracker = ((DaljinacApp) getActivity().getApplication()).getTracker();
        // Tracker failures are caught and ignored, so the dialog is still returned.
        try {
            tracker.setScreenName("daljinac/Terms");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
        }

        String ok = "OK";
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getResources().getString(R.string.toc))
                .setPositiveButton(ok, new TermsOkListener(this))
                .setView(webviewLayout)
                .create();
    }
}

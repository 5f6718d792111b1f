/*
 * Builds the About dialog, an AlertDialog whose body is a WebView loading a fixed portal page,
 * with an OK button handled by AboutDialogOkListener. Creating the dialog also reports a screen
 * view to the app's analytics tracker.
 */
package rs.evnorex.daljinac.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import rs.evnorex.daljinac.R;
import rs.evnorex.daljinac.app.DaljinacApp;
import rs.evnorex.daljinac.fragments.tv.TVLoginFragment;

public class AboutDialogFragment extends DialogFragment {

    // konstruktor
    public AboutDialogFragment() {}

    public static AboutDialogFragment newInstance() {
        return new AboutDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout webviewLayout = (FrameLayout) inflater.inflate(R.layout.dialog_webview, null);
        // The WebView is created in code with the fragment's context and added into the inflated
        // FrameLayout, which then becomes the dialog's view.
        WebView wv = new WebView(getContext());
        webviewLayout.addView(wv);
        // Only while TVLoginFragment.active is set does the page get AboutWebViewClient, which
        // cancels every link navigation so the page stays put, plus a plain WebChromeClient.
        if (TVLoginFragment.active) {
            wv.setWebViewClient(new AboutWebViewClient(this));
            wv.setWebChromeClient(new WebChromeClient());
        }
        wv.loadUrl("http://portal.example/mobile/onama");

        Tracker tracker = ((DaljinacApp) getActivity().getApplication()).getTracker();
        // Any exception from the tracker calls is caught and dropped, so analytics cannot stop the
        // dialog from being built.
        try {
            tracker.setScreenName("daljinac/AboutUs");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
        }

        String ok = "OK";
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getResources().getString(R.string.about_us))
                .setPositiveButton(ok, new AboutDialogOkListener(this))
                .setView(webviewLayout)
                .create();
    }
}

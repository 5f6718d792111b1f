/*
 * Shows the TV registration help as an alert dialog with a web view inside it. The HTML comes from
 * a string resource, and an analytics screen view is sent each time the dialog is built. Callers
 * must call setWebEnabled before the dialog is created if link blocking and the chrome client
 * should be attached.
 */
package rs.evnorex.daljinac.fragments.tv;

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

public class TvRegistrationDialogFragment extends DialogFragment {

    /**
     * Defaults to false, so unless setWebEnabled(true) is called first, the web view keeps its
     * default clients.
     */
    boolean webEnabled;

    public static TvRegistrationDialogFragment newInstance() {
        TvRegistrationDialogFragment frag = new TvRegistrationDialogFragment();

        return frag;
    }

    public void setWebEnabled(boolean enabled){
        this.webEnabled = enabled;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // read inflater
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflate dialog with custom view
        FrameLayout messageView = (FrameLayout) inflater.inflate(R.layout.dialog_webview, null);
        // The web view is created in code and added to the inflated frame layout, which becomes
        // the dialog's content view.
        WebView myWebView = new WebView(getContext());

        messageView.addView(myWebView);

        //is using webview enabled?
        if(this.webEnabled) {
            // Every link in the shown HTML is swallowed by this client, so the dialog cannot leave
            // its text.
            myWebView.setWebViewClient(new RegistrationWebViewClient(this));
            myWebView.setWebChromeClient(new WebChromeClient());
        }

        // The text comes from a resource instead of a URL, so the page needs no network. A null
        // encoding means the data is treated as plain, not base64.
        myWebView.loadData(getString(R.string.tv_register_text), "text/html; charset=UTF-8", null);

        Tracker tracker = ((DaljinacApp) (getActivity().getApplication())).getTracker();
        // Any analytics failure is caught and ignored, so tracking problems never stop the dialog
        // from opening.
        try {
            tracker.setScreenName("daljinac/tvRegistracija");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
        }

        // build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // OK is the only button, and its listener does nothing beyond letting the dialog close.
        builder
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getResources().getString(R.string.about_us))
                .setPositiveButton("OK", new RegistrationDialogDismissListener(this))
                .setView(messageView);

        // return dialog
        return builder.create();
    }


}

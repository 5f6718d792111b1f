package rs.evnorex.daljinac.fragments.tv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import rs.evnorex.daljinac.R;
import rs.evnorex.daljinac.app.DaljinacApp;

public class TvRegistrationDialogFragment extends android.support.v4.app.k {

    boolean webEnabled;

    public static TvRegistrationDialogFragment newInstance() {
        TvRegistrationDialogFragment frag = new TvRegistrationDialogFragment();

        return frag;
    }

    public void setWebEnabled(boolean enabled){
        this.webEnabled = enabled;
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {

        // read inflater
        LayoutInflater inflater = (LayoutInflater) i().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflate dialog with custom view
        FrameLayout messageView = (FrameLayout) inflater.inflate(R.layout.dialog_webview, null);
        WebView myWebView = new WebView(h());

        messageView.addView(myWebView);

        //is using webview enabled?
        if(this.webEnabled) {
            myWebView.setWebViewClient(new RegistrationWebViewClient(this));
            myWebView.setWebChromeClient(new WebChromeClient());
        }

        myWebView.loadData(a(R.string.tv_register_text), "text/html; charset=UTF-8", null);

        Tracker t = ((DaljinacApp) (i().getApplication())).getTracker();
        try {
            t.setScreenName("daljinac/tvRegistracija");
            t.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
        }

        // build dialog
        android.support.v7.app.k.a_2 builder = new android.support.v7.app.k.a_2(i());
        builder
                .a(R.mipmap.ic_launcher)
                .a(j().getString(R.string.about_us))
                .a("OK", new RegistrationDialogDismissListener(this))
                .b(messageView);

        // return dialog
        return builder.b();
    }


}

/*
 * Shows one page in a WebView: the address comes from the "url" intent extra, or AppConfig.baseUrl
 * when none is given. JavaScript is turned on, and setting a plain WebViewClient keeps link
 * navigation inside the view instead of handing it to another app.
 */
package rs.evnorex.daljinac.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rs.evnorex.daljinac.R;
import rs.evnorex.daljinac.config.AppConfig;

public class WebViewActivity extends Activity
{
   private String url;
   private WebView webView;

   @Override
   protected void onCreate(Bundle paramBundle)
   {
      super.onCreate(paramBundle);
      setContentView(R.layout.activity_web_view);
      this.url = getIntent().getStringExtra("url");
      if (this.url == null)
         this.url = AppConfig.baseUrl;
      setupWebView();
   }

   private void setupWebView()
   {
      this.webView = ((WebView)findViewById(R.id.webView));
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.setWebChromeClient(new WebChromeClient());
      this.webView.setWebViewClient(new WebViewClient());
      this.webView.loadUrl(this.url);
   }
}

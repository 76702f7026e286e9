/*
 * Opens a fixed web address in the screen's WebView, with JavaScript and built-in zoom controls
 * turned on through the view's settings.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belnerix.morneau.R;

public class WebViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_web_view);
		WebView wv = (WebView)findViewById(R.id.webView);
    	wv.loadUrl("http://mobile.example");
    	wv.getSettings().setJavaScriptEnabled(true);
    	// The settings are fetched again here; both calls configure the same view.
    	final WebSettings setting = wv.getSettings();
    	setting.setBuiltInZoomControls(true);
    	setting.setSupportZoom(true);
	}

}

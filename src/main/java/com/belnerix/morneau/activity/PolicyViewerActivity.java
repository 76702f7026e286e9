/*
 * Shows the document named by the "document" extra, either as plain text in a TextView or, by
 * default, as a page from the app's assets in a zoomable WebView. An optional title is taken from
 * the "title" extra.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnerix.morneau.util.StringUtil;

public class PolicyViewerActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = this.getIntent();
    if(intent.hasExtra("title")){
    	String _title = intent.getStringExtra("title");
    	// A null or empty title extra leaves the existing title in place.
    	if(!StringUtil.isNullorEmpty(_title)){
    		this.title = _title;
    	}    			
    }
    this.enableBackButton = true;       	
    super.onCreate(savedInstanceState);
    String document = intent.getStringExtra("document");
    boolean onlineDoc = true ;
    if(intent.hasExtra("documentType")){
    	String paramType = intent.getStringExtra("documentType");
    	// Only "text", in any case, selects plain text; a missing or different documentType loads
    	// from assets.
    	if("text".equalsIgnoreCase(paramType)){
    		onlineDoc = false ;
    	}
    }
    
  	if(onlineDoc == false){
  		this.setContentView(R.layout.article_text_viewer);
	    TextView textView = (TextView) this.findViewById(R.id.article_viewer_body);
	    textView.setText(document);
	}else{
	    this.setContentView(R.layout.article_viewer);
	    String url = "file:///android_asset/" + document ;
	    WebView browser = (WebView) this.findViewById(R.id.article_viewer_web);
	    WebSettings settings = browser.getSettings();
	    settings.setBuiltInZoomControls(true);
	    settings.setSupportZoom(true);
	    browser.loadUrl(url);
	}
  }  
}

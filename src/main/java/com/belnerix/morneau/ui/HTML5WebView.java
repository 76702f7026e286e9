package com.belnerix.morneau.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView for pages with HTML5 video. The video viewer keeps a field of this type.
 */
public class HTML5WebView extends WebView {

	public HTML5WebView(Context context) {
		super(context);
	}
}

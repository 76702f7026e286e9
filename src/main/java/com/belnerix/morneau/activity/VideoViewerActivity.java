/*
 * Displays content in a WebView, choosing the source by the type of the "data" extra. The source
 * is an Article's stored body, an Article body fetched in the background, a Section's HTML read
 * from the local database, or a URL loaded directly. HTML fragments are wrapped in a minimal html
 * and body with zero margin before loading. When an Article has no body, DownloadArticleTask runs
 * with this activity as delegate, and downloadComplete parses the JSON reply and loads its Body or
 * shows an error that closes the screen. The page client shows and hides progress around each
 * load, and onDestroy clears cookies, cache and history before destroying the view.
 */
package com.belnerix.morneau.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.belnerix.morneau.ArticleAsyncDelegate;
import com.belnerix.morneau.data.Article;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.Section;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.task.DownloadArticleTask;
import com.belnerix.morneau.task.LoggingTask;
import com.belnerix.morneau.ui.HTML5WebView;
import com.belnerix.morneau.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Shows an Article, a Section or a URL in a WebView. When an article body is not stored locally it is
 * downloaded, and downloadComplete receives the result.
 */
public class VideoViewerActivity extends BaseActivity implements
		ArticleAsyncDelegate {
	private WebView mWebView;
	private HTML5WebView mHtml5WebView;
	private FrameLayout mCustomViewContainer;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	protected void onDestroy() {
		// Any progress indicator still showing is removed first. mWebView is set to null last, so
		// nothing may use it after this method.
		removeIfShowingProgress();
		// The sync manager instance is created before CookieManager is used, as older platform
		// releases require. All cookies in the app's WebView store are removed, not only those of
		// this page.
		CookieSyncManager.createInstance(this.getApplicationContext());
		CookieManager.getInstance().removeAllCookie();
		mWebView.removeAllViews();
		mWebView.destroyDrawingCache();
		mWebView.clearDisappearingChildren();
		mWebView.clearFormData();
		mWebView.clearHistory();
		mWebView.clearCache(true);
		// Loading a blank page before destroy replaces the current page, which stops its scripts
		// and any playing media.
		mWebView.loadUrl("about:blank");
		mWebView.destroy();
		mWebView = null;
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_viewer);
		Intent intent = getIntent();
		Serializable data = intent.getSerializableExtra("data");
		String type = intent.getStringExtra("type");
		String title = intent.getStringExtra("title");
		mCustomViewContainer = (FrameLayout) findViewById(R.id.frame_layout);
		mWebView = (WebView) findViewById(R.id.webview);
		// These settings apply to every source loaded further down, whether a stored body, a
		// database section or a URL.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setSavePassword(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setAllowFileAccess(true);
		WebSettings s = mWebView.getSettings();
		s.setBuiltInZoomControls(true);
		s.setSupportZoom(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// The second call replaces the first, which leaves plugins set to ON_DEMAND.
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		// Every page start shows progress and every finish removes it, including pages opened from
		// links inside the content.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				removeProgress();
			}
		});
		// Clearing the cache and disabling caching before anything loads makes each viewing fetch
		// remote resources afresh.
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (data instanceof Article) {
                Article article = (Article)data;
                // A null or empty body means the article must be fetched; the progress shown here
                // stays up until downloadComplete removes it.
                if(StringUtil.isNullorEmpty(article.getBody())) {
                        showProgress();
                        DownloadArticleTask downloadArticleTask = new DownloadArticleTask(this, this);
                        downloadArticleTask.execute(article);
                } else {
                        String content = article.getBody();
                        // A body that already starts with an html or body tag loads unchanged;
                        // anything else, e.g. a plain paragraph, is wrapped so it sits flush with
                        // the view edges.
                        if(!content.startsWith("<html") && !content.startsWith("<body")) {
                                content = "<html><body style=\"margin: 0; padding: 0\">" + content + "</body></html>";
                        }
                        // The base URL lets relative links and resources in the body resolve
                        // against the service host.
                        mWebView.loadDataWithBaseURL("https://service.example/WHLService/",
                                        content, "text/html", "UTF-8",null);
                }
    } else if (data instanceof Section) {
                showProgress();
                String baseUrl;
                Section section = (Section)data;
                // The database is opened and closed around a single read keyed by section id.
                DatabaseAdapter databaseAdapter = new DatabaseAdapter(this);
                databaseAdapter.open();
                String content = databaseAdapter.fetchSectionData(section.getId());
                databaseAdapter.close();
                if (content != null) {
                        content = content.trim();
                }
                
                // Full documents resolve against the service base URL, while fragments are wrapped
                // and resolve against the video host instead.
                if(content.startsWith("<html") || content.startsWith("<body")) {
                        baseUrl = "https://service.example/WHLService/";
                } else {
                        baseUrl = "https://www.vimeo.com";
                        content = "<html><body style=\"margin: 0; padding: 0\">" + content + "</body></html>";
                }

                // Progress is removed before loading; the page client shows it again while the
                // data renders.
                removeProgress();
                mWebView.loadDataWithBaseURL(baseUrl, content,"text/html", "UTF-8",null);
        } else if (data instanceof String) {
                // A String is treated as a URL to load; an extra of any other type loads nothing.
                mWebView.loadUrl((String) data);
        }
		// The view is logged with the caller's title and type extras regardless of which source
		// was loaded.
		LoggingTask task = new LoggingTask();
		task.execute(title, type, LoggingTask.LOGGING_URL);
	}

	@Override
	public void downloadComplete(ResultData result) {
		removeProgress();
		boolean error = false;
		if (ResultData.SUCCESSFUL.equalsIgnoreCase(result.getResult())) {
			try {
				JSONObject jsonObject = new JSONObject(((String) result
						.getData()));
				if (jsonObject.getInt("Status") == 1) {
					String content = jsonObject.getString("Body");
					if (!content.startsWith("<html") && !content.startsWith("<body")) {
						content = "<html><body style=\"margin: 0; padding: 0\">" + content + "</body></html>";
					}
					// The fetched body resolves against a different service path than stored
					// bodies do.
					mWebView.loadDataWithBaseURL(
							"https://service.example/WebPortalService/", content, "text/html", "UTF-8",null);
				} else {
					error = true;
				}
			} catch (Exception e) {
				Log.e("Error", "While parsing article response", e);
				error = true;
			}
		} else {
			error = true;
		}
		if (error) {
			AlertDialog alert = new AlertDialog.Builder(this).create();
			alert.setMessage(this.getString(R.string.article_download_error));
			// The dialog's only button finishes the activity as well as dismissing the dialog.
			alert.setButton(AlertDialog.BUTTON_POSITIVE,
					this.getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					});
			alert.show();
		}
	}

	
}

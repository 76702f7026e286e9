/*
 * Downloads one article's body by its id on a background thread behind a progress dialog, then
 * passes a ResultData to delegate.downloadComplete. On success the data is the raw body string. An
 * empty body gives ERROR_PARSING_RESPONSE, and any exception gives ERROR_CONNECTING.
 */
package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.ArticleAsyncDelegate;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.Article;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.services.HTTPServices;
import com.belnerix.morneau.services.http.StandardHttpContext;
import com.belnerix.morneau.util.StringUtil;

public class DownloadArticleTask extends AsyncTask<Article, Void, ResultData> {
    private final ProgressDialog dialog;
    private Context context;
    private ArticleAsyncDelegate delegate;

    public DownloadArticleTask(Context context, ArticleAsyncDelegate delegate) {
        this.context = context;
        this.dialog = new ProgressDialog(context);
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage(context.getString(R.string.loadingArticle));
        dialog.show();
    }

    @Override
    protected ResultData doInBackground(Article... param) {
        // execute must be given at least one Article; any after the first are ignored.
        Article a = param[0];
        ResultData result = new ResultData();
        try {
            String url = "https://portal.example/WebPortalService/GetArticle/" + a.getId();
            // The body is decoded as UTF-8.
            String body = HTTPServices.executeHttpGet(StandardHttpContext.getCookie(), url, "UTF-8").getData();
            if (StringUtil.isNullorEmpty(body)){
                result.setResult(ResultData.ERROR_PARSING_RESPONSE);
            }
            else{
                result.setData(body);
                result.setResult(ResultData.SUCCESSFUL);
            }
        }
        catch (Exception ex){
            result.setResult(ResultData.ERROR_CONNECTING);
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResultData result) {
        dialog.dismiss();
        delegate.downloadComplete(result);
    }
}

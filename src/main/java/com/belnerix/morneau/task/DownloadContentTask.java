/*
 * Returns the sections for a subsection in the current language, reading the local database first
 * and going to the network only when it holds none. Only "help" can be downloaded, from the help
 * URL in the session's version data. Downloaded sections and their HTML pages are saved, so later
 * calls are served locally. The delegate always receives a list, never null.
 */
package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.SectionAsyncDelegate;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.Section;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.data.VersionData;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.services.ContentLoader;
import com.belnerix.morneau.util.LanguageUtil;
import com.belnerix.morneau.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloadContentTask extends AsyncTask<String, Void, List<Section>> {
    private final ProgressDialog dialog;
    private Context context;
    private SectionAsyncDelegate delegate;
    private DatabaseAdapter dbHelper;

    public DownloadContentTask(Context context, SectionAsyncDelegate delegate, DatabaseAdapter dbHelper) {
        this.context = context;
        this.dialog = new ProgressDialog(context);
        this.delegate = delegate;
        this.dbHelper = dbHelper;
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage(context.getString(R.string.loadingContent));
        dialog.show();
    }

    @Override
    protected List<Section> doInBackground(String... param) {

        String type = param[0];
        // execute needs at least two strings; the second is the subsection key used both for
        // lookup and for storage.
        String sub = param[1];
        VersionData version = SessionStore.getInstance().getVersionData();
        // The URL is set only for "help" (any case) with version data loaded. Any other
        // subsection, e.g. "life" with an empty cache, returns an empty list below.
        String helpUrl = ("help".equalsIgnoreCase(sub) && version != null) ? version.getHelpUrl() : null;
        String lang = LanguageUtil.getLanguage();
        List<Section> sections = dbHelper.fetchSections(sub, lang);
        if (sections == null || sections.size() == 0){
            if (StringUtil.isNullorEmpty(helpUrl)){
                return new ArrayList<Section>(0);
            }
            sections = ContentLoader.fetchSections(helpUrl);
            if (sections == null){
                return new ArrayList<Section>();
            }
            // The section list is saved under the subsection and language before its pages are
            // fetched.
            dbHelper.updateInsertSections(sections, sub, lang);
            //download HTML files
            for (int i=0; i<sections.size(); i++){
                Section section = sections.get(i);
                // Only HTML and HTML-video sections with a non-empty URL get a page. A download
                // that returns null is skipped, and that section is still returned without a
                // stored page.
                if ((section.getType() == Section.TYPE_HTML || section.getType() == Section.TYPE_HTML_VIDEO) &&  !StringUtil.isNullorEmpty(section.getUrl())){
                    String page = ContentLoader.download(section.getUrl(), false, false);
                    if (page != null){
                        dbHelper.updateInsertSectionData(section.getId(), page);
                    }
                }
            }

        }
        return sections;
    }

    @Override
    protected void onPostExecute(List<Section> sections) {
        dialog.dismiss();
        delegate.downloadComplete(sections);
    }
}

/*
 * Refreshes the stored help sections and banner for the current language at start-up, and records
 * their new version numbers in the general-data row. The Updates flags choose what to download.
 * GeneralData is written back only after every download and database write has finished, and the
 * delegate then gets articlesUpdated. The task opens its own DatabaseAdapter, and the finally
 * block closes it on every path. An exception at any step skips saving GeneralData and returns
 * ERROR.
 */
package com.belnerix.morneau.task;

import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.AppStartUpAsyncDelegate;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.data.Section;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.data.Updates;
import com.belnerix.morneau.data.VersionData;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.services.ContentLoader;
import com.belnerix.morneau.services.ContentLoaderBanner;
import com.belnerix.morneau.util.LanguageUtil;
import com.belnerix.morneau.util.StringUtil;

import java.util.List;

public class FetchArticlesTask  extends AsyncTask<Updates, Void, ResultData> {

    private AppStartUpAsyncDelegate delegate;

    public FetchArticlesTask(Context context, AppStartUpAsyncDelegate delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    private Context context;

    @Override
    protected ResultData doInBackground(Updates... param) {
        Updates updates = param[0];

        ResultData result = new ResultData();
        String lang = LanguageUtil.getLanguage();

        DatabaseAdapter dbHelper = new DatabaseAdapter(context);
        dbHelper.open();

        try {
            GeneralData data = dbHelper.fetchGeneralData();
            // With no stored row, defaults are used: first time true and disclaimer viewed true.
            if (data == null){
                data = new GeneralData();
                data.setFirstTime(true);
                data.setDisclaimerViewed(true);
            }
            data.setLanguage(lang);
            // The result carries the data even when it ends as ERROR, unless the stored row could
            // not be read.
            result.setData(data);
            // The flags are copied so the loop can clear them without changing the caller's
            // Updates.
            Updates currentUpdates = new Updates();
            currentUpdates.setBannerUpdate(updates.isBannerUpdate());
            currentUpdates.setHelpUpdate(updates.isHelpUpdate());
            VersionData version = SessionStore.getInstance().getVersionData();
            // Each pass handles at most one pending update, help before banner, and clears its
            // flag. With both flags set, pass 0 does help, pass 1 does banner, and passes 2 to 5
            // find url null and do nothing.
            for (int n=0; n<6;  n++){
                String url = null;
                String sub = null;
                if (currentUpdates.isHelpUpdate()){
                    currentUpdates.setHelpUpdate(false);
                    url = version.getHelpUrl();
                    sub = "help";
                    try {
                        // A version string that fails to parse is ignored, so the old help version
                        // stays while the content is still downloaded.
                        data.setHelpVersion(Double.parseDouble(updates.getHelpVersion()));
                    }catch (Exception ign){}
                } else if (currentUpdates.isBannerUpdate()){
                    currentUpdates.setBannerUpdate(false);
                    url = version.getBannerUrl();
                    sub = "banner";
                    try {
                        data.setBannerVersion(Double.parseDouble(updates.getBannerVersion()));
                    }catch (Exception ign){}
                }
                if (url != null){
                    if ("banner".equalsIgnoreCase(sub)){
                        dbHelper.updateInsertBanner(ContentLoaderBanner.fetchBanner(url), lang);
                    } else {
                        List<Section> sections = ContentLoader.fetchSections(url);
                        dbHelper.updateInsertSections(sections, sub, lang);
                        //download HTML files
                        for (int i=0; i<sections.size(); i++){
                            Section section = sections.get(i);
                            if ((section.getType() == Section.TYPE_HTML || section.getType() == Section.TYPE_HTML_VIDEO) &&  !StringUtil.isNullorEmpty(section.getUrl())){
                                String page = ContentLoader.download(section.getUrl(), false, false);
                                if (page != null){
                                    dbHelper.updateInsertSectionData(section.getId(), page);
                                }
                            }
                        }
                    }
                }
            }
            // Because this runs after all downloads, new version numbers are stored only when
            // every refresh step has finished.
            dbHelper.updateInsertGeneral(data);
            result.setResult(ResultData.SUCCESSFUL);
        }catch (Exception ex){
            result.setResult(ResultData.ERROR);
        } finally {
            if (dbHelper != null){
                dbHelper.close();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResultData result) {
        delegate.articlesUpdated(result);
    }
}

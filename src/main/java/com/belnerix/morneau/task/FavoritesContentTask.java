/*
 * Builds one flat list of bookmarked sections for the health, life and work categories, in that
 * order. For each category that has bookmarks, it adds a header row with a localized title, then
 * the database rows for each bookmark name, each tagged with the category's article type. A
 * category without bookmarks adds nothing, so no bookmarks at all gives an empty list.
 */
package com.belnerix.morneau.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.belnerix.morneau.SectionAsyncDelegate;
import com.belnerix.morneau.activity.R;
import com.belnerix.morneau.data.Bookmark;
import com.belnerix.morneau.data.Section;
import com.belnerix.morneau.database.DatabaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class FavoritesContentTask  extends AsyncTask<Void, Void, List<Section>> {
    private final ProgressDialog dialog;
    private Context context;
    private SectionAsyncDelegate delegate;
    private DatabaseAdapter dbHelper;

    public FavoritesContentTask(Context context, SectionAsyncDelegate delegate, DatabaseAdapter dbHelper) {
        this.context = context;
        this.dialog = new ProgressDialog(context);
        this.delegate = delegate;
        this.dbHelper = dbHelper;
    }

    @Override
    protected void onPreExecute() {
        dialog.setMessage(context.getResources().getString(R.string.screen_splash_loading));
        dialog.show();
    }

    @Override
    protected List<Section> doInBackground(Void... param) {

        // This array order sets the display order of the groups.
        String[] categories = {Bookmark.BOOKMARK_CATEGORY_HEALTH, Bookmark.BOOKMARK_CATEGORY_LIFE, Bookmark.BOOKMARK_CATEGORY_WORK};
        List<Section> sections = new ArrayList<Section>();
        for (int n=0; n<categories.length; n++){
            String category = categories[n];
            List<String> names = Bookmark.getBookMarks(context, category);
            if (names != null && names.size() > 0){
                Section groupHeading = new Section();
                groupHeading.setHeader(true);
                // Work is the default; the final else also covers any category that is neither
                // life nor health.
                String sub = Section.ARTICLE_TYPE_WORK;
                if (category.equalsIgnoreCase(Bookmark.BOOKMARK_CATEGORY_LIFE)){
                    groupHeading.setTitle(context.getResources().getString(R.string.screen_life_heading));
                    sub = Section.ARTICLE_TYPE_LIFE;
                } else if (category.equalsIgnoreCase(Bookmark.BOOKMARK_CATEGORY_HEALTH)){
                    groupHeading.setTitle(context.getResources().getString(R.string.screen_health_heading));
                    sub = Section.ARTICLE_TYPE_HEALTH;
                } else {
                    groupHeading.setTitle(context.getResources().getString(R.string.screen_work_heading));
                    sub = Section.ARTICLE_TYPE_WORK;
                }
                sections.add(groupHeading);
                for (int i = 0; i<names.size(); i++){
                    String bookMark = names.get(i);
                    // One bookmark name can match several rows, and each one is added. A name with
                    // no match is skipped, so a header can end up with no rows under it.
                    List<Section> list = dbHelper.fetchTitle(category, bookMark);
                    if (list == null || list.size() == 0){
                        continue;
                    }
                    for (int j=0; j<list.size(); j++){
                        // Each row takes its group's subsection, e.g. a row found under the life
                        // category gets ARTICLE_TYPE_LIFE.
                        list.get(j).setArticleType(sub);
                        sections.add(list.get(j));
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

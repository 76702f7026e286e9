/*
 * Shows the finance articles held in the session's version data as a list and opens the tapped one
 * in a viewer. The list comes from SessionStore's VersionData under the FINANCE key, so that data
 * must already be loaded when this screen starts. Video items open in VideoViewerActivity and HTML
 * items in ArticleViewerActivity, both tagged with type "finance"; items that are neither do
 * nothing. A DatabaseAdapter is opened in onCreate and closed in onDestroy.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnerix.morneau.ArticleArrayAdapter;
import com.belnerix.morneau.data.Article;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.data.VersionData;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.task.LoggingTask;

import java.util.List;

public class FinanceActivity extends BaseActivity {

    private DatabaseAdapter dbHelper;
    /**
     * Kept as a field so the click listener can look up the tapped article by its row position.
     */
    private List<Article> sections;

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableBackButton = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_finance);

        getActionBar().setTitle(getResources().getString(R.string.screen_finance_heading));
        setTitle(getResources().getString(R.string.screen_finance_heading));

        dbHelper = new DatabaseAdapter(this);
        dbHelper.open();

        SessionStore store = SessionStore.getInstance();
        VersionData data = store.getVersionData();

        sections = data.getArticlesMap().get(VersionData.FINANCE);

        ArticleArrayAdapter adapter = new ArticleArrayAdapter(this, sections);

        ListView lister = (ListView) findViewById(R.id.imageView1Hs);
        lister.setAdapter(adapter);

        lister.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Article section = sections.get(position);
                // Video is checked first, so an item that reports both video and HTML opens in the
                // video viewer.
                if (section.isVideo()) {
                    Intent intent = new Intent(FinanceActivity.this, VideoViewerActivity.class);
                    intent.putExtra("data", section);
                    intent.putExtra("title", section.getTitle());
                    intent.putExtra("type", "finance");
                    startActivity(intent);

                } else if (section.isHTML()) {

                    Intent intent = new Intent(FinanceActivity.this, ArticleViewerActivity.class);
                    intent.putExtra("data", sections.get(position));
                    intent.putExtra("title", section.getTitle());
                    intent.putExtra("type", "finance");
                    startActivity(intent);
                }
            }

        });

        // Log traffic
        LoggingTask task = new LoggingTask();
        task.execute("finance", "ArticlesAndResources", LoggingTask.LOGGING_URL);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dbHelper != null) {
            dbHelper.close();
        }
    }
}

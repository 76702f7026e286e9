/*
 * Lists the health articles stored in the session's version data and opens a tapped one in the
 * video viewer or the article viewer, according to its kind. A DatabaseAdapter is opened in
 * onCreate and closed in onDestroy, and each creation logs a visit.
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

public class HealthActivity extends BaseActivity {

	private List<Article> sections;
	private DatabaseAdapter dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enableBackButton = true;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_health);
		getActionBar().setTitle(
				getResources().getString(R.string.screen_health_heading));
		setTitle(getResources().getString(R.string.screen_health_heading));

		dbHelper = new DatabaseAdapter(this);
		dbHelper.open();

		// The list comes straight from the HEALTH entry of the session's articles map, so the
		// adapter and click handler index the same list.
		sections = SessionStore.getInstance().getVersionData().getArticlesMap().get(VersionData.HEALTH);

		ArticleArrayAdapter adapter = new ArticleArrayAdapter(this, sections);

		ListView mListView = (ListView) findViewById(R.id.imageView1Hs);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Article section = sections.get(position);
			
                // Video takes precedence over HTML; an article that is neither does nothing when
                // tapped.
                if(section.isVideo()){
                	Intent intent = new Intent(HealthActivity.this, VideoViewerActivity.class);
    				intent.putExtra("data", section);
    				intent.putExtra("title", section.getTitle());
    				intent.putExtra("type", "health");
    				startActivity(intent);
                }else if(section.isHTML()){
                	Intent intent = new Intent(HealthActivity.this,	ArticleViewerActivity.class);
    				intent.putExtra("data", sections
    						.get(position));
    				intent.putExtra("title", section.getTitle());
    				intent.putExtra("type", "health");
    				startActivity(intent);
                }
				
			}

		});

		new LoggingTask().execute("health", "ArticlesAndResources",
				LoggingTask.LOGGING_URL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed here because the adapter opened in onCreate stays open for the activity's
		// lifetime.
		if (dbHelper != null)
			dbHelper.close();
	}
}

/*
 * Lists the career articles from the session's version data and opens a tapped one in the video or
 * HTML viewer, tagged with type work. A database adapter is opened on creation and closed in
 * onDestroy, and the visit is logged once on creation.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnerix.morneau.ArticleArrayAdapter;
import com.belnerix.morneau.R;
import com.belnerix.morneau.data.Article;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.data.VersionData;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.task.LoggingTask;

import java.util.List;

public class WorkActivity extends BaseActivity {

	private DatabaseAdapter dbHelper;
	
	private List<Article> sections;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate runs, so the base onCreate already sees it as true.
		enableBackButton = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_work);
		getActionBar().setTitle(getResources().getString(R.string.screen_work_heading));
		setTitle(getResources().getString(R.string.screen_work_heading));

		dbHelper = new DatabaseAdapter(this);
		dbHelper.open();

		// The same list feeds the adapter and the click lookup, so a row position indexes the
		// matching article.
		sections = SessionStore.getInstance().getVersionData().getArticlesMap().get(VersionData.CAREER);

		ArticleArrayAdapter adapter = new ArticleArrayAdapter(this, sections);
		ListView listView = (ListView) findViewById(R.id.imageView1Hs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Article article = sections.get(position);
				// An article that is neither video nor HTML does nothing when tapped.
				if(article.isVideo()){
					Intent intent = new Intent(WorkActivity.this, VideoViewerActivity.class);
					intent.putExtra("data", article);
					intent.putExtra("title", article.getTitle());
					intent.putExtra("type", "work");
					startActivity(intent);
				} else if(article.isHTML()){
					Intent intent = new Intent(WorkActivity.this, ArticleViewerActivity.class);
					intent.putExtra("data", sections.get(position));
					intent.putExtra("title", article.getTitle());
					intent.putExtra("type", "work");
					startActivity(intent);
				}
			}
		});
		
		// Logging
		new LoggingTask().execute("work", "ArticlesAndResources", LoggingTask.LOGGING_URL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips closing when onCreate stopped before the adapter was created.
		if(dbHelper != null){
			dbHelper.close();
		}
	}
}

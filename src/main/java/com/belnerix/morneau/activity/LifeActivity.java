/*
 * Lists the life-section articles from the session's version data and opens a tapped article in a
 * video viewer or an HTML article viewer, passing the article, its title and the type "life" as
 * extras. One list, `sections`, feeds both the adapter and the click handler. The visit is logged
 * once when the screen is created.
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

public class LifeActivity extends BaseActivity{

    private DatabaseAdapter dbHelper;
    private List<Article> sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// This is set before super.onCreate so that the flag is already in place when the base
    	// class's onCreate runs.
    	enableBackButton = true;    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.screen_life);
        getActionBar().setTitle(getResources().getString(R.string.screen_life_heading));
        setTitle(getResources().getString(R.string.screen_life_heading));
        // This list is used both by the adapter and by the click handler, so a row's position
        // indexes the same article in each.
        sections = SessionStore.getInstance().getVersionData().getArticlesMap().get(VersionData.LIFE);

	    ArticleArrayAdapter adapter = new ArticleArrayAdapter(LifeActivity.this, sections);
		ListView listView = (ListView) findViewById(R.id.imageView1Hs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Article sec = sections.get(position);
				// The video check comes first, so an article reporting both kinds opens in the
				// video viewer, and an article that is neither does nothing on tap.
				if (sec.isVideo()){
					
					Intent intent = new Intent(LifeActivity.this, VideoViewerActivity.class);
				    intent.putExtra("data", sec);
				    intent.putExtra("title", sec.getTitle());
				    intent.putExtra("type", "life");
				    startActivity(intent);
				} else if(sec.isHTML()) {
					
					Intent intent = new Intent(LifeActivity.this, ArticleViewerActivity.class);
				    intent.putExtra("data", sections.get(position));
				    intent.putExtra("title", sec.getTitle());
				    intent.putExtra("type", "life");
				    startActivity(intent);
				}
			}
		});
        
        // The logging task runs asynchronously and its result is not awaited, so the screen is
        // shown whether or not logging succeeds.
        new LoggingTask().execute("life", "ArticlesAndResources", LoggingTask.LOGGING_URL);
    }
    


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbHelper != null)dbHelper.close();
	}

}

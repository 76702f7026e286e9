/*
 * Lists the user's saved favorite sections, reloaded from the local database each time the screen
 * starts. onStart opens a fresh DatabaseAdapter and runs FavoritesContentTask with it, and the
 * task hands its sections to downloadComplete. downloadComplete shows either the list or a
 * no-bookmarks message. Tapping a non-header row opens it in ArticleViewerActivity, and the home
 * button finishes the screen.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.morneau.FavoritesArrayAdapter;
import com.belnerix.morneau.SectionAsyncDelegate;
import com.belnerix.morneau.data.Section;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.task.FavoritesContentTask;
import com.belnerix.morneau.task.LoggingTask;

import java.util.List;

public class FavoritesActivity extends Activity implements SectionAsyncDelegate {


	private boolean first = true;

	/**
	 * Holds the last list given to downloadComplete; the click listener indexes into it by row
	 * position.
	 */
	private List<Section> favorites;
	
	private DatabaseAdapter dbHelper = null;
	
	/**
	 * Called when the activity is first created.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_favorites);

		getActionBar().setTitle(getResources().getString(R.string.favorites_title));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
		// Log traffic
    	LoggingTask task = new LoggingTask();
		task.execute("Favorites", "Favorites", LoggingTask.LOGGING_URL);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Home closes this screen, and the call still goes on to the superclass, whose result is
	    // returned.
	    switch (item.getItemId()) 
	    {
	        case android.R.id.home:
	            finish();
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onStart()
    {
        super.onStart();
		
		// A new adapter is opened and the list is reloaded each time the screen becomes visible,
		// so favorites changed elsewhere show up on return. The one opened at the last start is
		// closed first.
		if (dbHelper != null) {
			dbHelper.close();
		}
		dbHelper = new DatabaseAdapter(this);
        dbHelper.open();
        
	
		// This activity is both the context and the SectionAsyncDelegate, so the loaded sections
		// arrive in downloadComplete.
		FavoritesContentTask task = new FavoritesContentTask(this, this, dbHelper);
		task.execute();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only the adapter from the most recent onStart is still open here, because earlier ones
		// were closed in onStart.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
	
	public void downloadComplete(List<Section> sections) {
		
		TextView noBookmarkText = (TextView) findViewById(R.id.favoritesNoBookmark_Msg);
		ListView listView = (ListView) findViewById(R.id.favoritesList_listView);
		
		// Null and an empty list both mean nothing is saved, so the list is hidden and the
		// no-bookmark message is shown.
		if (sections == null || sections.size() <= 0) {
			listView.setVisibility(View.GONE);
			noBookmarkText.setVisibility(View.VISIBLE);
			
		} else {
			listView.setVisibility(View.VISIBLE);
			noBookmarkText.setVisibility(View.GONE);
		
			favorites = sections;
			listView.setAdapter(new FavoritesArrayAdapter(FavoritesActivity.this, sections));
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Skips positions past the end of the stored list, and header rows below are
					// not opened.
					if (position < favorites.size()) {
						Section section = favorites.get(position);
						if (!section.isHeader()) {
							Intent intent = new Intent(FavoritesActivity.this, ArticleViewerActivity.class);
							intent.putExtra("data", section);
							intent.putExtra("title", section.getTitle());
							intent.putExtra("type", section.getArticleType());
							startActivity(intent);
						}
					}
				}
			});
		}
	}
}

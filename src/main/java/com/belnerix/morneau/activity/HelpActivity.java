/*
 * Fragment showing the help list inside MyEAPTestActivity. onCreateView inflates the layout, sets
 * the host's action bar title, opens a DatabaseAdapter and starts DownloadContentTask with this
 * fragment as delegate. When downloadComplete delivers the sections, it builds the adapter and
 * click handling. List position 0 opens the About screen and every later position maps to sections
 * at position minus one, opened by section type in a video or article viewer.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belnerix.morneau.HelpSectionArrayAdapter;
import com.belnerix.morneau.SectionAsyncDelegate;
import com.belnerix.morneau.data.Section;
import com.belnerix.morneau.database.DatabaseAdapter;
import com.belnerix.morneau.task.DownloadContentTask;
import com.belnerix.morneau.task.LoggingTask;

import java.util.List;

public class HelpActivity extends Fragment implements SectionAsyncDelegate {
	
	private ListView mListView;
	private List<Section> sections;
	private DatabaseAdapter dbHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		 View v = inflater.inflate(R.layout.screen_help, container, false);
		 
		 ((MyEAPTestActivity)getActivity()).setActionBarTitle(getResources().getString(R.string.help));
		 
		 // Opened for DownloadContentTask, which receives this adapter; it is closed again in
		 // onStop.
		 dbHelper = new DatabaseAdapter(getActivity());
			dbHelper.open();
		 
		 mListView = (ListView)v.findViewById(R.id.imageView1Hs);
		 
		 // download data
		 new DownloadContentTask(getActivity(), this, dbHelper).execute(getResources().getString(R.string.life_url), "help");
		 
		 // Logged each time the view is created, not only on first display.
		 new LoggingTask().execute("Home", "Help",
					LoggingTask.LOGGING_URL);
         
		 return v;
    }
	
	@Override
	public void onStop() {
		super.onStop();
		if(dbHelper != null)
			dbHelper.close();
	}

	@Override
	public void downloadComplete(List<Section> sections) {
		
		this.sections = sections;
		
		HelpSectionArrayAdapter adapter = new HelpSectionArrayAdapter(getActivity(), this.sections);
		
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the About row, so list positions are one ahead of section indexes:
				// tapping position 3 opens sections.get(2).
				if(position == 0){
					// about
					displayAbout();
				}
				else{
					Section section = sections.get(position-1);
					//Open video player
					if(section.getType() == Section.TYPE_VIDEO){
					Intent intent = new Intent(getActivity(), VideoViewerActivity.class);
					// TYPE_VIDEO passes only the URL as data, which the viewer loads as it is;
					// TYPE_HTML_VIDEO passes the whole Section, whose page is stored.
					intent.putExtra("data", section.getUrl());
					intent.putExtra("title", section.getTitle());
					intent.putExtra("type", "help");
					startActivity(intent);
                    }else if(section.getType() == Section.TYPE_HTML_VIDEO){
                    	Intent intent = new Intent(getActivity(), VideoViewerActivity.class);
    					intent.putExtra("data", sections
    							.get(position-1));
    					intent.putExtra("title", section.getTitle());
    					intent.putExtra("type", "help");
    					startActivity(intent);
					} else if(section.getType() == Section.TYPE_HTML){
						// launch the item viewer webview
						Intent intent = new Intent(getActivity(), ArticleViewerActivity.class);
						intent.putExtra("data", sections.get(position-1));
						intent.putExtra("title", section.getTitle());
						intent.putExtra("type", "help");
						startActivity(intent);
					}
				}
				
			}
			
		});
		
	}
	
	/*
	 * start the about activity
	 */
	public void displayAbout() {
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);

	}
}

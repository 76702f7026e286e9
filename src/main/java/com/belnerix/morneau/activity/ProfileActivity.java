/*
 * Shows the profile menu as a list inside a fragment, with rows taken from one of two sets of
 * resource arrays depending on whether the session is logged in. onCreateView inflates the list,
 * reads the GeneralData argument, sets the action bar title, attaches the adapter and click
 * listener, and logs the visit. onResume, which Android runs after onCreateView, reloads the
 * titles, descriptions and images and tells the adapter to redraw. The adapter and the listener
 * read those shared arrays and the data field by row position, so the three arrays must line up
 * index by index.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnerix.morneau.R;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.SessionStore;
import com.belnerix.morneau.task.LoggingTask;

/**
 * Profile screen listing the user's profile options
 *
 */
public class ProfileActivity extends Fragment {

	//Arrays used to populate the list with titles, descriptions and images
	public static String[] titles;
	/**
	 * Runs parallel to titles. A null or empty entry makes that row use the layout without a
	 * description.
	 */
	public String[] descriptions;
	/**
	 * Drawable resource ids parallel to titles, copied out of a TypedArray in onResume.
	 */
	public int[] images;
	public Class[] classes = {HealthActivity.class, WorkActivity.class, FinanceActivity.class, LifeActivity.class};
	/**
	 * Handed on to the user info and notification setting screens by the click listener.
	 */
	private GeneralData data;

	// Current listview that holds the main listview for the screen
	private ListView listView;

	/**
	 * The arrays are rebuilt on every resume, so a login or logout made on another screen changes
	 * the rows when the user comes back. This relies on listView having been set in onCreateView.
	 */
	@Override
	public void onResume(){
		super.onResume();

		//Check if the user is logged in
		if (SessionStore.getInstance().isLoggedIn()) {
			//Is User Logged In - populate arrays differently
			titles = getResources().getStringArray(R.array.post_profile_title);
			descriptions = getResources().getStringArray(R.array.post_profile_description);
			// getResourceId returns -1 for an entry that is not a resource reference. recycle
			// releases the TypedArray, so it must not be read afterwards.
			TypedArray imgs = getResources().obtainTypedArray(R.array.post_profile_images);
			images = new int[imgs.length()];
			for (int i = 0; i < imgs.length(); i++) {
				images[i] = imgs.getResourceId(i, -1);
			}
			imgs.recycle();

		} else {
			//Is User Not Logged In - populate arrays differently
			titles = getResources().getStringArray(R.array.pre_profile_title);
			descriptions = getResources().getStringArray(R.array.pre_profile_description);
			TypedArray imgs = getResources().obtainTypedArray(R.array.pre_profile_images);
			images = new int[imgs.length()];
			for (int i = 0; i < imgs.length(); i++) {
				images[i] = imgs.getResourceId(i, -1);
			}
			imgs.recycle();
		}
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.screen_list, container, false);

		//Grab the general data object from the arguments
		data = (GeneralData) getArguments().get("data");

		//Set the title of the screen
		((MyEAPTestActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.profile));

		//Setup the listview and it's click listener
		listView = (ListView) view.findViewById(R.id.list);
		// getCount returns 0 while titles is null, so the list shows no rows until onResume fills
		// the arrays.
		listView.setOnItemClickListener(new ListClickListener());

		//Set the adapter
		listView.setAdapter(new ListArrayAdapter());

		//Logging
		new LoggingTask().execute("Home", "Profile", LoggingTask.LOGGING_URL);

		return view;
	}

	/**
	 * Setup the adapter
	 *
	 */
	public class ListArrayAdapter extends BaseAdapter {
		public int getCount() {
			return (titles == null) ? 0 : titles.length;
		}

		public String getItem(int position) {
			return titles[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public int getViewTypeCount() {
			// Android requires every value from getItemViewType to be below this count. This
			// adapter returns 1 or 2.
			return 3;
		}

		/**
		 * Example: a description of null or "" gives type 1 (title and icon). Any other text gives
		 * type 2 (title, description and icon).
		 */
		public int getItemViewType(int position) {
			// Items with a description use the description layout
			if (null != descriptions[position] && !"".equalsIgnoreCase(descriptions[position]))
				return 2;
			return 1;
		}

		public View getView(int position, View row, ViewGroup parent) {
			ImageView img;
			TextView title, description;

			// Save view type as it is called repeatedly
			int currentViewType = getItemViewType(position);

			// ListView only hands back a recycled row of the same view type, so a non-null row
			// already has the layout this case expects and only needs refilling.
			switch (currentViewType) {
				case 0:
					if (null == row)
						row = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_list_item_banner, null);

					img = (ImageView) row.findViewById(R.id.icon);
					img.setImageResource(images[position]);
					break;

				case 1:
					if (null == row)
						row = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_list_item, null);

					title = (TextView) row.findViewById(R.id.title);
					title.setText(titles[position]);

					img = (ImageView) row.findViewById(R.id.icon);
					img.setImageResource(images[position]);
					break;

				case 2:
				default:
					if (null == row)
						row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_description, null);

					title = (TextView) row.findViewById(R.id.title);
					title.setText(titles[position]);

					description = (TextView) row.findViewById(R.id.description);
					description.setText(descriptions[position]);

					img = (ImageView) row.findViewById(R.id.icon);
					img.setImageResource(images[position]);
					break;
			}

			return row;
		}
	}

	/**
	 * Listview click listener
	 */
	public class ListClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent;

			// Positions follow the menu order: 0 details, 1 favorites, 2 user info, 3 notification
			// settings, 4 change password. Any other position does nothing.
			switch (position) {
				case 0:
					intent = new Intent(getActivity(), ProfileDetailActivity.class);
					startActivity(intent);
					break;
				case 1:
					startActivity(new Intent(getActivity(), FavoritesActivity.class));
					break;
				case 2:
					intent = new Intent(getActivity(), StartUpUserInfoActivity.class);
					intent.putExtra("data", data);
					// Marks this launch of the user info screen as coming from the profile list.
					intent.putExtra("fromProfile", true);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(getActivity(), NotificationSettingActivity.class);
					intent.putExtra("data", data);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(getActivity(), ChangePasswordActivity.class);
					startActivity(intent);
					break;
			}
		}
	}
}

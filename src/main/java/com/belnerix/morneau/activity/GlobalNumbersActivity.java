/*
 * Shows a fast-scrolling list of countries and their phone numbers, split into first-letter
 * sections, and lets the user pick a preferred country. onCreate builds a flat list of ModelItem
 * rows from GlobalPhoneNumbers, mixing header and country rows, and marks the row matching the
 * stored preference. GlobalListArrayAdapter renders the two row kinds with separate layouts.
 * Picking a country row saves it to the MyEAPGeneralUserData preferences when it changes, tells
 * the calling activity whether anything was updated, and finishes.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.morneau.GlobalPhoneNumbers;

import java.util.ArrayList;
import java.util.Hashtable;

public class GlobalNumbersActivity extends Activity {

	private ArrayList<ModelItem> phoneNumbers;
	private String favorite;
	/**
	 * Holds the country's index in the countries array, not its position in phoneNumbers, which is
	 * shifted by the inserted header rows.
	 */
	private int favoriteIndex;
	/**
	 * Set by the caller; when true, a new choice also overwrites the main preferred country, its
	 * number and the mainPreferredOther flag.
	 */
	private boolean fromDefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_global_numbers);

		Intent intent = getIntent();
		fromDefault = intent.getBooleanExtra("fromDefault", false);

		String[] keys = GlobalPhoneNumbers.countries;
		phoneNumbers = new ArrayList<ModelItem>();

		// check preferred country
		SharedPreferences settings = getSharedPreferences(
				"MyEAPGeneralUserData", Context.MODE_PRIVATE);
		// A null preference matches no country, so no row is marked preferred.
		favorite = settings.getString("preferredCountry", null);
		// populate the countries first letter items
		String lastLetter = null;
		Hashtable<String, String> phoneNumbersList = GlobalPhoneNumbers
				.getInstance().getCountriesPhoneNumber();
		for (int i = 0; i < keys.length; i++) {
			ModelItem item;
			String currCountry = keys[i];
			String currFirst = currCountry.substring(0, 1).toUpperCase();
			// A header is added whenever the first letter changes from the previous country, so
			// sections group correctly only if the array is ordered by first letter. Example:
			// Albania, Algeria, Belgium yields header A, Albania, Algeria, header B, Belgium at
			// positions 0 to 4.
			if (!currFirst.equalsIgnoreCase(lastLetter)) {
				item = new ModelItem();
				item.setHeader(true);
				item.setCountry(currFirst);
				phoneNumbers.add(item);
				lastLetter = currFirst;
			}

			item = new ModelItem();
			item.setCountry(currCountry);
			// A country missing from the table gets a null number.
			item.setNumber(phoneNumbersList.get(currCountry));
			if (currCountry.equalsIgnoreCase(favorite)) {
				item.setPreferred(true);
				favoriteIndex = i;
			}
			phoneNumbers.add(item);
		}

		GlobalListArrayAdapter adapter = new GlobalListArrayAdapter(this,
				phoneNumbers);
		ListView listV = (ListView) findViewById(R.id.globalList_listView);
		listV.setAdapter(adapter);
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Header rows are ignored on tap; only country rows produce a result.
				if (position < phoneNumbers.size()) {
					ModelItem item = phoneNumbers.get(position);
					if (!item.isHeader()) {
						Intent intent = new Intent();
						if (!item.isPreferred()) {
							SharedPreferences settings = getSharedPreferences(
									"MyEAPGeneralUserData",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("preferredCountry",
									item.getCountry());
							if (fromDefault) {
								editor.putString("mainPreferredCountry",
										item.getCountry());
								editor.putString("mainPreferredCountryNumber",
										item.getNumber());
								editor.putBoolean("mainPreferredOther", true);
							}
							// commit writes synchronously, so the values are stored before the
							// caller sees the result and reads them.
							editor.commit();
							intent.putExtra("updated", true);
						} else {
							// no need to update this item
							intent.putExtra("updated", false);
						}
						// The caller's toll-free result code is returned as the result code, with
						// "updated" telling it whether preferences changed.
						setResult(DefaultActivity.TOLL_FREE_RESULT_CODE,
								intent);
						finish();
					}
				}

			}
		});
		listV.setFastScrollEnabled(true);

	}

	/**
	 * Renders header rows and country rows with different layouts over the same list held by the
	 * activity.
	 */
	public class GlobalListArrayAdapter extends ArrayAdapter<ModelItem> {

		private static final int TYPE_SECTION_HEADER = 0;
		private static final int TYPE_LIST_ITEM = 1;

		ArrayList<ModelItem> lItems;
		private final Activity mContext;
		LayoutInflater mInflater;

		public GlobalListArrayAdapter(Activity context, ArrayList<ModelItem> objects) {
			super(context, R.layout.rowlayout_phone_numbers, objects);
			mContext = context;
			lItems = objects;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public ModelItem getItem(int position) {
			return lItems.get(position);
		}

		@Override
		public int getCount() {
			return lItems.size();
		}

		@Override
		public int getItemViewType(int position) {
			return (lItems.get(position).isHeader()) ? TYPE_SECTION_HEADER
					: TYPE_LIST_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make the ListView recycle a convertView only for a row of the same
			// type, so the tagged holder always matches the layout being reused.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = null;
			ModelItem item = getItem(position);

			ViewHolder holder;

			if (convertView == null) {

				if (item.isHeader()) {
					holder = new ViewHolder();
					rowView = mInflater.inflate(
							R.layout.rowlayout_section_header, null, true);
					holder.title = (TextView) rowView
							.findViewById(R.id.list_header_title);
					holder.subtitle = null;
					rowView.setTag(holder);
				} else {
					rowView = mInflater.inflate(
							R.layout.rowlayout_phone_numbers, null, true);

					holder = new ViewHolder();
					holder.title = (TextView) rowView
							.findViewById(R.id.row_layout_phone_number_country);
					holder.subtitle = (TextView) rowView
							.findViewById(R.id.row_layout_phone_number_phone_number);
					holder.rightIcon = (ImageView) rowView
							.findViewById(R.id.row_layout_phone_number_favorite_icon);
					rowView.setTag(holder);
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
				rowView = convertView;
			}

			holder.title.setText(item.getCountry());
			// Header holders have no subtitle, so a null subtitle marks a header row and skips the
			// number and icon.
			if (holder.subtitle != null) {
				// regular data also set subtitle
				holder.subtitle.setText(item.getNumber());

				// Both branches are needed because a recycled row may still show the icon from a
				// previous country; INVISIBLE keeps the icon's space in the layout.
				if (item.isPreferred()) {
					holder.rightIcon.setVisibility(View.VISIBLE);
				} else {
					holder.rightIcon.setVisibility(View.INVISIBLE);
				}
			}

			return rowView;
		}
	}

	// --------------------------------------------------------------------------------------------
	// inner classes
	// --------------------------------------------------------------------------------------------

	public class ModelItem {
		private boolean header;

		private String country;
		private String number;
		private boolean preferred;

		public boolean isHeader() {
			return header;
		}

		public void setHeader(boolean header) {
			this.header = header;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public boolean isPreferred() {
			return preferred;
		}

		public void setPreferred(boolean preferred) {
			this.preferred = preferred;
		}
	}

	// view holder
	private class ViewHolder {
		public TextView title;
		public TextView subtitle;
		public ImageView rightIcon;
		public View rightControl;
	}

}

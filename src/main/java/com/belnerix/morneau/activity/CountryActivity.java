/*
 * Shows a list of countries and saves the one tapped into the GeneralData passed in. The data
 * field is read from the extras in onCreate and changed on each tap. It is then saved by
 * SaveGeneralDataBackgroundTask, which calls taskComplete when done. taskComplete passes the same
 * object and the incoming validateVersion flag on to MyEAPTestActivity.
 */
package com.belnerix.morneau.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.morneau.GenericWithDataAsyncDelegate;
import com.belnerix.morneau.data.Country;
import com.belnerix.morneau.data.GeneralData;
import com.belnerix.morneau.data.ResultData;
import com.belnerix.morneau.task.SaveGeneralDataBackgroundTask;

/**
 * First-run country choice. Lists Country.COUNTRIES with their flags; the chosen code is stored in
 * the GeneralData of the extras and saved, then the home host opens with the same extras (data,
 * validateVersion).
 */
public class CountryActivity extends Activity implements GenericWithDataAsyncDelegate {

    private GeneralData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        setTitle(getResources().getString(R.string.country_title));

        // The tap listener and taskComplete both use this one object, so the code set on tap is
        // what gets forwarded.
        data = (GeneralData) getIntent().getSerializableExtra("data");

        ListView listView = (ListView) findViewById(R.id.country_list);
        listView.setAdapter(new CountryArrayAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes Country.COUNTRIES directly because the adapter is built
                // on that same array in the same order; tapping row 0 stores the code of
                // COUNTRIES[0].
                data.setCountry(Country.COUNTRIES[position].getCode());
                // taskComplete runs once the row is saved.
                new SaveGeneralDataBackgroundTask(CountryActivity.this, data, CountryActivity.this).execute();
            }
        });
    }

    @Override
    public void taskComplete(ResultData resultData) {
        Intent intent = new Intent(this, MyEAPTestActivity.class);
        // If the home screen is already in the task, the screens above it, this one included, are
        // closed rather than stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data", data);
        // Passed through unchanged; it reads false when the caller did not set it.
        intent.putExtra("validateVersion", getIntent().getBooleanExtra("validateVersion", false));
        startActivity(intent);
    }

    /**
     * One row per country: its name with its flag on the left.
     */
    private class CountryArrayAdapter extends ArrayAdapter<Country> {

        CountryArrayAdapter() {
            super(CountryActivity.this, android.R.layout.simple_list_item_1, Country.COUNTRIES);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter inflates or reuses simple_list_item_1, which is a single TextView,
            // so the cast holds; the text it took from toString is then replaced with the name.
            TextView row = (TextView) super.getView(position, convertView, parent);
            Country country = getItem(position);
            row.setText(country.getName());
            // The flag is a drawable resource id on the left; the zeros leave the other three
            // sides empty.
            row.setCompoundDrawablesWithIntrinsicBounds(country.getFlag(), 0, 0, 0);
            return row;
        }
    }
}

/*
 * Builds the articles menu by inflating its layout, retitling the host's action bar, and then
 * wiring four buttons through one shared bind helper, so that each button starts its own list
 * screen.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A Fragment despite its name: the articles menu, opening the Health, Life, Work and Finance
 * lists. The host must be MyEAPTestActivity, which sets the title.
 */
public class ArticlesAndResourcesActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_articles_and_resources, container, false);

        ((MyEAPTestActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.articles_and_resources_title));

        // Each button id is paired with one screen class; adding a category needs one more bind
        // call and a button with that id in the layout.
        bind(view, R.id.articles_and_resources_health, HealthActivity.class);
        bind(view, R.id.articles_and_resources_life, LifeActivity.class);
        bind(view, R.id.articles_and_resources_work, WorkActivity.class);
        bind(view, R.id.articles_and_resources_finance, FinanceActivity.class);

        return view;
    }

    /**
     * The screen class is final so the anonymous listener can capture it, and the Intent is built
     * at click time from whatever activity the fragment is attached to then.
     */
    private void bind(View view, int buttonId, final Class<?> screen) {
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), screen));
            }
        });
    }
}

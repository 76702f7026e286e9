/*
 * Inflates the Assess Me layout each time the view is created and gives each test button its own
 * anonymous click listener; the listeners share no state and each starts a new introduction
 * activity from the current host.
 */
package com.belnerix.morneau.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A Fragment despite its name: the Assess Me tab, listing the three self-tests. Each opens its
 * test's introduction. The host must be MyEAPTestActivity, which sets the title.
 */
public class AssessMeActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container only supplies layout parameters here; passing false keeps inflate from
        // attaching the view, which the fragment manager does itself.
        View view = inflater.inflate(R.layout.fragment_assess_me, container, false);

        ((MyEAPTestActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.assess_me_title));

        // Unlike the articles menu, the listeners are written inline, and the three differ only in
        // the activity class they start.
        view.findViewById(R.id.assess_me_stress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StressTestIntroductionActivity.class));
            }
        });
        view.findViewById(R.id.assess_me_financial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FinancialTestIntroductionActivity.class));
            }
        });
        view.findViewById(R.id.assess_me_relationship).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RelationshipTestIntroductionActivity.class));
            }
        });

        return view;
    }
}
